/*
 * Collects a refinance applicant's income: a pay frequency chosen from a three-column grid, a pay
 * amount, a next pay date and government benefits. The activity reads the application form and
 * loan duration from its launch intent and hands them to a RefinanceApplicationViewModel. It then
 * renders each state that view model posts: prefilled values, per-field errors, or a request to
 * open the monthly expenses screen. Input flows the other way: frequency changes and the picked
 * date reach the view model as they happen, and the confirm button sends the two amount strings
 * for the view model to judge. The amount, date and benefits fields are shown when a frequency is
 * selected and hidden when the selection is cleared.
 */
package au.com.dravalix.dravalix.ui.refinance.application

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.DatePicker
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.CurrencyField
import au.com.dravalix.dravalix.core.widgets.EditFieldPicker
import au.com.dravalix.dravalix.core.widgets.NumberFormatTextWatcher
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialog
import java.util.Calendar

/**
 * The activity is the click listener for the confirm button and both term labels, and the date
 * listener for the pay date dialog.
 */
class ConfirmYourIncomeActivity : BaseActivity(), View.OnClickListener,
    DatePickerDialog.OnDateSetListener {

    /**
     * Assigned in setupViewModel, so any use before that call in onCreate throws.
     */
    private lateinit var viewModel: RefinanceApplicationViewModel
    /**
     * The grid, the prefill and the error display all share this one adapter and its list of
     * selections.
     */
    private val payFrequencyAdapter = GridSelectionAdapter(this, true)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_v2)

        // The view model must exist and load the frequencies before setupUi, because
        // setupPayFrequency builds the choices from that list. Its autofill state reaches the
        // observer only once the screen starts, after setupUi, so it finds its frequency among the
        // choices.
        setupViewModel()
        viewModel.initialLoadIncomeDetails()
        setupUi()
    }

    private fun setupUi() {
        findViewById<Toolbar>(R.id.toolbar2).apply {
            setOnBackButtonClick {
                onBackPressed()
            }
            setSubHeader(getString(R.string.eightypercent))
            setTitle(getString(R.string.confirm_your_income))
        }
        findViewById<ButtonAsync>(R.id.next_bt).apply {
            setTitle(getString(R.string.confirm))
        }

        findViewById<CurrencyField>(R.id.i_get_paid).apply {
            // Inside apply, findViewById runs on the CurrencyField itself, so value_et is that
            // field's own inner input and not another view with the same id.
            val amountTextInput = findViewById<AppCompatEditText>(R.id.value_et)
            amountTextInput.addTextChangedListener(NumberFormatTextWatcher(amountTextInput))
            // The 10-character cap counts every character in the box, including any the watcher
            // adds.
            amountTextInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LENGTH))
        }

        findViewById<CurrencyField>(R.id.centrelink_benefits).apply {
            val amountTextInput = findViewById<AppCompatEditText>(R.id.value_et)
            amountTextInput.addTextChangedListener(NumberFormatTextWatcher(amountTextInput))
            amountTextInput.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LENGTH))
        }
        findViewById<EditFieldPicker>(R.id.date_get_paid).apply {
            setOnIconClickedListener {
                showDatePicker()
            }
        }

        // All three views share one listener, and onClick tells them apart by id.
        findViewById<ButtonAsync>(R.id.next_bt).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.get_paid_terms).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.centrelink_terms).setOnClickListener(this)

        setupPayFrequency()
    }

    /**
     * Items are built from the view model's current list only. Entries whose value is null are
     * skipped, but position keeps the original index. If entry 0 has no value, the first item
     * shown has position 1, so positions stay in step with the view model's indices.
     */
    private fun setupPayFrequency() {
        val items = ArrayList<SelectionItem>()
        viewModel.getPayFrequencySelectionList().value?.forEachIndexed { index, item ->
            item.value?.let { items.add(SelectionItem(name = it, position = index, lookUp = item)) }
        }
        payFrequencyAdapter.submitList(items)

        findViewById<RecyclerView>(R.id.pay_frequency_rv).apply {
            layoutManager = GridLayoutManager(context, 3)
            adapter = payFrequencyAdapter
        }
        payFrequencyAdapter.setOnCheckChangedListener(object :
            GridSelectionAdapter.IOnCheckChangedListener {
            // Field errors are cleared first on every change. Only the first selection counts. An
            // empty selection hides the fields and reports -1 to the view model. The grid's error
            // highlight is always removed at the end.
            override fun onCheckChanged(selections: List<SelectionItem>?) {
                clearOtherFieldsError()
                if (!selections.isNullOrEmpty()) {
                    selections[0].position?.let {
                        viewModel.onFrequencySelected(
                            it
                        )
                    }
                    showOtherFields()

                    // The label text comes from the position, not from the item's name, and a
                    // position above 2 leaves the previous text in place.
                    when (selections[0].position) {
                        0 -> {
                            findViewById<AppCompatTextView>(R.id.get_paid_terms).text =
                                "weekly"

                            findViewById<AppCompatTextView>(R.id.centrelink_terms).text =
                                "weekly"
                        }
                        1 -> {
                            findViewById<AppCompatTextView>(R.id.get_paid_terms).text =
                                "fortnightly"

                            findViewById<AppCompatTextView>(R.id.centrelink_terms).text =
                                "fortnightly"
                        }
                        2 -> {
                            findViewById<AppCompatTextView>(R.id.get_paid_terms).text =
                                "monthly"

                            findViewById<AppCompatTextView>(R.id.centrelink_terms).text =
                                "monthly"
                        }
                    }
                } else {
                    hideOtherFields()
                    viewModel.onFrequencySelected(-1)
                }
                payFrequencyAdapter.hasError(false)
            }
        })
    }

    private fun hideOtherFields() {
        findViewById<CurrencyField>(R.id.i_get_paid).hide()
        findViewById<EditFieldPicker>(R.id.date_get_paid).hide()
        findViewById<CurrencyField>(R.id.centrelink_benefits).hide()
        findViewById<AppCompatTextView>(R.id.get_paid_terms).hide()
        findViewById<AppCompatTextView>(R.id.centrelink_terms).hide()
    }

    private fun showOtherFields() {
        findViewById<CurrencyField>(R.id.i_get_paid).show()
        findViewById<EditFieldPicker>(R.id.date_get_paid).show()
        findViewById<CurrencyField>(R.id.centrelink_benefits).show()
        findViewById<AppCompatTextView>(R.id.get_paid_terms).show()
        findViewById<AppCompatTextView>(R.id.centrelink_terms).show()
    }

    /**
     * The dialog opens on today. The minimum is set before calendar.add moves the calendar, so it
     * is the current instant. Opened on the 1st of a month, the latest day allowed is the 20th.
     */
    private fun showDatePicker() {
        val calendar = Calendar.getInstance()
        val dialog = DatePickerDialog(
            this,
            this,
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        )
        dialog.datePicker.minDate = calendar.timeInMillis
        calendar.add(Calendar.DAY_OF_MONTH, PAY_DATE_LIMIT)
        dialog.datePicker.maxDate = calendar.timeInMillis
        dialog.show()
    }

    /**
     * Only direct CheckBox children are reset; nested groups are not searched.
     */
    private fun clearCheckboxError(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val nextChild = viewGroup.getChildAt(i)
            if (nextChild is CheckBox) {
                nextChild.setBackgroundResource(R.drawable.selector_radio_btn)
            }
        }
    }

    private fun clearOtherFieldsError() {
        findViewById<CurrencyField>(R.id.i_get_paid).clearError()
        findViewById<EditFieldPicker>(R.id.date_get_paid).clearError()
        findViewById<CurrencyField>(R.id.centrelink_benefits).clearError()
    }

    /**
     * The cast makes a missing form extra fail here, while a missing duration falls back to 0.
     * ViewModelProvider keeps one view model for this activity across configuration changes, so
     * the factory arguments are used only when it is first created.
     */
    private fun setupViewModel() {
        val sharedPrefManager = SharedPrefManager.instance
        val application =
            intent.getParcelableExtra<LoanApplicationForm>(EXTRA_APPLICATION_FORM) as LoanApplicationForm
        val loanDuration = intent.getIntExtra(EXTRA_LOAN_DURATION, 0)
        val viewModel = ViewModelProvider(
            this,
            RefinanceApplicationVMFactory(
                sharedPrefManager = sharedPrefManager,
                loanApplicationForm = application,
                loanDuration = loanDuration
            )
        ).get(RefinanceApplicationViewModel::class.java)

        viewModel.getRefinanceApplicationState().observe(this) {
            renderUi(it)
        }

        // The observer can run only once the activity is started, and this assignment happens
        // before then.
        this.viewModel = viewModel
    }

    /**
     * Opening the expenses screen leaves this activity on the back stack.
     */
    private fun renderUi(uiState: RefinanceApplicationState) {
        when (uiState) {
            is RefinanceApplicationState.LaunchMonthlyExpenses -> {
                ConfirmYourMonthlyExpensesActivity.launch(
                    activity = this,
                    loanApplicationForm = uiState.loanApplicationForm,
                    loanDuration = uiState.loanDuration
                )
            }
            is RefinanceApplicationState.AutoFillFieldsIncome -> {
                prefillFields(
                    payFrequency = uiState.payFrequency,
                    payRate = uiState.salary,
                    nextPayDate = uiState.nextPayDate,
                    govBenefits = uiState.benefits
                )
            }
            is RefinanceApplicationState.InvalidFieldsIncome -> {
                showInvalidFields(uiState)
            }
        }
    }

    /**
     * Null arguments leave their fields untouched, and the two amounts are written as plain
     * integer text.
     */
    private fun prefillFields(
        payFrequency: String?,
        payRate: Int?,
        nextPayDate: String?,
        govBenefits: Int?
    ) {
        payFrequency?.let {
            // Names are compared exactly, including case. A match is marked selected in the
            // adapter, and its raw name is used as the term label text rather than the
            // position-based text that a user selection sets.
            payFrequencyAdapter.currentList.forEach { dataItem ->
                if (dataItem.name == it) {
                    dataItem.isSelected = true
                    payFrequencyAdapter.addSelectedItem(dataItem)

                    findViewById<AppCompatTextView>(R.id.get_paid_terms).text = it
                    findViewById<AppCompatTextView>(R.id.centrelink_terms).text = it
                    showOtherFields()
                }
            }
        }
        payRate?.let {
            findViewById<CurrencyField>(R.id.i_get_paid).value = it.toString()
        }
        nextPayDate?.let {
            findViewById<EditFieldPicker>(R.id.date_get_paid).value = it
        }
        govBenefits?.let {
            findViewById<CurrencyField>(R.id.centrelink_benefits).value = it.toString()
        }
    }

    /**
     * Checks the first direct CheckBox whose text equals the name, ignoring case, and then stops.
     */
    private fun setCheckByName(viewGroup: ViewGroup, name: String) {
        for (i in 0 until viewGroup.childCount) {
            val nextChild = viewGroup.getChildAt(i)
            if (nextChild is CheckBox) {
                if (nextChild.text.toString().equals(name, ignoreCase = true)) {
                    nextChild.isChecked = true
                    return
                }
            }
        }
    }

    /**
     * Each field carries a string resource id. A field is highlighted only when its id equals the
     * expected error id, and any other value, including none, leaves the field unmarked.
     */
    private fun showInvalidFields(uiState: RefinanceApplicationState.InvalidFieldsIncome) {
        if (uiState.payFrequency == R.string.error_pay_frequency) {
            payFrequencyAdapter.hasError(true)
        }
        when (uiState.payRate) {
            // Both pay rate error ids produce the same highlight on the amount field.
            R.string.error_pay_rate_0 -> {
                findViewById<CurrencyField>(R.id.i_get_paid).showError()
            }
            R.string.error_pay_rate_1 -> {
                findViewById<CurrencyField>(R.id.i_get_paid).showError()
            }
        }
        if (uiState.nextPayDate == R.string.error_next_pay_date) {
            findViewById<EditFieldPicker>(R.id.date_get_paid).showError()
        }
        if (uiState.govBenefits == R.string.error_gov_benefits) {
            findViewById<CurrencyField>(R.id.centrelink_benefits).showError()
        }
    }

    /**
     * Applies the error background to direct CheckBox children only, matching clearCheckboxError.
     */
    private fun showCheckboxError(viewGroup: ViewGroup) {
        for (i in 0 until viewGroup.childCount) {
            val nextChild = viewGroup.getChildAt(i)
            if (nextChild is CheckBox) {
                nextChild.setBackgroundResource(R.drawable.shape_checkbox_error)
            }
        }
    }

    private fun showFieldInfoDialog(titleRes: Int, descRes: Int) {
        FieldInfoDialog(
            this,
            getString(titleRes),
            getString(descRes)
        ).show()
    }

    /**
     * The clicked id is compared with the ids looked up again here, so a null view matches no
     * branch.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<ButtonAsync>(R.id.next_bt).id -> {
                // Clearing first means only errors from this attempt remain. The frequency and
                // date are not read here because the view model already holds them from earlier
                // callbacks.
                clearOtherFieldsError()
                val salary = findViewById<CurrencyField>(R.id.i_get_paid).value
                val benefits = findViewById<CurrencyField>(R.id.centrelink_benefits).value
                viewModel.onConfirmIncome(salary, benefits)
            }
            findViewById<AppCompatTextView>(R.id.get_paid_terms).id -> {
                showFieldInfoDialog(
                    R.string.employment_income,
                    R.string.employment_income_desc
                )
            }
            findViewById<AppCompatTextView>(R.id.centrelink_terms).id -> {
                showFieldInfoDialog(
                    R.string.label_centrelink_benefits,
                    R.string.label_centrelink_benefits_desc
                )
            }
        }
    }

    /**
     * DatePicker reports the month zero-based. It is passed unchanged to both the view model and
     * the formatter that fills the displayed value.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        viewModel.onNextPayDatePicked(year, month, dayOfMonth)
        findViewById<EditFieldPicker>(R.id.date_get_paid).value =
            DateTimeFormatter.getAPIDate(year, month, dayOfMonth)
    }

    companion object {
        /**
         * The extra keys are shared by launch, which writes them, and setupViewModel, which reads
         * them.
         */
        private const val EXTRA_APPLICATION_FORM = "extra_application_form"
        private const val EXTRA_LOAN_DURATION = "extra_loan_duration"
        private const val MAX_LENGTH = 10
        /**
         * The number of days after today that the pay date picker allows.
         */
        private const val PAY_DATE_LIMIT = 19

        /**
         * Both extras must be supplied here, because setupViewModel casts the form without a null
         * check.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            loanDuration: Int
        ) {
            val intent = Intent(activity, ConfirmYourIncomeActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_LOAN_DURATION, loanDuration)
            activity.startActivity(intent)
        }
    }
}
