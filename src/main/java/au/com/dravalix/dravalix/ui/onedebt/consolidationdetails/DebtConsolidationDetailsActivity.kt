/*
 * Shows the debts a user wants to consolidate and lets them add, edit and delete entries before
 * continuing the loan application. The screen keeps its own list of CustomerDebt. After every
 * change it rebuilds the rows, totals the balances and hands the list to
 * DebtConsolidationDetailsVM. The view model's state LiveData drives the screen: a loaded
 * application fills the list, Loading spins the next button, Proceed opens ReqAddtlFundsActivity,
 * InvalidAmount shows inline errors and Error shows a toast. onCreate must set isRepeat before
 * setupUI and create the view model before any list update, because updateList calls it.
 */
package au.com.dravalix.dravalix.ui.onedebt.consolidationdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse
import au.com.dravalix.dravalix.core.widgets.dialog.AddDebtDialog
import au.com.dravalix.dravalix.core.widgets.dialog.EditDebtDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialogV3
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates
import au.com.dravalix.dravalix.ui.onedebt.additionaldetails.AdditionalDetailsActivityV2
import au.com.dravalix.dravalix.ui.onedebt.request_addtl_funds.ReqAddtlFundsActivity
import kotlinx.android.synthetic.main.activity_debt_consolidation_details.*

class DebtConsolidationDetailsActivity : BaseActivity(), View.OnClickListener {

    // Keeps the add or edit dialogs from stacking. It is set when a dialog is shown and cleared by
    // that dialog's dismiss listener.
    private var isDialogShown = false
    // Picks both the toolbar subheader and where back navigation goes.
    private var isRepeat = false
    private lateinit var viewModel: DebtConsolidationDetailsVM

    companion object {
        /**
         * The came-from-previous-step flag and the error are written only when they are non-null,
         * so hasExtra(EXTRA_ERROR) on the receiving side tells whether an error was passed.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            isCameFromPreviousStep: Boolean? = null,
            isRepeat: Boolean? = false,
            error: String? = null,
        ) {
            val intent = Intent(activity, DebtConsolidationDetailsActivity::class.java)
            intent.putExtra(EXTRA_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_IS_REPEAT, isRepeat)
            isCameFromPreviousStep?.let {
                intent.putExtra("extra_came_from_previous_step", it)
            }
            error?.let{
                intent.putExtra(EXTRA_ERROR, error)
            }
            activity.startActivity(intent)
        }

        private const val TAG = "MINE"
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_IS_REPEAT = "extra_is_repeat"
        private const val EXTRA_ERROR = "extra_error"
    }

    // Working copy of the debts. Row indexes in the UI map directly onto positions in this list
    // for editing and deleting.
    private var customerDebts = arrayListOf<CustomerDebt>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debt_consolidation_details)
        isCameFromPreviousStep = intent.getBooleanExtra("extra_came_from_previous_step", false)
        // setupUI reads isRepeat for the toolbar subheader
        isRepeat = intent.getBooleanExtra(EXTRA_IS_REPEAT, false)
        setupUI()
        setupViewModel()
    }

    private fun setupUI() {
        // Next stays disabled until updateList finds at least one debt.
        next_bt.isEnabled(false)
        debt_container_root.hide()
        error_tv.hide()

        add_debt_btn.setOnClickListener(this)
        next_bt.setOnClickListener(this)
        toolbar2.apply {
            if(isRepeat){
                setSubHeader(getString(R.string.percent_5))
            }
            else{
                setSubHeader(getString(R.string.percent_55))
            }
            setOnBackButtonClick {
                onBackPressed()
            }
        }
    }

    // In repeat mode, or for a REPEAT application type, back goes home and clears the stack.
    // Otherwise the screen finishes, first relaunching AdditionalDetailsActivityV2 unless the user
    // came from the previous step.
    override fun onBackPressed() {
        if (!isRepeat) {
            if (viewModel.loanApplicationForm.loanApplicationType == LoanApplicationType.REPEAT) {
                gotoHomeAndClearTop()
            } else {
                if (!isCameFromPreviousStep)
                    AdditionalDetailsActivityV2.launch(this, viewModel.loanApplicationForm, false)
                finish()
            }
        }
        else {
            gotoHomeAndClearTop()
        }
    }

    private fun setupViewModel() {
        val pref = SharedPrefManager.instance
        // The form extra is required; if it is missing, this non-null cast throws.
        val form = intent.getParcelableExtra<LoanApplicationForm>(EXTRA_FORM) as LoanApplicationForm

        val vmFactory = DebtConsolidationDetailsVMFactory(pref, form)
        val vm = ViewModelProvider(this, vmFactory).get(DebtConsolidationDetailsVM::class.java)
        // Every state emission is routed through renderUiState while this activity is at least
        // started.
        vm.state.observe(this, { renderUiState(it) })
        viewModel = vm
    }

    private fun renderUiState(state: DebtConsolidationDetailsStates) {
        // The progress is stopped first so that each state except Loading leaves the button idle.
        next_bt.stopProgress()
        if (state is DebtConsolidationDetailsStates.OneDebtApplication) {
            populateCustomerDebts(state.result)
        } else if (state is DebtConsolidationDetailsStates.Loading) {
            next_bt.startProgress()
        } else if (state is DebtConsolidationDetailsStates.Proceed) {
            ReqAddtlFundsActivity.launch(this, viewModel.loanApplicationForm, true, state.data)
            next_bt.stopProgress()
        } else if (state is DebtConsolidationDetailsStates.InvalidAmount) {
            FieldInfoDialogV3(
                this,
                state.error,
                state.desc
            ).show()
            debt_container_root.setBackgroundResource(R.drawable.shape_checkbox_error)
            error_tv.show()
            next_bt.isEnabled(false)
            total_debt.setTextColor(getColor(R.color.red))
            // True selects the maximum-amount message; false or null selects the minimum one. If
            // the matching LiveData has no value yet, error_tv keeps whatever text it already had.
            if (state.isMaxError == true) {
                viewModel.maximumLoanAmount.value?.let { maximumLoanAmount ->
                    error_tv.text =
                        "You can only consolidate up to ${
                            TextHelper.convertToDisplayFormat(
                                maximumLoanAmount.toDouble()
                            )
                        } of debt. Remove a debt to proceed with your application"
                }
            }
            else {
                viewModel.minimumOneDebtLoanAmount.value?.let { minimumLoanAmount ->
                    error_tv.text =
                        "Minimum total debt amount is ${
                            TextHelper.convertToDisplayFormat(
                                minimumLoanAmount.toDouble()
                            )
                        }"
                }
            }
        } else if (state is DebtConsolidationDetailsStates.Error) {
            showToast(state.error)
        }
    }

    // Undoes the InvalidAmount visuals: the message, the red border and the red total.
    private fun clearError(){
        error_tv.text = ""
        error_tv.remove()
        debt_container_root.setBackgroundResource(R.drawable.border_6dp)
        total_debt.setTextColor(getColor(R.color.darkLime))
    }

    private fun populateCustomerDebts(result: OneDebtApplicationResponse) {
        if (!result.customerDebts.isNullOrEmpty()) {
            // This cast needs the response list to be an ArrayList at runtime; the activity then
            // works on that same list object.
            customerDebts = result.customerDebts as ArrayList<CustomerDebt>
            updateList()
        } else {
            next_bt.isEnabled(false)
        }
        // This runs after updateList, which calls clearError; in the other order the passed-in
        // error would be wiped at once. When the loaded list is empty, only this error shows,
        // because no rows are built.
        if (intent.hasExtra(EXTRA_ERROR)) {
            debt_container_root.setBackgroundResource(R.drawable.shape_checkbox_error)
            error_tv.show()
            error_tv.text = intent.getStringExtra(EXTRA_ERROR)
        }
    }

    private fun showAddDebtDialog() {
        if (!isDialogShown) {
            val dialog = AddDebtDialog(
                context = this,
                selections = getConsolidationDebtTypes(),
                onAddClickCallback = { debt ->
                    addDebt(debt)
                    clearError()
                },
                onValidateInputs = { debt, callback ->
                    callback(viewModel.validateDebt(debt))
                }
            )
            dialog.setOnDismissListener { isDialogShown = false }
            dialog.show()
            // The flag is set after show(); dismissing the dialog resets it, which allows the next
            // open.
            isDialogShown = true
        }
    }

    private fun showEditDebtDialog(pos: Int, customerDebt: CustomerDebt) {
        if (!isDialogShown) {
            // The edit callback replaces the item at pos. Rows are rebuilt on every update, so
            // each row's captured index matches the current list.
            val dialog = EditDebtDialog(
                context = this,
                customerDebt = customerDebt,
                types = getConsolidationDebtTypes(),
                onDebtEdited = { newCustomerDebt ->
                    customerDebts[pos] = newCustomerDebt
                    updateList()
                    clearError()
                },
                validate = { debt, callback ->
                    callback(viewModel.validateDebt(debt))
                }
            )
            dialog.setOnDismissListener { isDialogShown = false }
            dialog.show()
            isDialogShown = true
        }
    }

    private fun addDebt(customerDebt: CustomerDebt) {
        customerDebts.add(customerDebt)
        updateList()
    }

    private fun getConsolidationDebtTypes(): List<SelectionItem> {
        // Position is the lookup's index in the source list, not in the result, so skipped lookups
        // leave gaps. For lookups [A, null-value, C], the results get positions 0 and 2.
        var selectionItems = mutableListOf<SelectionItem>()
        val lookups = viewModel.consolidationDebtTypes.value as ArrayList<LookUp>?
        lookups?.forEachIndexed { index, lookUp ->
            lookUp.value?.let {
                val selectionItem = SelectionItem(it, position = index, lookUp = lookUp)
                selectionItems.add(selectionItem)
            }
        }
        return selectionItems
    }

    private fun deleteDebt(pos: Int) {
        // On confirmation, this removes the first list element equal to the one at pos, then
        // rebuilds the rows.
        FieldInfoDialogV3(
            this,
            "Are you sure you want\nto delete this debt?",
            "",
            "Yes, delete",
            onButtonClickCallback = {
                customerDebts.remove(customerDebts[pos])
                updateList()
            }
        ).show()
    }

    // Rebuilds every row from scratch, clears errors, enables next only when the list is
    // non-empty, totals the balances and syncs the view model.
    private fun updateList() {
        debt_container.removeAllViews()
        clearError()
        if (customerDebts.isNullOrEmpty().not()) {
            debt_container_root.show()
            next_bt.isEnabled(true)
        } else {
            debt_container_root.hide()
            next_bt.isEnabled(false)
        }
        var totalDebt = 0.0
        customerDebts.forEachIndexed { index, customerDebt ->
            val view = LayoutInflater.from(this).inflate(R.layout.layout_debt_item, null)
            view.findViewById<AppCompatTextView>(R.id.institution_name).text =
                customerDebt.institutionName
            // A debt with a null balance shows only its institution name, gets no amount or type
            // label and adds nothing to the total. For balances 1000.0, null and 250.5 the total
            // is 1250.5.
            customerDebt.balanceAmount?.let { balanceAmount ->
                view.findViewById<AppCompatTextView>(R.id.balance_amount).text =
                    TextHelper.convertToDisplayFormat(balanceAmount)
                view.findViewById<AppCompatTextView>(R.id.debt_type).text =
                    customerDebt.debtTypeId?.let { debtTypeId -> getDebtTypeByKey(debtTypeId) }
                totalDebt += balanceAmount
            }
            view.findViewById<AppCompatTextView>(R.id.delete_btn).setOnClickListener {
                deleteDebt(index)
            }
            view.findViewById<AppCompatTextView>(R.id.edit_btn).setOnClickListener {
                showEditDebtDialog(index, customerDebt)
            }
            debt_container.addView(view)
        }
        total_debt.text = TextHelper.convertToDisplayFormat(totalDebt)
        // The view model receives the same list object on every call, not a snapshot.
        viewModel.updateDebtConsolidation(customerDebts)
    }

    // Does a linear scan in which the last matching key wins. It returns an empty string when no
    // lookup matches or the lookups have not loaded.
    private fun getDebtTypeByKey(key: Int): String {
        var debtTypeName = ""
        val lookups = viewModel.consolidationDebtTypes.value as ArrayList<LookUp>?
        lookups?.forEach { lookUp ->
            lookUp.key?.let {
                if (it == key) {
                    debtTypeName = lookUp.value.toString()
                }
            }
        }
        return debtTypeName
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            add_debt_btn.id -> {
                showAddDebtDialog()
            }
            next_bt.id -> {
                clearError()
                // The app-wide active application id, when present, overwrites the form's id
                // before onContinue sends it.
                val appId = getMyApplication().activeApplicationId
                appId?.let {
                    viewModel.loanApplicationForm.applicationId = it
                }
                viewModel.onContinue()
            }
        }
    }

}
