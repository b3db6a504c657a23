/*
 * Runs the income step of a loan application. The user picks a pay frequency from a three-column
 * grid, which reveals inputs for pay amount, next pay date and benefits, then taps next to send
 * the entered values to IncomeDetailsViewModel. The view model answers through incomeDetailsState,
 * and renderUiState turns each state into navigation, field errors, a toast or prefilled values. A
 * second observer on payFrequency sets how many days ahead the date picker allows. setupUi runs
 * before setupViewModel, so payFrequencyAdapter exists before any AutoFillFields state reaches
 * prefillFields, which reads the adapter's list.
 */
package au.com.dravalix.dravalix.ui.applyforms.income

import android.app.DatePickerDialog
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.CurrencyField
import au.com.dravalix.dravalix.core.widgets.EditFieldPicker
import au.com.dravalix.dravalix.core.widgets.NumberFormatTextWatcher
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialog
import au.com.dravalix.dravalix.ui.applyforms.income.IncomeDetailsState.AutoFillFields
import au.com.dravalix.dravalix.ui.applyforms.income.IncomeDetailsState.ConfirmChange
import au.com.dravalix.dravalix.ui.applyforms.income.IncomeDetailsState.Error
import au.com.dravalix.dravalix.ui.applyforms.income.IncomeDetailsState.Exit
import au.com.dravalix.dravalix.ui.applyforms.income.IncomeDetailsState.InvalidFields
import au.com.dravalix.dravalix.ui.applyforms.income.IncomeDetailsState.Loading
import au.com.dravalix.dravalix.ui.applyforms.income.IncomeDetailsState.Proceed
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import java.util.Calendar

/**
 * Acts as its own click listener for the two info icons and the next button, and as the date-set
 * callback for the pay-date dialog it opens.
 */
class IncomeDetailsFragment :
    ApplicationFragment(), View.OnClickListener, DatePickerDialog.OnDateSetListener {

    companion object {
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_FORM_DATA = "extra_form_data"
        private const val EXTRA_REQUEST_LIMIT = "extra_request_limit"
        private const val EXTRA_CONFIRM = "extra_confirm_mode"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"

        private const val REQUEST_CODE_EXPENSE = 2

        /**
         * Character cap for the pay and benefits inputs; LengthFilter counts every character in
         * the text, not only digits.
         */
        private const val MAX_LENGTH = 10

        /**
         * Starting number of days past today that the pay-date picker allows; payDateLimit begins
         * here until the payFrequency observer replaces it.
         */
        private const val PAY_DATE_LIMIT = 19
    }

    /**
     * Created lazily on first access through the factory, with the form parcel read from
     * "loanApplicationForm". When arguments is null, both the form and the "extra_is_ucl" flag
     * reach the factory as null.
     */
    private val viewModel by viewModels<IncomeDetailsViewModel> {
        IncomeDetailsVMFactory(
            SharedPrefManager.getInstance(),
            arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm"),
            false,
            arguments?.getBoolean("extra_is_ucl")
        )
    }

    private lateinit var payFrequencyAdapter: GridSelectionAdapter

    /**
     * Read each time showDatePicker opens, so a frequency change affects only pickers opened
     * afterwards.
     */
    private var payDateLimit = PAY_DATE_LIMIT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_income, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // UI setup comes first because the observers registered in setupViewModel can deliver a
        // state at once, and prefillFields needs the adapter and views to be ready.
        setupUi()
        setupViewModel()
    }

    private fun setupUi() {

        // A repeat application reuses this screen as a confirmation step, with a different toolbar
        // title and button text.
        if (viewModel.isRepeatApplication()) {

            view?.findViewById<Toolbar>(R.id.toolbar2)
                ?.setTitle(getString(R.string.confirm_your_income));

            view?.findViewById<ButtonAsync>(R.id.next_bt)
                ?.setTitle(getString(R.string.confirm));
        }

        // Must be created before setupPayFrequency submits the list and before any prefill touches
        // currentList.
        payFrequencyAdapter = GridSelectionAdapter(requireContext(), true)

        requireView().findViewById<Toolbar>(R.id.toolbar2).setOnBackButtonClick {
            navigationListener?.moveBack()
        }

        // The amount, date and frequency-label views stay hidden until a pay frequency is selected
        // or prefilled.
        hideOtherFields()

        // Formats the pay amount as the user types and caps its length. Assigning filters replaces
        // any filters the edit text already had.
        requireView().findViewById<CurrencyField>(R.id.i_get_paid)
            .findViewById<AppCompatEditText>(R.id.value_et).apply {
                this.addTextChangedListener(NumberFormatTextWatcher(this))
                this.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
            }

        // Typing in the pay field removes its error marker straight away, without waiting for the
        // next submit.
        requireView().findViewById<CurrencyField>(R.id.i_get_paid).setOnTextChangedListener {
            requireView().findViewById<CurrencyField>(R.id.i_get_paid).clearError()
        }

        // Same formatting and cap for the benefits input, which has no clear-on-type listener; its
        // error is cleared only by a frequency change or by next.
        requireView().findViewById<CurrencyField>(R.id.centrelink_benefits)
            .findViewById<AppCompatEditText>(R.id.value_et).apply {
                this.addTextChangedListener(NumberFormatTextWatcher(this))
                this.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
            }

        requireView().findViewById<EditFieldPicker>(R.id.date_get_paid).setOnIconClickedListener {
            showDatePicker()
        }

        requireView().findViewById<ButtonAsync>(R.id.next_bt).setOnClickListener(this)

        requireView().findViewById<View>(R.id.get_paid_info).setOnClickListener(this)

        requireView().findViewById<View>(R.id.centrelink_benefits_info)
            .setOnClickListener(this)

        setupPayFrequency()
    }

    private fun setupPayFrequency() {

        // Starts with the frequency error label removed; showInvalidFields shows it again only for
        // the pay-frequency error.
        requireView().findViewById<View>(R.id.pay_frequency_error).remove()

        val selectionItems = mutableListOf<SelectionItem>()

        // Builds one grid item per lookup entry whose value is non-null. Position keeps the index
        // in the view model's list, so skipped entries leave gaps: [Weekly, null, Monthly] yields
        // positions 0 and 2. A null list produces an empty grid.
        viewModel.payFrequencySelectionList.value?.forEachIndexed { index, value ->

            value.value?.let { name ->
                selectionItems.add(
                    SelectionItem(
                        name = name,
                        position = index , lookUp = value
                    )
                )
            }
        }

        payFrequencyAdapter.submitList(selectionItems)

        requireView().findViewById<RecyclerView>(R.id.pay_frequency_rv).apply {
            // Three columns, so three frequencies fit on one row.
            layoutManager = GridLayoutManager(context, 3)
            adapter = this@IncomeDetailsFragment.payFrequencyAdapter
        }

        payFrequencyAdapter.hasSelectedItem()

        payFrequencyAdapter.setOnCheckChangedListener(object :
            GridSelectionAdapter.IOnCheckChangedListener {
            // Only the first selection is used. Each change clears the frequency errors before the
            // new choice is applied.
            override fun onCheckChanged(selections: List<SelectionItem>?) {

                requireView().findViewById<View>(R.id.pay_frequency_error).remove()

                clearOtherFieldsError()

                // Deselecting everything hides the dependent fields and reports -1 to the view
                // model as "no frequency".
                if (selections.isNullOrEmpty()) {
                    hideOtherFields()

                    viewModel.onFrequencySelected(-1)
                } else {
                    selections[0].position?.let {
                        viewModel.onFrequencySelected(it)
                    }
                    showOtherFields()

                    // The labels follow list position, so they match only if the view model lists
                    // weekly, fortnightly and monthly at indices 0, 1 and 2. Any other position
                    // leaves the labels unchanged.
                    when (selections[0].position) {
                        0 -> {
                            requireView().findViewById<AppCompatTextView>(R.id.get_paid_terms).text =
                                "Weekly"
                            requireView().findViewById<AppCompatTextView>(R.id.centrelink_terms).text =
                                "Weekly"
                        }
                        1 -> {
                            requireView().findViewById<AppCompatTextView>(R.id.get_paid_terms).text =
                                "Fortnightly"
                            requireView().findViewById<AppCompatTextView>(R.id.centrelink_terms).text =
                                "Fortnightly"
                        }
                        2 -> {
                            requireView().findViewById<AppCompatTextView>(R.id.get_paid_terms).text =
                                "Monthly"
                            requireView().findViewById<AppCompatTextView>(R.id.centrelink_terms).text =
                                "Monthly"
                        }
                    }
                }

                // Clears the grid's error styling after any change, whether selected or cleared.
                payFrequencyAdapter.hasError(false)
            }
        })
    }

    /**
     * Limits the picker to today through today plus payDateLimit days. For example, with a limit
     * of 19 and today being the 1st, the last selectable day is the 20th. The same calendar gives
     * both bounds, so minDate must be read before add moves it forward.
     */
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            requireContext(),
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )

        // Uses the current moment, so no earlier day can be picked.
        datePickerDialog.datePicker.minDate = calendar.timeInMillis

        calendar.add(Calendar.DATE, payDateLimit)

        datePickerDialog.datePicker.maxDate = calendar.timeInMillis

        datePickerDialog.show()
    }

    /**
     * DatePicker months are zero-based, and that value goes unchanged to both the view model and
     * the display formatter.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        viewModel.onNextPayDatePicked(year, month, dayOfMonth)

        // Shows the picked date in the field; the value the view model keeps comes from the call
        // above, not from this text.
        requireView().findViewById<EditFieldPicker>(R.id.date_get_paid).value =
            DateTimeFormatter.getAPIDisplayDate(year, month, dayOfMonth)

        requireView().findViewById<EditFieldPicker>(R.id.date_get_paid).clearError()
    }

    /**
     * Counterpart of hideOtherFields, acting on the same five views.
     */
    private fun showOtherFields() {
        requireView().findViewById<View>(R.id.i_get_paid).show()
        requireView().findViewById<View>(R.id.date_get_paid).show()
        requireView().findViewById<View>(R.id.centrelink_benefits).show()
        requireView().findViewById<View>(R.id.get_paid_terms).show()
        requireView().findViewById<View>(R.id.centrelink_terms).show()
    }

    private fun hideOtherFields() {
        requireView().findViewById<View>(R.id.i_get_paid).hide()
        requireView().findViewById<View>(R.id.date_get_paid).hide()
        requireView().findViewById<View>(R.id.centrelink_benefits).hide()
        requireView().findViewById<View>(R.id.get_paid_terms).hide()
        requireView().findViewById<View>(R.id.centrelink_terms).hide()
    }

    private fun setupViewModel() {

        viewModel.incomeDetailsState.observe(viewLifecycleOwner) { uiState ->
            renderUiState(uiState)
        }

        // Case-insensitive match, so "monthly" also gives a 30-day window; every other frequency
        // gives 19. A null value leaves the current limit as it is.
        viewModel.payFrequency.observe(viewLifecycleOwner) {
            it?.let {
                payDateLimit = if (it.value.equals("Monthly", true)) {
                    30
                } else {
                    19
                }
            }
        }
    }

    private fun renderUiState(uiState: IncomeDetailsState) {

        Console.log("@IncomDetailsFragment uiState? $uiState")

        // Runs for every state, so any state other than Loading stops the button's progress
        // indicator.
        handleLoadingState(uiState)

        when (uiState) {
            is Proceed -> {
                // Proceed and Exit both advance to the next step the same way.
                navigationListener?.moveNext()
            }

            is InvalidFields -> {
                showInvalidFields(uiState)
            }

            is Error -> {
                requireActivity().showQuickToast(uiState.error)
            }

            is Exit -> {
                navigationListener?.moveNext()
            }

            is ConfirmChange -> {

            }

            is AutoFillFields -> {
                prefillFields(
                    uiState.payFrequency,
                    uiState.salary,
                    uiState.nextPayDate,
                    uiState.benefits
                )
            }

            else -> {

            }
        }
    }

    /**
     * Restores saved answers. The frequency is matched to grid items by exact, case-sensitive
     * name. A match is marked selected and added to the adapter, and the raw frequency string
     * becomes both term labels before the dependent fields are shown. The integer amounts are
     * turned into strings for the currency fields.
     */
    private fun prefillFields(
        payFrequency: String?,
        salary: Int?,
        nextPayDate: String?,
        benefits: Int?
    ) {
        payFrequency?.let {
            val items = payFrequencyAdapter.currentList

            for (item in items) {
                if (item.name == payFrequency) {
                    item.isSelected = true

                    payFrequencyAdapter.addSelectedItem(item)
                    (requireView().findViewById<AppCompatTextView>(R.id.get_paid_terms)).text =
                        payFrequency
                    (requireView().findViewById<AppCompatTextView>(R.id.centrelink_terms)).text =
                        payFrequency
                    showOtherFields()
                }
            }
        }

        salary?.let {
            requireView().findViewById<CurrencyField>(R.id.i_get_paid).setValue(it.toString())
        }

        nextPayDate?.let {
            requireView().findViewById<EditFieldPicker>(R.id.date_get_paid).value = nextPayDate
        }

        benefits?.let {
            requireView().findViewById<CurrencyField>(R.id.centrelink_benefits).setValue(
                it.toString())
        }
    }

    private fun setCheckByName(viewGroup: ViewGroup, name: String) {
        (0..viewGroup.childCount).forEach { index ->
            val view = viewGroup.getChildAt(index)
            if (view is CheckBox) {
                if (view.text.toString().equals(name, true)) {
                    view.isChecked = true
                    return
                }
            }
        }
    }

    private fun showInvalidFields(uiState: InvalidFields) {
        // InvalidFields carries string resource ids, and each field is flagged only when its id
        // matches the expected error. Both pay-rate errors produce the same error marker on the
        // pay field.
        if (uiState.payFrequency == R.string.error_pay_frequency) {
            payFrequencyAdapter.hasError(true)
            requireView().findViewById<View>(R.id.pay_frequency_error).show()
        }

        if (uiState.payRate == R.string.error_pay_rate_0) {
            requireView().findViewById<CurrencyField>(R.id.i_get_paid).showError()
        } else if (uiState.payRate == R.string.error_pay_rate_1) {
            requireView().findViewById<CurrencyField>(R.id.i_get_paid).showError()
        }

        if (uiState.nextPayDate == R.string.error_next_pay_date) {
            requireView().findViewById<EditFieldPicker>(R.id.date_get_paid).showError()
        }
    }

    private fun handleLoadingState(uiState: IncomeDetailsState) {
        // Loading is compared by equality, so it is matched as a single shared instance rather
        // than by type.
        if (uiState == Loading) {
            requireView().findViewById<ButtonAsync>(R.id.next_bt).startProgress()
        } else {
            requireView().findViewById<ButtonAsync>(R.id.next_bt).stopProgress()
        }
    }

    /**
     * Takes string resource ids and resolves them before building the dialog.
     */
    private fun showFieldInfoDialog(title: Int, text: Int) {
        FieldInfoDialog(
            requireContext(), getString(title), getString(text)
        ).show()
    }

    private fun showCheckboxError(viewGroup: ViewGroup) {
        (0..viewGroup.childCount).forEach { index ->
            val view = viewGroup.getChildAt(index)
            if (view is CheckBox) {
                view.setBackgroundResource(R.drawable.shape_checkbox_error)
            }
        }
    }

    private fun clearCheckboxError(viewGroup: ViewGroup) {
        (0..viewGroup.childCount).forEach { index ->
            val view = viewGroup.getChildAt(index)
            if (view is CheckBox) {
                view.setBackgroundResource(R.drawable.selector_radio_btn)
            }
        }
    }

    /**
     * The grid's own error styling is not cleared here; that is done by hasError(false) in the
     * selection listener.
     */
    private fun clearOtherFieldsError() {
        requireView().findViewById<CurrencyField>(R.id.i_get_paid).clearError()
        requireView().findViewById<EditFieldPicker>(R.id.date_get_paid).clearError()
        requireView().findViewById<CurrencyField>(R.id.centrelink_benefits).clearError()
        requireView().findViewById<View>(R.id.pay_frequency_error).remove()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.get_paid_info -> {
                showFieldInfoDialog(
                    R.string.employment_income,
                    R.string.employment_income_desc2,
                )
            }

            R.id.centrelink_benefits_info -> {
                showFieldInfoDialog(
                    R.string.label_centrelink_benefits,
                    R.string.label_government_benefits_desc
                )
            }

            // Clears old errors first, so only the fields named in the next InvalidFields state
            // are marked. A blank benefits field is sent as "0", while salary is passed exactly as
            // typed, even if blank, which leaves its validation to the view model.
            R.id.next_bt -> {

                clearOtherFieldsError()

                track(MMAnalyticsEvents.LoanApplicationYourIncomeContinue)

                val benefits = requireView().findViewById<CurrencyField>(R.id.centrelink_benefits)
                    .getValue().ifBlank { "0" }

                val salary =
                    requireView().findViewById<CurrencyField>(R.id.i_get_paid).getValue()

                viewModel.onContinue(salary, benefits)
            }
        }
    }
}
