/*
 * Shows the debts attached to an application as rows that the user can edit or delete, and keeps a
 * running total that RemoveADebtVM checks. The fragment owns the working customerDebts list. Every
 * change goes through updateList, which rebuilds the rows, adds up the total and sends both the
 * total and the list back to the view model. The view model answers through its state LiveData,
 * and renderUiState turns each state into button, error and repayment changes. Undo drops local
 * edits by reloading the application, and Continue goes through onContinue, whose Proceed state
 * moves the flow on.
 */
package au.com.dravalix.dravalix.ui.applyforms.removeadebt

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse
import au.com.dravalix.dravalix.core.widgets.dialog.EditDebtRemoveADebtDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialogV3
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import au.com.dravalix.dravalix.ui.onedebt.removeadebt.RemoveADebtVMFactory
import kotlinx.android.synthetic.main.fragment_remove_a_debt.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Acts as its own click listener, so onClick tells the next and undo buttons apart by view id.
 */
class RemoveADebtFragment : ApplicationFragment(), View.OnClickListener {

    companion object {
        private const val EXTRA_APP_ID = "extra_application_id"
        private const val EXTRA_ERROR = "extra_error"
    }

    // region variable(s)
    private var param1: String? = null
    private var param2: String? = null
    private var isRepeat = false

    /**
     * Stops a second edit dialog from opening while one is visible. It is set after show() and
     * cleared by the dismiss listener.
     */
    private var isDialogShown : Boolean = false

    /**
     * Working copy of the debts. It is replaced when the application loads and changed in place by
     * edit and delete, so row indices captured in click lambdas point into this list.
     */
    private var customerDebts = arrayListOf<CustomerDebt>()

    private val viewModel: RemoveADebtVM by viewModels {
        // The view model gets the id of the form passed under "loanApplicationForm", or null when
        // that argument is absent.
        RemoveADebtVMFactory(
            arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm")?.applicationId,
            SharedPrefManager.getInstance()
        )
    }
    // endregion

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an arguments bundle both params stay null.
        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_remove_a_debt, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The hidden and disabled defaults are set before observing, because LiveData delivers its
        // latest value as soon as observation starts.
        setupUI()
        setupViewModel()
    }

    private fun setupUI() {

        // Continue stays disabled and the debt box hidden until updateList receives at least one
        // debt.
        next_bt.isEnabled(false)
        debt_container_root.hide()
        undo_bt.remove()
        loader.remove()
        next_bt.setOnClickListener(this)
        undo_bt.setOnClickListener(this)

        toolbar2.setOnBackButtonClick { onBackPressed() }
    }

    private fun setupViewModel() {
        // Tying the observer to viewLifecycleOwner means a recreated view gets a fresh observer
        // and the latest state.
        viewModel.state.observe(viewLifecycleOwner) {
            renderUiState(it)
        }
    }

    private fun renderUiState(state: RemoveADebtStates) {
        // This runs for every state, so the spinner started by Loading is cleared whatever state
        // follows.
        next_bt.stopProgress()
        when (state) {
            is RemoveADebtStates.OneDebtApplication -> {
                populateCustomerDebts(state.result)
                // Hides the loader that undoChanges shows once the reloaded data arrives.
                loader.remove()
            }
            is RemoveADebtStates.Loading -> {
                next_bt.startProgress()
            }
            is RemoveADebtStates.Proceed -> {
                navigationListener?.moveNext()
            }
            is RemoveADebtStates.InvalidAmount -> {
                // The red border and disabled Continue remain until clearError runs on the next
                // updateList or Continue tap.
                debt_container_root.setBackgroundResource(R.drawable.shape_checkbox_error)
                next_bt.isEnabled(false)

                // A null isMaxError falls through to the minimum-amount branch.
                if (state.isMaxError == true) {
                    next_bt.isEnabled(false)
                    viewModel.maximumLoanAmount.value?.let {
                        error_tv.text = ""
                        error_tv.show()
                        tvSecondLineLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_question_mark_small, 0)
                    }
                } else{
                    viewModel.minimumOneDebtLoanAmount.value?.let {
                        // For example, a minimum of 5000 reads "Minimum total debt amount is"
                        // followed by TextHelper's display form of 5000.0.
                        error_tv.text = "Minimum total debt amount is ${TextHelper.convertToDisplayFormat(it.toDouble())}"
                        error_tv.show()
                        tvSecondLineLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_question_mark_small, 0)
                    }
                }
            }
            is RemoveADebtStates.ValidAmount -> {
                if (state.isValid == true) {
                    tvSecondLineLabel.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_check, 0)
                }
            }
            is RemoveADebtStates.RepaymentEstimate -> {
                // A null total skips the whole update, including the maximum check.
                state.totalDebt?.toInt()?.let { updateRepaymentAmount(state.result.repaymentEstimates, it) }
            }
            is RemoveADebtStates.Error -> {
                showQuickToast(state.error)
            }
        }

    }

    private fun updateRepaymentAmount(repayments: java.util.ArrayList<ApplyRepayment>?, totalDebt: Int) {
        repayments?.let {
            // Only the second estimate is shown. With fewer than two estimates, the old text
            // stays.
            if (it.size > 1) {
                tvThirdLine.text = it[1].individualRepaymentDisplayAmount.toString()
            }

        }

        // This can only disable Continue. It is enabled again only by updateList when the list is
        // not empty.
        if(totalDebt > viewModel.maxOfferedAmount.value!!.toInt()){
            next_bt.isEnabled(false)
        }
    }

    private fun populateCustomerDebts(result: OneDebtApplicationResponse) {
        // A fresh load has no pending edits, so undo is hidden.
        undo_bt.remove()
        // On a null or empty list the previous rows and customerDebts are left untouched, and only
        // Continue is disabled.
        if (result.customerDebts.isNullOrEmpty()) {
            next_bt.isEnabled(false)
        } else {
            // The cast keeps the response's own list object as the working list. A list of another
            // type would throw ClassCastException.
            customerDebts = result.customerDebts as ArrayList<CustomerDebt>
            updateList()
        }
        result.offeredAmount?.let {
            tvFirstLine.text = TextHelper.convertToDisplayFormat(it.toDouble())
        }
    }

    private fun updateList() {
        // Rows are rebuilt from scratch each time, so the captured indices always match current
        // positions.
        debt_container.removeAllViews()
        // Clearing first means the border and icon only reappear if validateTotalDebt posts a new
        // invalid state.
        clearError()
        if (customerDebts.isNotEmpty()) {
            debt_container_root.show()
            next_bt.isEnabled(true)
        } else {
            debt_container_root.hide()
            next_bt.isEnabled(false)
        }
        var totalAmount = 0.0

        customerDebts.forEachIndexed { index, customerDebt ->

            val view = LayoutInflater.from(requireContext()).inflate(R.layout.layout_debt_item, null)
            view.findViewById<AppCompatTextView>(R.id.institution_name).text = customerDebt.institutionName

            // A debt with a null balance still gets a row, but its type is left blank and it adds
            // nothing to the total.
            customerDebt.balanceAmount?.let { balanceAmount ->
                view.findViewById<AppCompatTextView>(R.id.balance_amount)
                    .text = TextHelper.convertToDisplayFormat(balanceAmount.toDouble())

                view.findViewById<AppCompatTextView>(R.id.debt_type).text =
                    customerDebt.debtTypeId?.let { getDebtTypeByKey(it) }

                // For example, balances of 1200 and 800.50 give a total of 2000.5, which is shown
                // in tvSecondLine.
                totalAmount += balanceAmount.toDouble()

            }

            // With a single debt the delete control is removed, so the list cannot be emptied from
            // this screen.
            if (customerDebts.size == 1) {
                view.findViewById<View>(R.id.separator).remove()
                view.findViewById<AppCompatTextView>(R.id.delete_btn).remove()
                view.findViewById<AppCompatTextView>(R.id.delete_btn).alpha = 0.5f
            } else {
                view.findViewById<View>(R.id.separator).show()
                view.findViewById<AppCompatTextView>(R.id.delete_btn).show()
                view.findViewById<AppCompatTextView>(R.id.delete_btn).alpha = 1.0f

                view.findViewById<AppCompatTextView>(R.id.delete_btn).setOnClickListener {
                    deleteDebt(index)
                }
            }

            view.findViewById<AppCompatTextView>(R.id.edit_btn).setOnClickListener {
                showEditDebtDialog(index, customerDebt)
            }

            debt_container.addView(view)
        }

        tvSecondLine.text = TextHelper.convertToDisplayFormat(totalAmount)

        // validate amount
        viewModel.validateTotalDebt(totalAmount)

        // update debt consolidation with the current debts
        viewModel.updateDebtConsolidation(customerDebts)
    }

    private fun getDebtTypeByKey(key: Int): String {
        var type = ""
        viewModel.consolidationDebtTypes.value?.forEach {
            // A null key never matches. If several lookups match, the last one wins, and no match
            // returns an empty string.
            if (it.key?.equals(key) == true) {
                type = it.value.toString()
            }
        }
        return type
    }

    private fun showEditDebtDialog(pos: Int, customerDebt: CustomerDebt) {
        // Ignores taps while an edit dialog is already open.
        if (isDialogShown) return

        EditDebtRemoveADebtDialog(
            requireContext(),
            customerDebt,
            consolidationDebtTypes = getConsolidationDebtTypes(),
            {
                // The edited debt replaces the entry at pos. The rebuild then re-validates and
                // syncs the view model, and undo becomes available.
                customerDebts[pos] = it
                updateList()
                undo_bt.show()
            },
            { customerDebt, result ->
                result.invoke(viewModel.validateDebt(customerDebt))
            }
        ).apply {
            setOnDismissListener {
                isDialogShown = false
            }
            show()
            isDialogShown = true
        }
    }

    private fun getConsolidationDebtTypes(): MutableList<SelectionItem> {
        val selections = mutableListOf<SelectionItem>()
        // Lookups with a null value are skipped, but position keeps the index in the full lookup
        // list. For example, [A, null, C] gives positions 0 and 2.
        viewModel.consolidationDebtTypes.value?.forEachIndexed { index, item ->
            item.value?.let {
                selections.add(SelectionItem(it, position = index, lookUp = item))
            }
        }

        return selections
    }

    private fun deleteDebt(pos: Int) {
        // Only the confirm button's callback removes the debt, then rebuilds the list and shows
        // undo. Dismissing the dialog changes nothing.
        FieldInfoDialogV3(
            requireContext(),
            "Are you sure you want\nto delete this debt?",
            "",
            ctaText = "Yes, delete",
            onButtonClickCallback = {
                customerDebts.remove(customerDebts[pos])
                updateList()
                undo_bt.show()
            }
        ).show()
    }


    /**
     * Puts back the normal border and removes any check or question icon from the total label.
     */
    private fun clearError() {
        error_tv.text = ""
        error_tv.remove()
        debt_container_root.setBackgroundResource(R.drawable.border_6dp)
        tvSecondLineLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

    }

    private fun onBackPressed() {
        // Back does not return to an earlier step. It calls gotoHomeAndClearTop.
        gotoHomeAndClearTop()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            next_bt.id -> {
                // Errors are cleared first, so only the outcome of this attempt is shown.
                clearError()
                viewModel.onContinue()
            }
            undo_bt.id -> {
                undoChanges()
            }
        }
    }

    private fun undoChanges() {
        // Undo discards local edits by fetching the application again. The loader stays visible
        // until the OneDebtApplication state arrives.
        loader.show()
        undo_bt.remove()
        viewModel.getOneDebtApplication()
    }
}
