/*
 * Collects the applicant's personal expenses for an application form: a living-cost percentage
 * picked from a checkbox group or typed into a custom field, six currency rows and a terms
 * checkbox. setupUi builds the rows and listeners, then setupViewModel attaches observers whose
 * ExpenseDetailsState values go through renderUiState to prefill fields, flag invalid inputs,
 * toggle loading or move the navigation on. The Next button reads every input and passes it to
 * viewModel.onContinue, and the view model answers with a new state. livingValue, isTermsAgreed,
 * personalExpenseLookup and loaderDialog are the state shared between listeners, observers and the
 * submit handler.
 */
package au.com.dravalix.dravalix.ui.applyforms.expense

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.view.children
import androidx.fragment.app.viewModels
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.ApplyDefaults
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.ConstraintCheckboxLayout
import au.com.dravalix.dravalix.core.widgets.CurrencyField
import au.com.dravalix.dravalix.core.widgets.EditTextAppend
import au.com.dravalix.dravalix.core.widgets.dialog.DeclinedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialog
import au.com.dravalix.dravalix.core.widgets.dialog.LearnMoreDialog
import au.com.dravalix.dravalix.core.widgets.dialog.LoaderWithRatingDialog
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.fragment_expense_details.*
import kotlinx.android.synthetic.main.layout_expense_item.view.*

class ExpenseDetailsFragment : ApplicationFragment(), View.OnClickListener {

    companion object {

        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_CONFIRM = "extra_confirm_mode"
        private const val EXTRA_FORM_DATA = "extra_form_data"
        private const val EXTRA_REQUEST_LIMIT = "extra_request_limit"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
    }

    // Changed only by the terms_chb listener and sent to onContinue on submit.
    private var isTermsAgreed: Boolean = false
    // Exists only after googleRating has emitted; before that, loading shows just the button's
    // progress.
    private var loaderDialog: LoaderWithRatingDialog? = null

    // The viewModels delegate builds this lazily on first access, scoped to the fragment; the ucl
    // flag is null when the fragment has no arguments bundle.
    private val viewModel by viewModels<ExpenseDetailsViewModel> {
        ExpenseDetailsVMFactory(
            SharedPrefManager.getInstance(),
            arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm"),
            false,
            arguments?.getBoolean("extra_is_ucl")
        )
    }


    // Set from the checkbox mapping, set to an empty string when no box is checked, and overridden
    // at submit by non-empty custom field text.
    private var livingValue = "0"
    // Replaced whole on each personalExpenses emission; while it is empty, every tooltip lookup
    // yields an empty string.
    private var personalExpenseLookup = arrayListOf<ApplyDefaults.PersonalExpense>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_expense_details, container, false)
    }

    // setupUi runs first so the expense rows exist before any observed state tries to prefill or
    // flag them.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setupViewModel()

    }

    private fun setupUi() {
        // A repeat application keeps the same form and only relabels the toolbar and the Next
        // button.
        if (viewModel.isRepeatApplication()) {
            toolbar2.setTitle(getString(R.string.confirm_your_expenses))
            next_bt.setTitle(getString(R.string.confirm))
        }

        toolbar2.setOnBackButtonClick {
            navigationListener?.moveBack()
        }

        next_bt.setOnClickListener(this)

        tv_learn_more.addClickableLink(
            tv_learn_more.text.toString(), "Tap to learn more"
        ) {
           viewModel.showLearMore()
        }

        tvPrivacyPolicy.addClickableLink(
            tvPrivacyPolicy.text.toString(), "Privacy Consents and Electronic Authorisation"
        ) {
            WebRedirectActivity.launch(requireActivity(), UrlLinks.PRIVACY_CONSENT)
        }

        // Gaining focus clears the checkbox selection and its error, so a typed value and a preset
        // percentage are never both active.
        other_field.setOnFocusChangedCallback {
            if (it) {
                constraintCheckboxLayout.clearSelection()
                clearCheckboxError(constraintCheckboxLayout)
            } else {
                // Nothing selected and the custom field left: mark the living value as unset
                if (!constraintCheckboxLayout.hasChecked())
                    livingValue = "null"
            }
        }


        // Each change recomputes livingValue from the checkbox list and empties the custom field,
        // the other half of the mutual exclusion.
        constraintCheckboxLayout.setOnCheckChangedListener(object :
            ConstraintCheckboxLayout.IOnCheckChangedListener {
            override fun onCheckChanged(checkboxes: List<AppCompatCheckBox>) {
                clearCheckboxError(constraintCheckboxLayout)

                other_field.clear()

                // If several boxes are checked, the last one in list order wins; for example
                // checkbox2 alone gives "50", and an unmapped id keeps the previous value.
                val currentCheck = checkboxes.lastOrNull { it.isChecked }

                if (currentCheck == null)
                    livingValue = ""
                else {
                    livingValue = when (currentCheck.id) {
                        R.id.checkbox0 -> "0"
                        R.id.checkbox1 -> "25"
                        R.id.checkbox2 -> "50"
                        R.id.checkbox3 -> "75"
                        R.id.checkbox4 -> "100"
                        else -> livingValue
                    }
                }
            }

        })

        setupExpenses()


        // Any toggle, checked or not, replaces the red error border with the teal one.
        terms_chb.setOnCheckedChangeListener { buttonView, isChecked ->
            terms_container.setBackgroundResource(R.drawable.border_rounded_teal)
            isTermsAgreed = isChecked
        }
    }

    // The info button resolves its tooltip at click time, so a lookup that arrives after the row
    // was built is still used; labels outside the when give an empty tooltip.
    private fun addExpenseItem(
        @StringRes name: Int,
        @StringRes infoTitle: Int,
        @DrawableRes infoIcon: Int,
        tooltip: String? = null
    ): View {
        val view =
            LayoutInflater.from(requireContext())
                .inflate(R.layout.layout_expense_item, null)

        view.field_name.text = getString(name)
        view.currency_value.setOnInfoButtonClicked {

            val tipValue = when (name) {
                R.string.expense_living_utilities -> getTooltipFromLookup(
                    LookUpPersonalExpense.LivingUtilitiesAndInsurance
                )
                R.string.expense_dependants -> getTooltipFromLookup(LookUpPersonalExpense.Dependants)
                R.string.expense_rent -> getTooltipFromLookup(LookUpPersonalExpense.Rent)
                R.string.expense_debt_repayments -> getTooltipFromLookup(LookUpPersonalExpense.DebtRepayments)
                R.string.expense_transport -> getTooltipFromLookup(LookUpPersonalExpense.Transport)
                R.string.expense_other -> getTooltipFromLookup(LookUpPersonalExpense.Other)
                else -> ""
            }

            showFieldInfoDialog(
                infoTitle,
                tipValue,
                infoIcon
            )
        }

        return view
    }

    // Rows are later found by their label text, so each label added here must be distinct; the
    // info title differs from the label only for dependants.
    private fun setupExpenses() {
        val livingUtillity = addExpenseItem(
            R.string.expense_living_utilities,
            R.string.expense_living_utilities,
            R.drawable.ic_modaliconquestion
        )
        personal_expenses_container.addView(livingUtillity)

        val dependants = addExpenseItem(
            R.string.expense_dependants,
            R.string.label_dependants,
            R.drawable.ic_modaliconquestion
        )
        personal_expenses_container.addView(dependants)

        val rent = addExpenseItem(
            R.string.expense_rent,
            R.string.expense_rent,
            R.drawable.ic_modaliconquestion
        )

        // Reads shouldShowRent once at setup: only an explicit false triggers remove(), while null
        // or a later change has no effect.
        if (viewModel.shouldShowRent.value == false) {
            rent.remove()
        }

        personal_expenses_container.addView(rent)

        val debt = addExpenseItem(
            R.string.expense_debt_repayments,
            R.string.expense_debt_repayments,
            R.drawable.ic_modaliconquestion
        )
        personal_expenses_container.addView(debt)

        val transport = addExpenseItem(
            R.string.expense_transport,
            R.string.expense_transport,
            R.drawable.ic_modaliconquestion
        )
        personal_expenses_container.addView(transport)

        val others = addExpenseItem(
            R.string.expense_other,
            R.string.expense_other,
            R.drawable.ic_modaliconquestion
        )
        personal_expenses_container.addView(others)

    }

    // Shows the tooltip text under the given title string and icon.
    fun showFieldInfoDialog(
        titleRes: Int,
        tooltip: String? = null,

        iconDrawable: Int
    ) {
        FieldInfoDialog(requireContext(), getString(titleRes), tooltip, iconDrawable).show()
    }


    private fun setupViewModel() {
        viewModel.apply {
            // Observers use the fragment's view lifecycle as owner, so they receive updates only
            // while this fragment's view exists.
            expenseDetailsState.observe(viewLifecycleOwner) { it?.let { state -> renderUiState(state) } }
            // Feeds getTooltipFromLookup for later info-button taps.
            personalExpenses.observe(viewLifecycleOwner) { personalExpenseLookup = it }
            learnMoreInfo.observe(viewLifecycleOwner) {
                LearnMoreDialog(
                    requireActivity(),
                    it.description,
                    it.title
                ).show()
            }
            // Each emission builds a new loader dialog, replacing the reference handleLoadingState
            // uses.
            googleRating.observe(viewLifecycleOwner) {
                loaderDialog = LoaderWithRatingDialog(requireContext(), it)
            }
            // A false value does nothing, so the FAQ link is only ever shown, never hidden, here.
            shouldShowKeyFacts.observe(viewLifecycleOwner) {
                if (it) {
                    setupFAQSpannable()
                }
            }
        }

    }

    // Makes the FAQ text visible, links the "Key Facts Sheets" phrase, and records an analytics
    // event on each tap before opening the page.
    private fun setupFAQSpannable() {
        tvFaq.show()
        tvFaq.addClickableLink(
            getString(R.string.for_more_information_about_fees),
            "Key Facts Sheets"
        ) {
            WebRedirectActivity.launch(requireActivity(), UrlLinks.KEYFACT_SHEETS)
            track(MMAnalyticsEvents.LoanApplicationBankLoginFAQView)
        }

    }

    // Constant names are compared case-insensitively with lookup entry names, so renaming one
    // silently loses its tooltip.
    enum class LookUpPersonalExpense {
        LivingUtilitiesAndInsurance,
        Dependants,
        Rent,
        DebtRepayments,
        Transport,
        Other
    }

    // Scans the whole list without stopping, so the last matching entry wins; for example Rent
    // matches an entry named "RENT", and no match returns an empty string.
    fun getTooltipFromLookup(lookUpPersonalExpense: LookUpPersonalExpense): String {
        var returnValue = ""
        personalExpenseLookup.forEach {
            if (lookUpPersonalExpense.name.equals(it.name, true)) {
                returnValue = it.toolTip
            }
        }
        return returnValue
    }

    // Loading is handled before the when, so every state either starts or stops the progress
    // indicators.
    private fun renderUiState(uiState: ExpenseDetailsState) {
        Console.log("@ExpenseDetailsFragment uiState? $uiState")

        handleLoadingState(uiState)

        // Proceed, RunForRepeat and Exit all advance the flow the same way; ConfirmChange leaves
        // the screen unchanged.
        when (uiState) {
            is ExpenseDetailsState.InvalidFields ->
                showInvalidFields(
                    uiState.living, uiState.dependants, uiState.debt,
                    uiState.utilities, uiState.transport, uiState.others, uiState.isTermsAndConditionsError
                )
            is ExpenseDetailsState.Proceed -> navigationListener?.moveNext()
            is ExpenseDetailsState.RunForRepeat -> navigationListener?.moveNext()
            is ExpenseDetailsState.AutoFillFields -> {
                prefillFields(
                    uiState.living,
                    uiState.dependants,
                    uiState.rent,
                    uiState.debt,
                    uiState.utilities,
                    uiState.transport,
                    uiState.others
                )
            }
            is ExpenseDetailsState.ConfirmChange -> {
            }
            is ExpenseDetailsState.Exit -> navigationListener?.moveNext()
            is ExpenseDetailsState.Error -> requireActivity().showQuickToast(uiState.error)

            is ExpenseDetailsState.Declined -> {
                showDeclinedDialog()
            }
        }
    }

    // Confirming the dialog sends the user home with the back stack cleared; the host activity
    // must be a BaseActivity for the cast to succeed.
    private fun showDeclinedDialog() {
        DeclinedDialog(requireContext()) {
            (requireActivity() as BaseActivity).gotoHomeAndClearTop()
        }.show()
    }

    // Checks only the first CheckBox child whose text matches ignoring case; other child types are
    // skipped and no match leaves every box as it was.
    private fun setCheckByName(viewGroup: ViewGroup, checkedName: String) {
        viewGroup.children.forEach {
            if (it is CheckBox && it.text.toString().equals(checkedName, true)) {
                it.isChecked = true
                return
            }
        }
    }

    private fun prefillFields(
        living: Double?, dependants: Double?, rent: Double?, debt: Double?,
        utilities: Double?, transport: Double?, others: Double?
    ) {

        // The percentage is truncated to match a checkbox label, for example 75.0 gives "75%" and
        // 62.9 gives "62%".
        living?.let { setCheckByName(constraintCheckboxLayout, "${it.toInt()}%") }
        dependants?.let {
            // Amounts are written with Double.toString, so 120.0 appears as "120.0"; a row that
            // cannot be found is skipped by the safe calls.
            getExpenseItemView(R.string.expense_dependants)?.currency_value?.setValue(it.toString())
        }

        rent?.let {
            getExpenseItemView(R.string.expense_rent)?.currency_value?.setValue(it.toString())
        }
        debt?.let {
            getExpenseItemView(R.string.expense_debt_repayments)?.currency_value?.setValue(it.toString())
        }
        utilities?.let {
            getExpenseItemView(R.string.expense_living_utilities)?.currency_value?.setValue(it.toString())
        }
        transport?.let {
            getExpenseItemView(R.string.expense_transport)?.currency_value?.setValue(it.toString())
        }
        others?.let {
            getExpenseItemView(R.string.expense_other)?.currency_value?.setValue(it.toString())
        }
    }

    // Only nullness of each argument matters: a non-null value flags that field. There is no rent
    // parameter, so the rent row is never flagged here.
    private fun showInvalidFields(
        living: Int?, dependants: Int?, debt: Int?,
        utilities: Int?, transport: Int?, others: Int?, isTermsAndConditionsError: Boolean?
    ) {
        if (living != null) {
            showCheckboxError(constraintCheckboxLayout)
        }
        if (utilities != null) {
            getExpenseItemView(R.string.expense_living_utilities)?.currency_value?.showError()
        }
        if (dependants != null) {
            getExpenseItemView(R.string.expense_dependants)?.currency_value?.showError()
        }
        if (debt != null) {
            getExpenseItemView(R.string.expense_debt_repayments)?.currency_value?.showError()
        }
        if (transport != null) {
            getExpenseItemView(R.string.expense_transport)?.currency_value?.showError()
        }
        if (others != null) {
            getExpenseItemView(R.string.expense_other)?.currency_value?.showError()
        }
        if(isTermsAndConditionsError!!){
            terms_container.setBackgroundResource(R.drawable.border_rounded_red)
        }
    }

    // Gives each child type its error look: checkboxes and EditTexts get the error shape, and
    // EditTextAppend children show their own error.
    private fun showCheckboxError(viewGroup: ViewGroup) {
        viewGroup.children.forEach {
            if (it != null) {
                if (it is CheckBox) {
                    it.setBackgroundResource(R.drawable.shape_checkbox_error)
                }
                if (it is EditText) {
                    it.setBackgroundResource(R.drawable.shape_checkbox_error)
                }
                if (it is EditTextAppend) {
                    it.showError()
                }
            }
        }
    }

    // Resets CheckBox and EditText children to the normal selector background.
    private fun clearCheckboxError(viewGroup: ViewGroup) {
        viewGroup.children.forEach {
            if (it != null) {
                if (it is CheckBox) {
                    it.setBackgroundResource(R.drawable.selector_radio_btn)
                }
                if (it is EditText) {
                    it.setBackgroundResource(R.drawable.selector_radio_btn)
                }
            }
        }
    }

    // Returns the first container child whose field_name text equals the resource string, or null;
    // every child is assumed to contain a field_name view.
    private fun getExpenseItemView(@StringRes name: Int): View? {
        val sourceOfIncomesLl = personal_expenses_container as LinearLayout;
        sourceOfIncomesLl.children.forEach {
            if (it.findViewById<TextView>(R.id.field_name).text == getString(name)) {
                return it
            }
        }
        return null
    }

    private fun handleLoadingState(uiState: ExpenseDetailsState) {
        // Compared by equality, so Loading must be a single instance or equal-comparing value for
        // the spinner and dialog to show.
        if (uiState == ExpenseDetailsState.Loading) {
            next_bt.startProgress()
            loaderDialog?.apply {
                show()
                if(isShowing) show()
            }
        } else {
            next_bt.stopProgress()
            loaderDialog?.apply {
                dismiss()
            }
        }
    }


    // Errors are cleared before reading, so after onContinue only the fields the view model
    // reports again stay marked.
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next_bt -> {

                track(MMAnalyticsEvents.LoanApplicationYourExpenseContinue)
                clearCheckboxError(constraintCheckboxLayout)
                clearOtherFieldsError()
                val utilities: String =
                    getExpenseItemView(R.string.expense_living_utilities)?.currency_value?.getValue().toString()
                val dependants: String =
                    getExpenseItemView(R.string.expense_dependants)?.currency_value?.getValue().toString()
                val debt: String =
                    getExpenseItemView(R.string.expense_debt_repayments)?.currency_value?.getValue().toString()
                val transport: String =
                    getExpenseItemView(R.string.expense_transport)?.currency_value?.getValue().toString()
                val others =
                    getExpenseItemView(R.string.expense_other)?.currency_value?.getValue().toString()
                // The rent row can be hidden; a hidden or blank row is sent as no rent.
                val rent = getExpenseItemView(R.string.expense_rent)?.currency_value?.getValue()

                // Non-empty custom text takes precedence over whatever percentage the checkboxes
                // set.
                if (other_field.getValue().length > 0)
                    livingValue = other_field.getValue()

                // Arguments are positional; this order, with rent before debt, must match
                // onContinue's parameter list.
                viewModel.onContinue(
                    livingValue,
                    dependants,
                    rent,
                    debt,
                    utilities,
                    transport,
                    others,
                    isTermsAgreed
                )
            }
        }
    }

    // Clears the error on the currency field in every row, visible or not.
    private fun clearOtherFieldsError() {
        val sourceOfIncomesLl = personal_expenses_container as LinearLayout;
        sourceOfIncomesLl.children.forEach {
            it.findViewById<CurrencyField>(R.id.currency_value).clearError()
        }
    }
}
