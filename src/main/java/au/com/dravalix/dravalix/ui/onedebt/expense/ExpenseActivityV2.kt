/*
 * Collects a borrower's expense figures for a loan application form and hands them to
 * ExpenseDetailsViewModelV2, which answers through LiveData states that this activity renders. The
 * living percentage comes from a preset checkbox group or a custom field, the other amounts come
 * from rows inflated into personal_expenses_container, and optional debt repayments and terms
 * consent are read from their own widgets. Rows are found again by comparing their label text with
 * a string resource, so each label string also serves as the row's key. Tapping Next gathers every
 * value into onContinue, and renderUiState then shows field errors, fills in saved values, toggles
 * loading, or moves on to a bank step.
 */
package au.com.dravalix.dravalix.ui.onedebt.expense

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.ApplyDefaults
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.ConstraintCheckboxLayout
import au.com.dravalix.dravalix.core.widgets.CurrencyField
import au.com.dravalix.dravalix.core.widgets.EditTextAppend
import au.com.dravalix.dravalix.core.widgets.dialog.DeclinedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialog
import au.com.dravalix.dravalix.core.widgets.dialog.LearnMoreDialog
import au.com.dravalix.dravalix.core.widgets.dialog.LoaderWithRatingDialog
import au.com.dravalix.dravalix.ui.onedebt.bank_details.RunRefreshBankActivity
import au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankActivityV2
import au.com.dravalix.dravalix.ui.onedebt.income.IncomeActivityV2
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.activity_expense_v2_onedebt.*
import kotlinx.android.synthetic.main.layout_expense_item.view.*

/*
view to gather expense information for user
 */
class ExpenseActivityV2 : BaseActivity(), View.OnClickListener {
    private lateinit var viewModel: ExpenseDetailsViewModelV2
    // Mirrors terms_chb through its change listener and is passed to onContinue as the consent
    // flag.
    private var isTermsAgreed = false
    // Stays null until the Google rating LiveData emits, so handleLoadingState shows no loader
    // before then.
    private var loaderDialog: LoaderWithRatingDialog? = null

    // Living percentage as text: a preset such as "25", the custom field's value copied in at
    // submit, "" when no preset is checked, or the literal text "null" set when the custom field
    // loses focus with nothing checked.
    private var livingValue: String = ""
    // Filled from the view model's personal expenses LiveData; until it emits, every tooltip
    // lookup returns "".
    private var personalExpenseLookup: ArrayList<ApplyDefaults.PersonalExpense> = arrayListOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expense_v2_onedebt)
        // setupViewModel must run before setupUi, because setupUi reads
        // viewModel.loanApplicationForm and setupExpenses reads shouldShowRent.
        setupViewModel()
        setupUi()
        // Assigns the inherited flag; it is false when the extra is absent, which happens when
        // launch gets null, and onBackPressed uses it to decide whether to reopen the income step.
        isCameFromPreviousStep = intent.getBooleanExtra("extra_came_from_previous_step", false)
        if (isCameFromPreviousStep) {
            inAnim()
        } else {
            outAnim()
        }
    }

    private fun setupUi() {
        setTransparentStatusBar()

        // Repeat applications reuse the same screen but relabel the title and button as a
        // confirmation.
        if (viewModel.loanApplicationForm.loanApplicationType == LoanApplicationType.REPEAT) {
            toolbar2.setTitle(getString(R.string.confirm_your_expenses))
            next_bt.setTitle(getString(R.string.confirm))
        }

        toolbar2.setOnBackButtonClick {
            onBackPressed()
        }
        next_bt.setOnClickListener(this)
        // Tapping the link only asks the view model; the dialog opens when getLearnMoreInfo emits
        // in setupViewModel.
        tv_learn_more.addClickableLink(tv_learn_more.text.toString(), "Tap to learn more") {
           Log.d("MINE", "im in")
            viewModel.showLearMore()
        }

        tvPrivacyPolicy.addClickableLink(
            tvPrivacyPolicy.text.toString(),
            "Privacy Consents and Electronic Authorisation"
        ) {
            WebRedirectActivity.launch(this, UrlLinks.PRIVACY_CONSENT)
        }

        // Focusing the custom field clears any preset and its error so the two inputs don't
        // conflict; losing focus with no preset checked sets livingValue to "null".
        other_field.setOnFocusChangedCallback { hasFocus ->
            when {
                hasFocus -> {
                    constraintCheckboxLayout.clearSelection()
                    constraintCheckboxLayout.clearCheckboxError()
                }
                !constraintCheckboxLayout.hasChecked() -> {
                    livingValue = "null"
                }
                else -> {
                }
            }
        }

        constraintCheckboxLayout.setOnCheckChangedListener(object :
            ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                constraintCheckboxLayout.clearCheckboxError()
                // a preset replaces any custom value
                other_field.clear()
                // Takes the last checked box in list order, so if several are checked the later
                // one wins; for example checkbox2 gives "50", and an unknown id keeps the previous
                // value.
                val checkedItem = checkboxes.lastOrNull { it.isChecked }
                if (checkedItem == null) {
                    livingValue = ""
                    return
                }

                livingValue = when (checkedItem.id) {
                    R.id.checkbox0 -> "0"
                    R.id.checkbox1 -> "25"
                    R.id.checkbox2 -> "50"
                    R.id.checkbox3 -> "75"
                    R.id.checkbox4 -> "100"
                    else -> livingValue
                }
            }

        })

        // Personal Expenses
        setupExpenses()

        // Any change resets the border to teal, which removes the red border that
        // showInvalidFields sets on a terms error.
        terms_chb.setOnCheckedChangeListener { _, isChecked ->
            terms_container.setBackgroundResource(R.drawable.border_rounded_teal)
            isTermsAgreed = isChecked
        }

        debt_repayments_switch.setOnCheckChangedListener(object :
            ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                // Nothing happens until an option is chosen; choosing the other option hides the
                // amount and blanks it, so onClick then sends 0.0 instead of a stale figure.
                if (debt_repayments_switch.hasChecked()) {
                    if (btn_yes.isChecked) {
                        debt_repayments_holder.show()
                    } else {
                        debt_repayments_holder.remove()
                        debt_repayments.value = ""
                    }
                }

            }

        })

        debt_repayments.setOnInfoButtonClicked {
            showFieldInfoDialog(
                R.string.expense_debt_repayments,
                getTooltipFromLookup(LookUpPersonalExpense.DebtRepayments),
                R.drawable.ic_modaliconquestion
            )
        }
        // The debt amount starts hidden and only appears when yes is chosen or prefillFields finds
        // a positive saved value.
        debt_repayments_holder.remove()
    }

    // Inflates one expense row with no parent and sets its label; the name resource is both the
    // label and the key that the info button maps to a tooltip lookup entry.
    private fun addExpenseItem(
        name: Int,
        infoTitle: Int,
        infoIcon: Int,
        tooltip: String? = null
    ): View {
        val newItem = LayoutInflater.from(this).inflate(R.layout.layout_expense_item, null)
        newItem.field_name.text = getString(name)
        newItem.currency_value.setOnInfoButtonClicked {
            // Chooses the lookup key from the label resource; labels not listed here get an empty
            // tooltip.
            val tootlipFromLookUp = when (name) {
                R.string.expense_living_utilities -> {
                    getTooltipFromLookup(LookUpPersonalExpense.LivingUtilitiesAndInsurance)
                }
                R.string.expense_dependants -> {
                    getTooltipFromLookup(LookUpPersonalExpense.Dependants)
                }
                R.string.expense_rent -> {
                    getTooltipFromLookup(LookUpPersonalExpense.Rent)
                }
                R.string.expense_other -> {
                    getTooltipFromLookup(LookUpPersonalExpense.Other)
                }
                R.string.expense_transport -> {
                    getTooltipFromLookup(LookUpPersonalExpense.Transport)
                }
                R.string.expense_debt_repayments -> {
                    getTooltipFromLookup(LookUpPersonalExpense.DebtRepayments)
                }
                else ->
                    ""
            }


            showFieldInfoDialog(
                infoTitle,
                tootlipFromLookUp,
                infoIcon
            )
        }
        return newItem
    }

    // Adds rows in the order living utilities, dependants, rent, transport, other; later code
    // reaches each row through getExpenseItemView by its label, not by position.
    private fun setupExpenses() {
        val livingUtilities = addExpenseItem(
            R.string.expense_living_utilities,
            R.string.expense_living_utilities,
            R.drawable.ic_modaliconquestion
        )
        personal_expenses_container.addView(livingUtilities)
        val dependants = addExpenseItem(
            R.string.expense_dependants,
            R.string.label_dependants,
            R.drawable.ic_modaliconquestion
        )

        personal_expenses_container.addView(dependants)

        val rent = addExpenseItem(
            R.string.expense_rent, R.string.expense_rent,
            R.drawable.ic_modaliconquestion
        )
        // Only an explicit false hides rent; a null value keeps the row. The row is still added
        // after remove, so label lookup can still find it and onClick still reads it.
        if (viewModel.shouldShowRent.value == false) {
            rent.remove()
        }
        personal_expenses_container.addView(rent)

        val transport = addExpenseItem(
            R.string.expense_transport, R.string.expense_transport,
            R.drawable.ic_modaliconquestion
        )
        personal_expenses_container.addView(transport)

        val other =
            addExpenseItem(
                R.string.expense_other, R.string.expense_other,
                R.drawable.ic_modaliconquestion
            )
        personal_expenses_container.addView(other)
    }

    // Resolves the title resource here; the tooltip may be null or "" when the lookup has no
    // match.
    fun showFieldInfoDialog(titleRes: Int, tooltip: String? = null, iconDrawable: Int) {
        FieldInfoDialog(this, getString(titleRes), tooltip, iconDrawable).show()
    }

    // When this screen was not reached by moving forward, the income step is launched again with
    // the current form before this one finishes; the out animation plays in both cases.
    override fun onBackPressed() {
        if (!isCameFromPreviousStep) {
            IncomeActivityV2.launch(this, viewModel.loanApplicationForm, false)
        }
        finish()
        outAnim()
    }

    // Needs the form extra that launch puts under EXTRA_FORM; the non-null cast means a launch
    // without it fails here.
    private fun setupViewModel() {
        val factory = ExpenseDetailsVMFactoryV2(
            SharedPrefManager.instance,
            intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm
        )
        // ViewModelProvider returns the same view model across configuration changes, so state
        // observers are attached once per activity instance.
        viewModel = ViewModelProvider(this, factory).get(ExpenseDetailsViewModelV2::class.java)
        viewModel.getExpenseDetailsState().observe(
            this,
            Observer { uiState -> renderUiState(uiState) })

        // Replaces the tooltip source each time it emits; getTooltipFromLookup reads whatever list
        // is current when an info button is tapped.
        viewModel.getPersonalExpenses().observe(this, Observer {
            personalExpenseLookup = it
        })

        viewModel.getLearnMoreInfo().observe(this, Observer {
            LearnMoreDialog(this, it.description, it.title).show()
        })

        // The loader only exists once the rating arrives, so loading states before that show only
        // the button progress.
        viewModel.getGoogleRating().observe(this, Observer {
            loaderDialog = LoaderWithRatingDialog(this, it)
        })
    }

    // Tooltip matching uses each constant's built-in name, which is the same text as its
    // constructor argument.
    enum class LookUpPersonalExpense(name: String) {
        LivingUtilitiesAndInsurance("LivingUtilitiesAndInsurance"),
        Dependants("Dependants"),
        Rent("Rent"),
        DebtRepayments("DebtRepayments"),
        Transport("Transport"),
        Other("Other")
    }

    // Scans the whole list and keeps the last case-insensitive match, so DebtRepayments matches an
    // entry named "debtrepayments"; with no match or an empty list it returns "".
    fun getTooltipFromLookup(lookUpPersonalExpense: LookUpPersonalExpense): String {
        var tooltip = ""
        personalExpenseLookup.forEach {
            if (lookUpPersonalExpense.name.equals(it.name, true)) {
                tooltip = it.toolTip
            }
        }
        return tooltip
    }

    // Loading is handled first for every state, so any state other than Loading stops the button
    // progress and dismisses the loader before its branch runs.
    private fun renderUiState(uiState: ExpenseDetailsStateV2) {
        handleLoadingState(uiState)
        when (uiState) {
            is ExpenseDetailsStateV2.InvalidFields -> {
                showInvalidFields(
                    uiState.living,
                    uiState.dependants,
                    uiState.debt,
                    uiState.utilities,
                    uiState.transport,
                    uiState.others,
                    uiState.isTermsAndConditionsError
                )
            }
            is ExpenseDetailsStateV2.Proceed -> {
                // A passing first application moves on to bank verification with the form data the
                // state carries.
                VerifyBankActivityV2.launch(this, uiState.data)
            }
            is ExpenseDetailsStateV2.RunForRepeat -> {
                // Repeat applications skip verification and go to the bank refresh step with the
                // form's stored bank details.
                RunRefreshBankActivity.launch(this, uiState.data, uiState.data.bankDetails)
            }
            is ExpenseDetailsStateV2.AutoFillFields -> {
                prefillFields(
                    uiState.living,
                    uiState.dependants,
                    uiState.rent,
                    uiState.debt,
                    uiState.utilities,
                    uiState.transport,
                    uiState.others,
                    uiState.otherDebtRepayments
                )
            }
            is ExpenseDetailsStateV2.Error -> {
                showQuickToast(uiState.error)
            }
            is ExpenseDetailsStateV2.Declined -> {
                showDeclinedDialog()
            }
        }
    }

    private fun showDeclinedDialog() {
        // The decline dialog's callback sends the user home through gotoHomeAndClearTop.
        DeclinedDialog(this) {
            gotoHomeAndClearTop()
        }.show()
    }

    // Checks the first direct CheckBox child whose text equals name ignoring case, then stops;
    // other children are skipped, and the null check covers indexes where getChildAt returns null.
    private fun setCheckByName(viewGroup: ViewGroup, name: String) {
        for (i in 0..viewGroup.childCount) {
            val child = viewGroup.getChildAt(i)
            if (child != null && child is CheckBox) {
                if ((child).text.toString().equals(name, true)) {
                    (child).isChecked = true
                    return
                }
            }
        }
    }

    private fun prefillFields(
        living: Double?,
        dependants: Double?,
        rent: Double?,
        debt: Double?,
        utilities: Double?,
        transport: Double?,
        others: Double?,
        otherDebtRepayments: Double?
    ) {
        // A saved living value of 50.0 becomes "50", and the preset labelled "50%" is checked.
        living?.let {
            livingValue = living.toInt().toString()
            setCheckByName(constraintCheckboxLayout, "${livingValue}%")
        }

        // Each saved amount goes into the CurrencyField of the row found by its label; a null
        // amount or a missing row leaves the field unchanged.
        dependants?.let { amount ->
            getExpenseItemView(R.string.expense_dependants)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.let { it.value = amount.convertToInt() }
        }

        rent?.let { amount ->
            getExpenseItemView(R.string.expense_rent)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.let { it.value = amount.convertToInt() }
        }

        utilities?.let { amount ->
            getExpenseItemView(R.string.expense_living_utilities)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.let { it.value = amount.convertToInt() }
        }

        transport?.let { amount ->
            getExpenseItemView(R.string.expense_transport)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.let { it.value = amount.convertToInt() }
        }

        others?.let { amount ->
            getExpenseItemView(R.string.expense_other)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.let { it.value = amount.convertToInt() }
        }

        // A positive amount shows the debt field, fills it and checks yes; zero or less clears the
        // choice and hides it; null leaves both untouched.
        otherDebtRepayments?.let {
            if (it > 0.0) {
                debt_repayments_holder.show()
                debt_repayments.value = it.convertToInt()
                btn_yes.isChecked = true
            } else {
                debt_repayments_switch.clearSelection()
                debt_repayments_holder.remove()
            }
        }
    }

    // Double.toInt truncates toward zero, so 120.75 is shown as "120".
    private fun Double.convertToInt(): String {
        return try {
            this.toInt().toString()
        } catch (e: NumberFormatException) {
            this.toString()
        }
    }

    // Only whether each argument is null matters; the Int values themselves are never read.
    private fun showInvalidFields(
        living: Int?,
        dependants: Int?,
        debt: Int?,
        utilities: Int?,
        transport: Int?,
        others: Int?,
        isTermsAndConditionsError: Boolean?
    ) {
        living?.let {
            constraintCheckboxLayout.showCheckboxError()
        }

        utilities?.let {
            getExpenseItemView(R.string.expense_living_utilities)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.showError()
        }

        dependants?.let {
            getExpenseItemView(R.string.expense_dependants)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.showError()
        }

        debt?.let {
            getExpenseItemView(R.string.expense_debt_repayments)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.showError()
        }

        transport?.let {
            getExpenseItemView(R.string.expense_transport)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.showError()
        }

        others?.let {
            getExpenseItemView(R.string.expense_other)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.showError()
        }

        // The flag is unwrapped with !!, so the InvalidFields state must carry a non-null terms
        // value.
        if (isTermsAndConditionsError!!) {
            terms_container.setBackgroundResource(R.drawable.border_rounded_red)
        }
    }

    // The type checks are independent, so a child matching more than one type gets each treatment;
    // null children are skipped by continue.
    private fun ViewGroup.showCheckboxError() {
        for (i in 0..childCount) {
            val child = getChildAt(i) ?: continue
            if (child is CheckBox) {
                child.setBackgroundResource(R.drawable.shape_checkbox_error)
            }
            if (child is EditText) {
                child.setBackgroundResource(R.drawable.shape_checkbox_error)
            }
            if (child is EditTextAppend) {
                child.showError()
            }
        }
    }

    // Restores the normal selector background on CheckBox and EditText children; EditTextAppend
    // children are not reset here.
    private fun ViewGroup.clearCheckboxError() {
        for (i in 0..childCount) {
            val child = getChildAt(i) ?: continue
            if (child is CheckBox) {
                child.setBackgroundResource(R.drawable.selector_radio_btn)
            }
            if (child is EditText) {
                child.setBackgroundResource(R.drawable.selector_radio_btn)
            }
        }
    }

    // Linear scan comparing each row's label with the resolved string; returns the first match or
    // null when no row has that label.
    private fun getExpenseItemView(name: Int): View? {
        var foundItem: View? = null
        for (i in 0 until personal_expenses_container.childCount) {
            val item = personal_expenses_container.getChildAt(i)
            val itemName = item.findViewById<TextView>(R.id.field_name)
            if (itemName.text == getString(name)) {
                foundItem = item
                break
            }
        }
        return foundItem
    }

    // Starts the button progress and shows the loader on Loading; the second show only happens
    // when the first call already made it visible.
    private fun handleLoadingState(uiState: ExpenseDetailsStateV2) {
        if (uiState == ExpenseDetailsStateV2.Loading) {
            next_bt.startProgress()
            loaderDialog?.let {
                it.show()
                if (it.isShowing) {
                    it.show()
                }
            }
        } else {
            next_bt.stopProgress()
            loaderDialog?.dismiss()
        }
    }

    // Only the Next button is wired here; it clears old errors first so the next state shows only
    // the current failures.
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.next_bt -> {
                track(MMAnalyticsEvents.LoanApplicationYourExpenseContinue)
                constraintCheckboxLayout.clearCheckboxError()
                clearOtherFieldsError()

                val living = getExpenseItemView(R.string.expense_living_utilities)
                // If a row or its field is missing, the safe call yields null and toString turns
                // it into the text "null".
                val livingUtilities =
                    living?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()

                val dependant = getExpenseItemView(R.string.expense_dependants)
                val dependantsString =
                    dependant?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()

                // The rent row can be hidden; a hidden or blank row is sent as no rent.
                val rent = getExpenseItemView(R.string.expense_rent)?.findViewById<CurrencyField>(R.id.currency_value)?.value

                val transport = getExpenseItemView(R.string.expense_transport)
                val transportString =
                    transport?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()

                val other = getExpenseItemView(R.string.expense_other)
                val otherString =
                    other?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()

                // A non-empty custom value overrides any preset, so typing "30" sends "30" even if
                // livingValue held "50".
                if (other_field.getValue().isNotEmpty()) {
                    livingValue = other_field.getValue()
                }

                var debtRepayments = 0.0
                val debt = debt_repayments.value
                // An empty debt field, or one that is not a number such as ".", is sent as 0.0.
                if (debt.isNotEmpty()) {
                    debtRepayments = debt.toDoubleOrNull() ?: 0.0
                }

                // Arguments are positional and must match onContinue's parameter order; rent alone
                // may be null, for a blank or hidden row.
                viewModel.onContinue(
                    livingValue,
                    dependantsString,
                    rent,
                    "0",
                    livingUtilities,
                    transportString,
                    otherString,
                    isTermsAgreed,
                    debtRepayments
                )
            }
        }
    }

    // Clears the error on each row's currency field; getChildAt returns null past the last child,
    // and the safe call skips it.
    private fun clearOtherFieldsError() {
        (0..personal_expenses_container.childCount).forEach {
            personal_expenses_container.getChildAt(it)?.findViewById<CurrencyField>(R.id.currency_value)
                ?.clearError()
        }
    }

    companion object {
        /**
         * Shared by launch and setupViewModel, so both must use this key for the form to arrive.
         */
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_FORM_DATA = "extra_form_data"

        /**
         * The came-from-previous-step extra is only written when the flag is non-null; otherwise
         * onCreate reads false.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm, isCameFromPreviousStep: Boolean? = null
        ) {
            val intent = Intent(activity, ExpenseActivityV2::class.java)
            intent.putExtra(EXTRA_FORM, loanApplicationForm)
            isCameFromPreviousStep?.let {
                intent.putExtra("extra_came_from_previous_step", it)
            }
            activity.startActivity(intent)
        }
    }
}
