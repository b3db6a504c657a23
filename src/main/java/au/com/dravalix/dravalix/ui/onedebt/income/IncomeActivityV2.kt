/*
 * Collects the income step of a loan application: pay frequency, pay amount, next pay date and
 * benefits. onCreate builds the ViewModel from the form passed in the intent, then wires the
 * views. Choosing a frequency in the grid reveals the other fields and reports the choice to the
 * ViewModel. Continue sends the typed values to the ViewModel, which emits states. renderUiState
 * turns each state into a button spinner, a jump to the expense screen, field errors, prefilled
 * values or a toast. setupViewModel must run before setupUi, because setupUi reads the ViewModel's
 * form and frequency list.
 */
package au.com.dravalix.dravalix.ui.onedebt.income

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
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.widgets.NumberFormatTextWatcher
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialog
import au.com.dravalix.dravalix.ui.onedebt.employment.ApplicationEmploymentDetailsActivityV2
import au.com.dravalix.dravalix.ui.onedebt.expense.ExpenseActivityV2
import kotlinx.android.synthetic.main.activity_income_v2.*
import java.util.Calendar

class IncomeActivityV2 : BaseActivity(), View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private lateinit var viewModel: IncomeDetailsViewModelV2
    /**
     * Created at field initialisation with this activity as context; it is attached to the grid
     * only in setupPayFrequency.
     */
    private var payFrequencyAdapter = GridSelectionAdapter(this, true)
    /**
     * How many days after today the date picker allows. It starts at PAY_DATE_LIMIT (19), and the
     * payFrequency observer sets it to 30 for Monthly and back to 19 for anything else.
     */
    private var payDateLimit: Int = PAY_DATE_LIMIT

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_income_v2)

        // Order matters: setupUi dereferences viewModel, which is lateinit and would throw if
        // still unset.
        setupViewModel()
        setupUi()

        // The extra is absent when launch is called with null, so the flag falls back to false and
        // the out animation plays; onBackPressed reads the same flag.
        isCameFromPreviousStep = intent.getBooleanExtra("extra_came_from_previous_step", false)
        if (isCameFromPreviousStep) inAnim() else outAnim()
    }

    private fun setupUi() {
        setTransparentStatusBar()

        // Only REPEAT applications get the confirm wording; other types keep the layout's titles.
        if (viewModel.loanApplicationForm.loanApplicationType == LoanApplicationType.REPEAT) {
            toolbar2.setTitle(getString(R.string.confirm_your_income))
            next_bt.setTitle(getString(R.string.confirm))
        }

        toolbar2.setOnBackButtonClick { onBackPressed() }

        // The amount, date and benefit fields stay hidden until a frequency is selected or
        // prefilled.
        hideOtherFields()

        // Both money fields take a number-format watcher and a 10-character cap (MAX_LENGTH).
        i_get_paid.findViewById<AppCompatEditText>(R.id.value_et).apply {
            addTextChangedListener(NumberFormatTextWatcher(this))
            filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        }
        // Typing clears the pay field's error; the benefits field has no such listener.
        i_get_paid.setOnTextChangedListener { i_get_paid.clearError() }
        centrelink_benefits.findViewById<AppCompatEditText>(R.id.value_et).apply {
            addTextChangedListener(NumberFormatTextWatcher(this))
            filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        }
        date_get_paid.setOnIconClickedListener { showDatePicker() }

        next_bt.setOnClickListener(this)
        get_paid_terms.setOnClickListener(this)
        centrelink_terms.setOnClickListener(this)

        setupPayFrequency()
    }

    private fun setupPayFrequency() {
        pay_frequency_error.remove()
        val payFrequencyList = mutableListOf<SelectionItem>()
        // Lookups with a null value are skipped, but position keeps the original index. For
        // example, [Weekly, null, Monthly] gives positions 0 and 2.
        viewModel.payFrequencySelectionList.value?.forEachIndexed { index, value ->
            value.value?.let {
                payFrequencyList.add(
                    SelectionItem(
                        name = it,
                        position = index,
                        lookUp = value
                    )
                )
            }
        }
        payFrequencyAdapter.submitList(payFrequencyList)
        pay_frequency_rv.apply {
            // Three columns, so three frequencies fit on one row.
            layoutManager = GridLayoutManager(context, 3)
            adapter = payFrequencyAdapter
        }
        payFrequencyAdapter.setOnCheckChangedListener(object :
            GridSelectionAdapter.IOnCheckChangedListener {
            override fun onCheckChanged(selections: List<SelectionItem>?) {
                // Every selection change first wipes the earlier validation errors.
                clearOtherFieldsError()
                if (!selections.isNullOrEmpty()) {
                    // Only the first selection is used; the adapter's second constructor flag is
                    // left as given.
                    selections[0].position?.let {
                        viewModel.onFrequencySelected(
                            it
                        )
                    }
                    showOtherFields()
                    // The term labels are chosen by position 0, 1 or 2, not by the item's name;
                    // any other position leaves them unchanged.
                    when (selections[0].position) {
                        0 -> {
                            get_paid_terms.text = "Weekly"
                            centrelink_terms.text = "Weekly"
                        }
                        1 -> {
                            get_paid_terms.text = "Fortnightly"
                            centrelink_terms.text = "Fortnightly"
                        }
                        2 -> {
                            get_paid_terms.text = "Monthly"
                            centrelink_terms.text = "Monthly"
                        }
                        else -> {}
                    }
                } else {
                    // Clearing the selection sends -1 to the ViewModel.
                    hideOtherFields()
                    viewModel.onFrequencySelected(-1)
                }
                payFrequencyAdapter.hasError(false)
            }
        })
    }

    private fun showDatePicker() {
        // The picker opens on today, which is also the minimum. c is then moved forward, so the
        // maximum is today plus payDateLimit. For example, from the 1st, Monthly allows up to the
        // 31st, and other frequencies up to the 20th.
        val c = Calendar.getInstance()
        DatePickerDialog(this, this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).apply {
            datePicker.minDate = c.timeInMillis
            c.add(Calendar.DAY_OF_MONTH, payDateLimit)
            datePicker.maxDate = c.timeInMillis
            show()
        }
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // month comes from DatePicker and is passed unchanged to both the ViewModel and the
        // display formatter.
        viewModel.onNextPayDatePicked(year, month, dayOfMonth)
        date_get_paid.setValue(DateTimeFormatter.getAPIDisplayDate(year, month, dayOfMonth))
        date_get_paid.clearError()
    }

    private fun showOtherFields() {
        i_get_paid.show()
        date_get_paid.show()
        centrelink_benefits.show()
        get_paid_terms.show()
        centrelink_terms.show()
    }

    private fun hideOtherFields() {
        i_get_paid.hide()
        date_get_paid.hide()
        centrelink_benefits.hide()
        get_paid_terms.hide()
        centrelink_terms.hide()
    }

    private fun setupViewModel() {
        // The cast fails with an exception if the form extra is missing, so every caller must go
        // through launch or launchNext.
        val loanApplicationForm =
            intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm
        val vmFactory = IncomeDetailsVMFactoryV2(
            SharedPrefManager.instance,
            loanApplicationForm
        )
        // ViewModelProvider reuses an existing ViewModel for this activity, so the factory's
        // arguments matter only on first creation.
        viewModel = ViewModelProvider(this, vmFactory)[IncomeDetailsViewModelV2::class.java]
        viewModel.incomeDetailsState.observe(this, androidx.lifecycle.Observer {
            renderUiState(it)
        })
        viewModel.payFrequency.observe(this, androidx.lifecycle.Observer { frequency ->
            frequency?.let {
                // The comparison ignores case, so "monthly" also selects the 30-day limit.
                payDateLimit = if (it.value.equals("Monthly", true)) 30 else PAY_DATE_LIMIT
            }
        })
    }

    private fun renderUiState(uiState: IncomeDetailsStateV2) {
        // Runs before the when, so every state except Loading stops the button spinner.
        handleLoadingState(uiState)
        when (uiState) {
            is IncomeDetailsStateV2.Proceed -> ExpenseActivityV2.launch(
                this,
                uiState.data,
                true
            )
            is IncomeDetailsStateV2.InvalidFields -> showInvalidFields(uiState)
            is IncomeDetailsStateV2.AutoFillFields -> prefillFields(
                uiState.payFrequency,
                uiState.salary,
                uiState.nextPayDate,
                uiState.benefits
            )
            is IncomeDetailsStateV2.Error -> showQuickToast(uiState.error)
        }
    }

    private fun prefillFields(
        payFrequency: String?,
        salary: Int?,
        nextPayDate: String?,
        benefits: Int?
    ) {
        // Items are matched by exact, case-sensitive name against the adapter's current list, so
        // the list must already be submitted. Unlike a tap, the term labels use the name itself
        // rather than the position mapping.
        payFrequency?.let {
            payFrequencyAdapter.currentList.forEach { item ->
                if (item.name == it) {
                    item.isSelected = true
                    payFrequencyAdapter.addSelectedItem(item)
                    get_paid_terms.text = it
                    centrelink_terms.text = it
                    showOtherFields()
                }
            }
        }
        salary?.let {
            i_get_paid.setValue(it.toString())
        }

        nextPayDate?.let {
            date_get_paid.setValue(it)
        }

        benefits?.let {
            centrelink_benefits.setValue(it.toString())
        }
    }

    /**
     * Checks the first CheckBox child whose text matches name, ignoring case, then stops.
     * Non-CheckBox children and null results from getChildAt are passed over.
     */
    private fun ViewGroup.setCheckByName(name: String) {
        for (index in 0..(childCount)) {
            // Looping through all the child views
            val iv: View? = getChildAt(index)
            // Check whether the child view is instance of CheckBox
            if (iv is CheckBox) {
                val checkBox: CheckBox = iv as CheckBox
                if (checkBox.text.toString().equals(name, true)) {
                    checkBox.isChecked = true
                    return
                }
            }
        }
    }

    // Handles all invalid fields error on UI
    private fun showInvalidFields(uiState: IncomeDetailsStateV2.InvalidFields) {
        // Each field shows an error only when its state carries the exact expected string
        // resource; any other id is ignored.
        uiState.payFrequency.takeIf { it == R.string.error_pay_frequency }?.apply {
            payFrequencyAdapter.hasError(true)
            pay_frequency_error.show()
        }

        // Both pay-rate error ids mark the same field; the message text is not set here.
        when (uiState.payRate) {
            R.string.error_pay_rate_0 -> {
                i_get_paid.showError()
            }
            R.string.error_pay_rate_1 -> {
                i_get_paid.showError()
            }
            else -> {}
        }
        uiState.nextPayDate.takeIf { it == R.string.error_next_pay_date }
            ?.apply { date_get_paid.showError() }
    }

    private fun handleLoadingState(uiState: IncomeDetailsStateV2) {
        when (uiState) {
            // Loading is compared as a single object, not with an is-check.
            IncomeDetailsStateV2.Loading -> next_bt.startProgress()
            else -> next_bt.stopProgress()
        }
    }

    private fun showFieldInfoDialog(title: Int, text: Int) {
        // Resolves both string resources and shows them as a title and body dialog.
        FieldInfoDialog(
            this,
            getString(title),
            getString(text)
        ).show()
    }

    /**
     * Clears the field errors and removes the frequency error text; the adapter's own error flag
     * is cleared separately in onCheckChanged.
     */
    private fun clearOtherFieldsError() {
        i_get_paid.clearError()
        date_get_paid.clearError()
        centrelink_benefits.clearError()
        pay_frequency_error.remove()
    }

    /**
     * When this screen was not reached forward from the previous step, the employment screen is
     * relaunched with the current form before finishing. super.onBackPressed is not called; finish
     * and outAnim handle the exit.
     */
    override fun onBackPressed() {
        if (!isCameFromPreviousStep)
            ApplicationEmploymentDetailsActivityV2.launch(
                this,
                viewModel.loanApplicationForm,
                false
            )
        finish()
        outAnim()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.next_bt -> {
                // Old errors are cleared before validation, so only the errors from this attempt
                // remain.
                clearOtherFieldsError()
                track(MMAnalyticsEvents.LoanApplicationYourIncomeContinue)
                // Validation happens in the ViewModel. A blank benefits field is sent as "0", but
                // the pay amount is sent exactly as typed.
                viewModel.onContinue(
                    payRate = i_get_paid.value,
                    benefits = centrelink_benefits.value.ifBlank { "0" }
                )
            }
            R.id.get_paid_terms -> showFieldInfoDialog(
                R.string.employment_income,
                R.string.employment_income_desc2
            )
            R.id.centrelink_terms -> showFieldInfoDialog(
                R.string.label_centrelink_benefits,
                R.string.label_government_benefits_desc
            )
        }
    }

    companion object {
        /**
         * Default next-pay-date window in days for non-monthly frequencies.
         */
        private const val PAY_DATE_LIMIT = 19
        private const val MAX_LENGTH = 10
        private const val REQUEST_CODE_EXPENSE = 2
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_FORM_DATA = "extra_form_data"
        private const val EXTRA_REQUEST_LIMIT = "extra_request_limit"
        private const val EXTRA_UPDATE_CREDIT_LIMIT = "extra_update_credit_limit"
        private const val EXTRA_CONFIRM = "extra_confirm_mode"

        fun launch(activity: Activity, loanApplicationForm: LoanApplicationForm, isCameFromPreviousStep: Boolean? = null) {
            Intent(activity, IncomeActivityV2::class.java).apply {
                putExtra(EXTRA_FORM, loanApplicationForm)
                // The flag is written only when non-null; onCreate then reads false for null.
                isCameFromPreviousStep?.let {
                    putExtra("extra_came_from_previous_step", it)
                }
                activity.startActivity(this)
            }
        }

        fun launchNext(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            requestCode: Int,
            isCameFromPreviousStep: Boolean? = null
        ) {
            Intent(activity, IncomeActivityV2::class.java).apply {
                putExtra(EXTRA_FORM, loanApplicationForm)
                isCameFromPreviousStep?.let {
                    putExtra("extra_came_from_previous_step", it)
                }
                // Same extras as launch, but started for a result with the caller's request code.
                activity.startActivityForResult(this, requestCode)
            }
        }

    }
}
