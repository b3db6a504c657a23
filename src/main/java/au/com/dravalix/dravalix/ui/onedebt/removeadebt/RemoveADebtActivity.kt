/*
 * Lets the user review the debts on a one-debt application, edit or delete them, undo those
 * changes, and then continue to the offer confirmation screen. The activity builds a RemoveADebtVM
 * from the application id in the intent and redraws itself from each state the view model posts.
 * Every change to the local customerDebts list goes through updateList, which rebuilds the rows,
 * totals the balances and passes the total and the list back to the view model for validation.
 * Undo drops local edits by asking the view model to load the application again.
 */
package au.com.dravalix.dravalix.ui.onedebt.removeadebt

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse
import au.com.dravalix.dravalix.core.widgets.dialog.EditDebtRemoveADebtDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialogV3
import au.com.dravalix.dravalix.ui.applyforms.removeadebt.RemoveADebtStates
import au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer.ConfirmYourOfferActivity
import kotlinx.android.synthetic.main.activity_remove_a_debt.*

class RemoveADebtActivity : BaseActivity(), View.OnClickListener {

    //1. INITIALISATIONS

    companion object {
        private const val EXTRA_APP_ID = "extra_application_id"
        private const val EXTRA_ERROR = "extra_error"
        /**
         * The application id is always put, even when null; the other two extras are added only
         * when given, so hasExtra(EXTRA_ERROR) later tells whether an error was passed.
         */
        fun launch(activity: Activity, applicationId: String? = null, isCameFromPreviousStep: Boolean? = null, error: String? = null) {
            val intent = Intent(activity, RemoveADebtActivity::class.java)
            intent.putExtra(EXTRA_APP_ID, applicationId)
            // This literal key must match the one read in onCreate.
            if (isCameFromPreviousStep != null) intent.putExtra("extra_came_from_previous_step", isCameFromPreviousStep)
            if (error != null) intent.putExtra(EXTRA_ERROR, error)
            activity.startActivity(intent)
        }
    }

    private var isRepeat = false
    // Stops a second edit dialog from opening while one is already showing; the dialog's dismiss
    // listener resets it.
    private var isDialogShown = false
    private lateinit var viewModel: RemoveADebtVM
    // Local working copy of the debts; edits and deletes change it in place, and a reload replaces
    // it.
    private var customerDebts: ArrayList<CustomerDebt> = arrayListOf()

    //2. SETUP
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_remove_a_debt)
        // Defaults to false when the caller did not pass the flag.
        isCameFromPreviousStep = intent.getBooleanExtra("extra_came_from_previous_step", false)
        setupUI()
        setupViewModel()
    }

    private fun setupUI() {
        // Next stays disabled and the debt box hidden until a non-empty debt list arrives.
        next_bt.isEnabled(false)
        debt_container_root.hide()
        undo_bt.remove()
        loader.remove()
        // setup listeners
        next_bt.setOnClickListener(this)
        undo_bt.setOnClickListener(this)
        toolbar2.setOnBackButtonClick { onBackPressed() }
    }

    private fun setupViewModel() {
        val factory = RemoveADebtVMFactory(intent.getStringExtra(EXTRA_APP_ID), SharedPrefManager.instance)
        viewModel = ViewModelProvider(this, factory).get(RemoveADebtVM::class.java)
        viewModel.state.observe(this) { renderUiState(it) }
    }

    private fun renderUiState(state: RemoveADebtStates) {
        // Every state stops the button spinner first; only Loading starts it again.
        next_bt.stopProgress()
        when (state) {
            is RemoveADebtStates.OneDebtApplication -> {
                populateCustomerDebts(state.result)
                loader.remove()
            }
            is RemoveADebtStates.Loading -> next_bt.startProgress()
            is RemoveADebtStates.Proceed -> {
                ConfirmYourOfferActivity.launch(this, state.data.applicationId)
            }
            is RemoveADebtStates.InvalidAmount -> {
                debt_container_root.setBackgroundResource(R.drawable.shape_checkbox_error)
                next_bt.isEnabled(false)
                // A max error only clears and shows the error text and adds the help icon, and
                // only once maximumLoanAmount has a value; otherwise the minimum message is shown.
                if (state.isMaxError == true) {
                    next_bt.isEnabled(false)
                    viewModel.maximumLoanAmount.value?.let {
                        error_tv.text = ""
                        error_tv.show()
                        tvSecondLineLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_question_mark_small, 0)
                    }
                } else {
                    viewModel.minimumOneDebtLoanAmount.value?.let {
                        error_tv.text = "Minimum total debt amount is ${TextHelper.convertToDisplayFormat(it.toDouble())}"
                        error_tv.show()
                        tvSecondLineLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_question_mark_small, 0)
                    }
                }
            }
            is RemoveADebtStates.ValidAmount -> {
                // This only sets the check icon; whether Next is enabled is decided in updateList
                // and updateRepaymentAmount.
                if (state.isValid == true)
                    tvSecondLineLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0)
            }
            is RemoveADebtStates.RepaymentEstimate -> {
                // The total is truncated to a whole number, for example 12345.67 becomes 12345,
                // and a null total skips the update.
                state.totalDebt?.toInt()?.let {
                    val repaymentEstimates = state.result.repaymentEstimates
                    updateRepaymentAmount(repaymentEstimates, it)
                }
            }
            is RemoveADebtStates.Error -> {
                showQuickToast(state.error)
            }
        }
    }

    private fun updateRepaymentAmount(repaymentEstimates: ArrayList<ApplyRepayment>?, totalDebt: Int) {
        // the second estimate is the one shown
        repaymentEstimates?.takeIf { it.size > 1 }?.let {
            tvThirdLine.text = "${it[1].individualRepaymentDisplayAmount}"
        }
        // maxOfferedAmount must already hold a value here. Both sides are compared as whole
        // numbers, so a total of 20000 against a maximum of 19999 disables Next.
        if (totalDebt > viewModel.maxOfferedAmount.value!!.toInt())
            next_bt.isEnabled(false)
    }

    private fun populateCustomerDebts(result: OneDebtApplicationResponse) {
        // A freshly loaded list has no local changes to undo.
        undo_bt.remove()
        if (result.customerDebts.isNullOrEmpty())
            next_bt.isEnabled(false)
        else {
            // The response list must be an ArrayList at runtime for this cast; the activity then
            // changes it directly.
            customerDebts = result.customerDebts as ArrayList<CustomerDebt>
            updateList()
        }
        // Applied after updateList, because updateList calls clearError, which would wipe this
        // message.
        if (intent.hasExtra(EXTRA_ERROR)) {
            debt_container_root.setBackgroundResource(R.drawable.shape_checkbox_error)
            error_tv.show()
            error_tv.text = intent.getStringExtra(EXTRA_ERROR)
        }
        result.offeredAmount?.let {
            tvFirstLine.text = TextHelper.convertToDisplayFormat(it)
        }
    }

    private fun updateList() {
        // The rows are rebuilt from scratch on every change, and old error styling is cleared so
        // the view model's validation can apply it again.
        debt_container.removeAllViews()
        clearError()
        val shouldEnableNext = customerDebts.isNotEmpty()
        if (shouldEnableNext) {
            debt_container_root.show()
            next_bt.isEnabled(true)
        } else {
            debt_container_root.hide()
            next_bt.isEnabled(false)
        }
        // Only debts with a balance count, so balances of 1000, 2500 and null give 3500. A row
        // with a null balance also shows no balance or type.
        var totalDebtAmount = 0.0
        customerDebts.forEachIndexed { index, customerDebt ->
            val view = LayoutInflater.from(this).inflate(R.layout.layout_debt_item, null)
            view.findViewById<AppCompatTextView>(R.id.institution_name).text = customerDebt.institutionName
            customerDebt.balanceAmount?.let {
                view.findViewById<AppCompatTextView>(R.id.balance_amount).text = TextHelper.convertToDisplayFormat(it)
                view.findViewById<AppCompatTextView>(R.id.debt_type).text = customerDebt.debtTypeId?.let { key -> getDebtTypeByKey(key) }
                totalDebtAmount += it
            }

            // A lone debt cannot be deleted, so its delete button and separator are removed.
            if (customerDebts.size == 1) {
                view.findViewById<View>(R.id.separator).remove()
                view.findViewById<AppCompatTextView>(R.id.delete_btn).remove()
                view.findViewById<AppCompatTextView>(R.id.delete_btn).alpha = 0.5f
            } else {
                view.findViewById<View>(R.id.separator).show()
                view.findViewById<AppCompatTextView>(R.id.delete_btn).show()
                view.findViewById<AppCompatTextView>(R.id.delete_btn).alpha = 1f
                // The index is captured when the row is built; because every delete rebuilds all
                // rows, the indices stay aligned with the list.
                view.findViewById<AppCompatTextView>(R.id.delete_btn).setOnClickListener { deleteDebt(index) }
            }
            view.findViewById<AppCompatTextView>(R.id.edit_btn).setOnClickListener { showEditDebtDialog(index, customerDebt) }
            debt_container.addView(view)
        }

        tvSecondLine.text = TextHelper.convertToDisplayFormat(totalDebtAmount)
        // The view model answers through state: ValidAmount or InvalidAmount for the total, and
        // possibly RepaymentEstimate.
        viewModel.validateTotalDebt(totalDebtAmount)
        viewModel.updateDebtConsolidation(customerDebts)
    }

    // Scans the whole list, so the last matching key wins; returns an empty string when the types
    // are not loaded or the key is missing.
    private fun getDebtTypeByKey(key: Int): String {
        var result = ""
        viewModel.consolidationDebtTypes.value?.forEach {
            if (it.key == key) result = it.value.toString()
        }
        return result
    }

    private fun showEditDebtDialog(pos: Int, customerDebt: CustomerDebt) {
        if (!isDialogShown) {
            val dialog = EditDebtRemoveADebtDialog(
                this,
                customerDebt,
                getConsolidationDebtTypes(),
                {
                    // The dialog's result replaces the debt at the same position, and the list is
                    // redrawn.
                    customerDebts[pos] = it
                    updateList()
                    undo_bt.show()
                },
                { debt, onResult ->
                    onResult(viewModel.validateDebt(debt))
                }
            )
            // The flag is set only after show, and dismissing the dialog clears it.
            dialog.setOnDismissListener { isDialogShown = false }
            dialog.show()
            isDialogShown = true
        }
    }

    private fun getConsolidationDebtTypes(): List<SelectionItem> {
        val list = arrayListOf<SelectionItem>()
        // The position is the index in the full lookup list, so skipping entries with a null value
        // can leave gaps in the positions.
        viewModel.consolidationDebtTypes.value?.forEachIndexed { index, lookUp ->
            lookUp.value?.let { list.add(SelectionItem(it, position = index, lookUp = lookUp)) }
        }
        return list
    }

    private fun deleteDebt(pos: Int) {
        FieldInfoDialogV3(
            this,
            "Are you sure you want\nto delete this debt?",
            "",
            "Yes, delete",
            onButtonClickCallback = {
                customerDebts.remove(customerDebts[pos])
                updateList()
                undo_bt.show()
            }
        ).show()
    }

    private fun clearError() {
        error_tv.text = ""
        error_tv.remove()
        debt_container_root.setBackgroundResource(R.drawable.border_6dp)
        // Clears the help or check icon set by the validation states.
        tvSecondLineLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
    }

    // Back goes to the home screen instead of the previous screen.
    override fun onBackPressed() = gotoHomeAndClearTop()

    override fun onClick(v: View?) {
        when (v?.id) {
            next_bt.id -> {
                // A stale error is cleared before the view model checks the debts again.
                clearError()
                viewModel.onContinue()
            }
            undo_bt.id -> undoChanges()
        }
    }

    private fun undoChanges() {
        // The loader stays visible until the next OneDebtApplication state removes it.
        loader.show()
        undo_bt.remove()
        viewModel.getOneDebtApplication()
    }
}
