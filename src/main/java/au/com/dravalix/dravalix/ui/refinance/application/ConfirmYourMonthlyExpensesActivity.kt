/*
 * Collects a refinance applicant's monthly expenses and submits them to
 * RefinanceApplicationViewModel. Living cost comes either from a percentage checkbox group or from
 * a free amount in other_field. Five currency rows are inflated at runtime, and a terms checkbox
 * enables or disables the confirm button. launch puts the form and loan duration into intent
 * extras, which setupViewModel reads to build the view model. Its state LiveData drives renderUi,
 * which prefills fields, marks invalid ones or moves on to YourBankDetailsActivity. livingValue is
 * shared: the checkbox and focus callbacks write it and onClick reads it, and rows are always
 * found by their label text rather than by position.
 */
package au.com.dravalix.dravalix.ui.refinance.application

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.ConstraintCheckboxLayout
import au.com.dravalix.dravalix.core.widgets.CurrencyField
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialog
import au.com.dravalix.dravalix.core.widgets.dialog.LearnMoreDialog
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.activity_expense_v2.*

class ConfirmYourMonthlyExpensesActivity : BaseActivity(), View.OnClickListener {

    // Mirrors terms_chb and is passed to the view model on confirm, so it can be reported as an
    // error even though the button is disabled while it is false.
    private var isTermsAgreed: Boolean = false
    private var learnMoreDialog: LearnMoreDialog? = null
    private lateinit var viewModel: RefinanceApplicationViewModel
    // The living expense answer as text. The checkbox callback stores a percentage such as "25",
    // or "" when no box is checked. The focus callback can store "null", and onClick overwrites it
    // with other_field's value whenever no box is checked.
    private var livingValue: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_expense_v2)
        // Observers are registered before the rows exist, but LiveData delivers only once the
        // activity is started. By then setupUi has added the rows that renderUi looks up.
        setupViewModel()
        setupUi()
        // set next button to default state
        next_bt.setDisabled()
    }

    private fun setupUi() {

        toolbar2.setOnBackButtonClick {
            onBackPressed()
        }

        toolbar2.setSubHeader(getString(R.string.eightfivepercent))
        toolbar2.setTitle(getString(R.string.confirm_monthly_expenses))

        next_bt.setOnClickListener(this)
        next_bt.setTitle(getString(R.string.confirm))

        // Gaining focus on the free amount clears any checked percentage and its error styling, so
        // only one kind of answer is active at a time. Losing focus with no box checked stores the
        // text "null".
        other_field.setOnFocusChangedCallback {
            if (it) {
                constraintCheckboxLayout.clearSelection()
                clearCheckboxError(constraintCheckboxLayout)
            } else {
                if (!constraintCheckboxLayout.hasChecked()) {
                    livingValue = "null"
                }
            }
        }

        // Any change in the group clears other_field, then works out livingValue from whichever
        // box is checked.
        constraintCheckboxLayout.setOnCheckChangedListener(object : ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                clearCheckboxError(constraintCheckboxLayout)
                other_field.clear()
                var selected: AppCompatCheckBox? = null

                // If more than one box reports checked, the last one in list order wins.
                checkboxes.forEach {
                    if (it.isChecked) {
                        selected = it
                    }
                }

                if (selected == null) {
                    livingValue = ""
                } else {

                    // Maps each box id to a percentage; for example checkbox2 gives "50". An id
                    // not listed here leaves livingValue unchanged.
                    when (selected!!.id) {
                        R.id.checkbox0 -> {
                            livingValue = "0"
                        }
                        R.id.checkbox1 -> {
                            livingValue = "25"
                        }
                        R.id.checkbox2 -> {
                            livingValue = "50"
                        }
                        R.id.checkbox3 -> {
                            livingValue = "75"
                        }
                        R.id.checkbox4 -> {
                            livingValue = "100"
                        }
                    }

                }


            }

        })

        setupExpenses()

        // Resets the red border that showInvalidFields may have set, then enables or disables
        // confirm to match the new state.
        terms_chb.setOnCheckedChangeListener { buttonView, isChecked ->
            terms_container.setBackgroundResource(R.drawable.border_rounded_teal)
            this.isTermsAgreed = isChecked
            isTermsChecked(isChecked)
        }

        // Only the given phrase inside the existing text becomes tappable, so the phrase must
        // appear in the layout text.
        tv_learn_more.addClickableLink(tv_learn_more.text.toString(), "Tap to learn more") {
            viewModel.showLearnMore()
        }

        tvPrivacyPolicy.addClickableLink(tvPrivacyPolicy.text.toString(), "Privacy Consents and Electronic Authorisation") {
            WebRedirectActivity.launch(this, UrlLinks.PRIVACY_CONSENT)
        }

    }

    // A null argument counts as unchecked and disables the button.
    private fun isTermsChecked(isChecked: Boolean?) {
        if (isChecked == true) {
            next_bt.setEnabled()
        } else {
            next_bt.setDisabled()
        }
    }

    // Inflates one expense row with no parent and wires its info button to a dialog. The label
    // text set here is the key that getExpenseItemView later matches on.
    private fun addExpenseItem(name: Int, infoTitle: Int, infoBody: Int, infoIcon: Int): View {
        val expenseItemView = LayoutInflater.from(this).inflate(R.layout.layout_expense_item, null)
        expenseItemView.findViewById<AppCompatTextView>(R.id.field_name).text = getString(name)
        expenseItemView.findViewById<CurrencyField>(R.id.currency_value).onInfoButtonClicked = {
            showFieldInfoDialog(infoTitle, infoBody, infoIcon)
        }
        return expenseItemView
    }

    private fun setupExpenses() {
        // Rows are added in this order, but every later lookup goes by label string, so reordering
        // these lines does not change which value goes where.
        personal_expenses_container.addView(addExpenseItem(R.string.expense_living_utilities, R.string.label_living_expenses, R.string.label_living_expenses_desc, R.drawable.ic_living_utilities_big))
        personal_expenses_container.addView(addExpenseItem(R.string.expense_dependants, R.string.label_dependants, R.string.label_dependants_desc, R.drawable.ic_dependants_big))
        personal_expenses_container.addView(addExpenseItem(R.string.expense_debt_repayments, R.string.debt_obligations, R.string.debt_obligations_desc, R.drawable.ic_debt_big))
        personal_expenses_container.addView(addExpenseItem(R.string.expense_transport, R.string.transpo_expenses, R.string.transpo_desc, R.drawable.ic_transport_big))
        personal_expenses_container.addView(addExpenseItem(R.string.expense_other, R.string.other_expenses, R.string.other_desc, R.drawable.ic_other_big))
    }

    private fun showFieldInfoDialog(titleRes: Int, textRes: Int, iconDrawable: Int) {
        FieldInfoDialog(this, getString(titleRes), getString(textRes), iconDrawable).show()
    }

    private fun setupViewModel() {
        // The form extra is cast to a non-null type, so the cast throws unless the activity was
        // started with it, as launch does. A missing duration defaults to 0.
        viewModel = ViewModelProvider(this, RefinanceApplicationVMFactory(sharedPrefManager = SharedPrefManager.instance, loanApplicationForm = intent.getParcelableExtra<LoanApplicationForm>(EXTRA_APPLICATION_FORM) as LoanApplicationForm, loanDuration = intent.getIntExtra(EXTRA_LOAN_DURATION, 0))).get(RefinanceApplicationViewModel::class.java)
        viewModel.getRefinanceApplicationState().observe(this, Observer { uiState ->
            renderUi(uiState)
        })
        // Each learn-more event builds a new dialog from the emitted content and keeps a reference
        // to it.
        viewModel.getLearnMore().observe(this, Observer {
            learnMoreDialog = LearnMoreDialog(this, it) // pass message
            learnMoreDialog?.show()
        })
    }

    // Handles three states; any other state emitted by the view model is ignored here.
    private fun renderUi(uiState: RefinanceApplicationState) {
        when (uiState) {
            is RefinanceApplicationState.InvalidFieldsMonthlyExpenses -> {
                showInvalidFields(uiState.living, uiState.dependants, uiState.debt, uiState.utilities, uiState.transport, uiState.others, uiState.isTermsAndConditionsError)
            }
            is RefinanceApplicationState.AutoFillFieldsMonthlyExpenses -> {
                prefillFields(uiState.living, uiState.dependants, uiState.debt, uiState.utilities, uiState.transport, uiState.others)
            }
            is RefinanceApplicationState.LaunchYourBankDetails -> {
                YourBankDetailsActivity.launch(this, uiState.loanApplicationForm, uiState.loanDuration)
            }
        }
    }

    // Checks the first CheckBox child whose text equals name, ignoring case, then stops. For
    // example, prefill living 25 looks for a box labelled "25%".
    private fun setCheckByName(viewGroup: ViewGroup, name: String) {

        // getChildAt returns null for an index outside the children, which the null-safe let
        // absorbs.
        for (i in 0..viewGroup.childCount) {
            val v: View? = viewGroup.getChildAt(i)

            v?.let {
                if (v is CheckBox) {
                    if (v.text.toString().equals(name, true)) {
                        v.isChecked = true
                        return
                    }
                }
            }

        }

    }

    // Null values leave their field untouched. Living selects a percentage box, and the rest are
    // written as text into the matching currency row.
    private fun prefillFields(living: Int?, dependants: Int?, debt: Int?, utilities: Int?, transport: Int?, others: Int?) {
        living?.let {
            setCheckByName(constraintCheckboxLayout, "$it%")
        }
        dependants?.let {
            getExpenseItemView(R.string.expense_dependants)?.findViewById<CurrencyField>(R.id.currency_value)?.value = dependants.toString()
        }
        debt?.let {
            getExpenseItemView(R.string.expense_debt_repayments)?.findViewById<CurrencyField>(R.id.currency_value)?.value = debt.toString()
        }
        utilities?.let {
            getExpenseItemView(R.string.expense_living_utilities)?.findViewById<CurrencyField>(R.id.currency_value)?.value = utilities.toString()
        }
        transport?.let {
            getExpenseItemView(R.string.expense_transport)?.findViewById<CurrencyField>(R.id.currency_value)?.value = transport.toString()
        }
        others?.let {
            getExpenseItemView(R.string.expense_other)?.findViewById<CurrencyField>(R.id.currency_value)?.value = others.toString()
        }
    }

    // A non-null argument only signals that its field is invalid; the number itself is not used.
    private fun showInvalidFields(living: Int?, dependants: Int?, debt: Int?, utilities: Int?, transport: Int?, others: Int?, isTermsAndConditionsError: Boolean?) {

        living?.let {
            showCheckboxError(constraintCheckboxLayout)
        }

        utilities?.let {
            getExpenseItemView(R.string.expense_living_utilities)?.findViewById<CurrencyField>(R.id.currency_value)?.showError()
        }
        dependants?.let {
            getExpenseItemView(R.string.expense_dependants)?.findViewById<CurrencyField>(R.id.currency_value)?.showError()
        }
        debt?.let {
            getExpenseItemView(R.string.expense_debt_repayments)?.findViewById<CurrencyField>(R.id.currency_value)?.showError()
        }
        transport?.let {
            getExpenseItemView(R.string.expense_transport)?.findViewById<CurrencyField>(R.id.currency_value)?.showError()
        }
        others?.let {
            getExpenseItemView(R.string.expense_other)?.findViewById<CurrencyField>(R.id.currency_value)?.showError()
        }
        // The red border stays until the terms checkbox changes.
        if(isTermsAndConditionsError!!) {
            terms_container.setBackgroundResource(R.drawable.border_rounded_red)
        }
    }

    // Marks both CheckBox and EditText children of the group, so the whole living-cost choice
    // shows the error.
    private fun showCheckboxError(viewGroup: ViewGroup) {
        for (i in 0..viewGroup.childCount) {

            val v: View = viewGroup.getChildAt(i) ?: continue

            if (v is CheckBox) {
                v.setBackgroundResource(R.drawable.shape_checkbox_error)
            }

            if (v is EditText) {
                v.setBackgroundResource(R.drawable.shape_checkbox_error)
            }

        }

    }

    // Restores the normal selector background on the same kinds of children that showCheckboxError
    // marks.
    private fun clearCheckboxError(viewGroup: ViewGroup) {
        for (i in 0..viewGroup.childCount) {

            val v: View = viewGroup.getChildAt(i) ?: continue

            if (v is CheckBox) {
                v.setBackgroundResource(R.drawable.selector_radio_btn)
            }

            if (v is EditText) {
                v.setBackgroundResource(R.drawable.selector_radio_btn)
            }
        }

    }

    // Returns the first row whose label equals the given string resource, or null when none
    // matches.
    private fun getExpenseItemView(name: Int): View? {
        for (i in 0..personal_expenses_container.childCount) {
            val expenseItem = personal_expenses_container.getChildAt(i)
            if (expenseItem.findViewById<TextView>(R.id.field_name).text == getString(name)) {
                return expenseItem
            }
        }

        return null
    }

    // Clears error styling on every row's currency field; rows without one are skipped through the
    // safe calls.
    private fun clearOtherFieldsError() {
        for (i in 0..personal_expenses_container.childCount) {
            personal_expenses_container.getChildAt(i)?.findViewById<CurrencyField>(R.id.currency_value)?.clearError()
        }
    }

    // On confirm, clears the old errors, reads every row and the living answer, and hands them all
    // to the view model. The result comes back through renderUi.
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.next_bt -> {
                track(MMAnalyticsEvents.LoanApplicationYourExpenseContinue)
                clearCheckboxError(constraintCheckboxLayout)
                clearOtherFieldsError()
                // Kotlin's toString on a null receiver yields "null", so a row that cannot be
                // found is sent as that text rather than failing here.
                val utilities = getExpenseItemView(R.string.expense_living_utilities)?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()
                val dependants = getExpenseItemView(R.string.expense_dependants)?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()
                val debt = getExpenseItemView(R.string.expense_debt_repayments)?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()
                val transportation = getExpenseItemView(R.string.expense_transport)?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()
                val others = getExpenseItemView(R.string.expense_other)?.findViewById<CurrencyField>(R.id.currency_value)?.value.toString()

                // A chosen percentage box keeps the value its callback stored; with none chosen the
                // living value is read from other_field.
                if (!constraintCheckboxLayout.hasChecked()) livingValue = other_field.getValue()

                // Amounts are passed as text; validation and the next screen are decided by the
                // view model's state.
                viewModel.onConfirmMonthlyExpenses(livingValue, dependants, debt, utilities, transportation, others, isTermsAgreed)
            }
        }
    }

    companion object {

        /**
         * These keys are shared between launch, which writes them, and setupViewModel, which reads
         * them.
         */
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_DURATION = "extra_loan_duration"

        /**
         * Casting the form to Parcelable selects the Parcelable putExtra overload, which matches
         * getParcelableExtra in setupViewModel.
         */
        fun launch(activity: Activity, loanApplicationForm: LoanApplicationForm, loanDuration: Int) {
            val applyIntent = Intent(activity, ConfirmYourMonthlyExpensesActivity::class.java)
            applyIntent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm as Parcelable)
            applyIntent.putExtra(EXTRA_LOAN_DURATION, loanDuration)
            activity.startActivity(applyIntent)
        }

    }

}
