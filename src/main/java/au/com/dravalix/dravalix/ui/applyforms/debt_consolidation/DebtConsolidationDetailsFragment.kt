/*
 * Lets the user build the list of debts to consolidate, adding, editing and deleting entries
 * through dialogs while showing a running total. The view model publishes states through LiveData,
 * and renderUiState turns each one into UI changes: a spinner, the loaded debts, limit errors, a
 * toast or moving on. Every change to the local list goes through updateList, which rebuilds the
 * rows, recomputes the total and pushes the list back to the view model. Pressing next copies the
 * active application id into the form and asks the view model to continue; a Proceed state then
 * hands its data to navigationListener.
 */
package au.com.dravalix.dravalix.ui.applyforms.debt_consolidation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.AddDebtDialog
import au.com.dravalix.dravalix.core.widgets.dialog.EditDebtDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialogV3
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import kotlinx.android.synthetic.main.fragment_debt_consolidation_details.*
import kotlinx.android.synthetic.main.layout_debt_item.view.*

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class DebtConsolidationDetailsFragment : ApplicationFragment(), View.OnClickListener {

  /**
   * Created lazily on first access, with the form parcel read from the arguments under
   * "loanApplicationForm"; that parcel may be null when the argument is absent.
   */
  private val viewModel: DebtConsolidationDetailsVM by viewModels {
    DebtConsolidationDetailsVMFactory(
      SharedPrefManager.getInstance(),
      arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm")
    )
  }

  private var isRepeat = false

  /**
   * Starts empty. populateCustomerDebts replaces it wholesale, and add, edit and delete then
   * mutate it, each followed by updateList.
   */
  private var customerDebts: ArrayList<CustomerDebt> = arrayListOf()
  /**
   * Stops a second add or edit dialog from opening while one is up; it is set after show() and
   * cleared by the dialog's dismiss listener.
   */
  private var isDialogShown = false

  private var param1: String? = null
  private var param2: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    arguments?.let {
      param1 = it.getString("param1")
      param2 = it.getString("param2")
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_debt_consolidation_details, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    setupUI()
    setupViewModel()
  }

  private fun setupUI() {
    // Next stays disabled and the debt box hidden until updateList finds at least one debt.
    next_bt.isEnabled(false)
    debt_container_root.hide()
    error_tv.hide()
    add_debt_btn.setOnClickListener(this)
    next_bt.setOnClickListener(this)
    toolbar2.apply {
      // The subheader depends on isRepeat: percent_5 when true, percent_55 when false.
      setSubHeader(
        if (isRepeat) {
          getString(R.string.percent_5)
        } else {
          getString(R.string.percent_55)
        }
      )
      setOnBackButtonClick {
        navigationListener?.moveBack()
      }
    }
  }

  private fun setupViewModel() {
    // The observer is tied to this fragment's view lifecycle.
    viewModel.state.observe(viewLifecycleOwner) {
      renderUiState(it)
    }
  }

  private fun renderUiState(states: DebtConsolidationDetailsStates) {
    // Progress is stopped for every state, so only Loading leaves the spinner running.
    next_bt.stopProgress()
    when (states) {
      is DebtConsolidationDetailsStates.OneDebtApplication -> {
        populateCustomerDebts(states.result)
      }
      is DebtConsolidationDetailsStates.Loading -> {
        next_bt.startProgress()
      }
      is DebtConsolidationDetailsStates.Proceed -> {
        val data = states.data
        val bundle = Bundle().apply {
          putParcelable("extra_debt_consolidation", data)
        }
        navigationListener?.moveNext(bundle)
        next_bt.stopProgress()
      }
      is DebtConsolidationDetailsStates.InvalidAmount -> {
        FieldInfoDialogV3(
          requireContext(), states.error, states.desc
        ).show()
        debt_container_root.setBackgroundResource(R.drawable.shape_checkbox_error)
        error_tv.show()
        next_bt.isEnabled(false)
        total_debt.setTextColor(requireActivity().getColor(R.color.red))
        // Comparing with true sends a null flag to the minimum-amount branch. If the matching
        // limit LiveData has no value, error_tv keeps its previous text.
        if (states.isMaxError == true) {
          viewModel.maximumLoanAmount.value?.also {
            error_tv.text =
              "You can only consolidate up to ${TextHelper.convertToDisplayFormat(it.toDouble())}" +
                " of debt. Remove a debt to proceed with your application"
          }
        } else {
          viewModel.minimumOneDebtLoanAmount.value?.also {
            error_tv.text =
              "Minimum total debt amount is ${TextHelper.convertToDisplayFormat(it.toDouble())}"
          }
        }
      }
      is DebtConsolidationDetailsStates.Error -> {
        requireActivity().showToast(states.error)
      }
    }
  }

  private fun clearError() {
    error_tv.text = ""
    error_tv.remove()
    debt_container_root.setBackgroundResource(R.drawable.border_6dp)
    total_debt.setTextColor(requireActivity().getColor(R.color.darkLime))
  }

  private fun populateCustomerDebts(result: OneDebtApplicationResponse) {
    // A null or empty response leaves the current list untouched and only disables next.
    if (result.customerDebts.isNullOrEmpty()) {
      next_bt.isEnabled(false)
    } else {
      // A cast does not copy, so the fragment then shares the response's list, and later add, edit
      // and delete changes also show in result.customerDebts.
      customerDebts = result.customerDebts as ArrayList<CustomerDebt>
      updateList()
    }
  }

  private fun showAddDebtDialog() {
    if (!isDialogShown) {
      val debtAddDialog = AddDebtDialog(
        requireContext(),
        getConsolidationDebtTypes(),
        {
          addDebt(it)
          clearError()
        },
        { customerDebt: CustomerDebt,
          onResult: (DebtConsolidationDetailsStates.DebtInvalidFiels) -> Unit ->
          return@AddDebtDialog onResult(
            viewModel.validateDebt(
              customerDebt
            )
          )
        })
      debtAddDialog.setOnDismissListener {
        isDialogShown = false
      }
      debtAddDialog.show()
      isDialogShown = true
    }
  }

  private fun showEditDebtDialog(position: Int, debt: CustomerDebt) {
    if (!isDialogShown) {
      val debtAddDialog = EditDebtDialog(
        requireContext(), debt,
        getConsolidationDebtTypes(),
        {
          // The position is the index captured when the rows were last built. updateList rebuilds
          // every row, so the captured indices stay in step with the list.
          customerDebts[position] = it
          updateList()
          clearError()
        },
        { customerDebt, callback ->
          return@EditDebtDialog callback(
            viewModel.validateDebt(
              customerDebt
            )
          )
        }
      )
      debtAddDialog.setOnDismissListener {
        isDialogShown = false
      }
      debtAddDialog.show()
      isDialogShown = true
    }
  }

  private fun addDebt(customerDebt: CustomerDebt) {
    customerDebts.add(customerDebt)
    updateList()
  }

  private fun getConsolidationDebtTypes(): List<SelectionItem> {
    val items = mutableListOf<SelectionItem>()
    // The source index becomes the SelectionItem id. Null entries or null values are skipped but
    // still use up an index, so types [A, null, C] yield ids 0 and 2.
    viewModel.consolidationDebtTypes.value?.forEachIndexed { index, it ->
      it?.value?.let { name ->
        items.add(SelectionItem(name, null, index, null, it))
      }
    }
    return items
  }

  private fun deleteDebt(pos: Int) {
    // The debt is removed only in the confirm action's lambda; dismissing the dialog changes
    // nothing.
    FieldInfoDialogV3(requireContext(),
      "Are you sure you want\nto delete this debt?", "",
      "Yes, delete", null, null,
      {
        customerDebts.remove(customerDebts[pos])
        updateList()
      }).show()
  }

  private fun updateList() {
    // All rows are rebuilt from scratch on each call, so each row's click lambdas capture the
    // current index and debt.
    debt_container.removeAllViews()
    clearError()
    if (customerDebts.isNotEmpty()) {
      debt_container_root.show()
      next_bt.isEnabled(true)
    } else {
      debt_container_root.hide()
      next_bt.isEnabled(false)
    }
    var totalDebt = 0.0
    customerDebts.forEachIndexed { i, customerDebt ->
      val debtItem = LayoutInflater.from(requireContext())
        .inflate(R.layout.layout_debt_item, null)
      debtItem.institution_name.text = customerDebt.institutionName
      val balanceAmount = customerDebt.balanceAmount
      // A debt with no balance shows neither an amount nor a type and adds nothing to the total.
      // For example, balances 1000, null and 250.5 give a total of 1250.5.
      if (balanceAmount != null) {
        val value = balanceAmount.toDouble()
        debtItem.balance_amount.text = TextHelper.convertToDisplayFormat(value)
        // A null debtTypeId leaves the type text null.
        debtItem.debt_type.text = customerDebt.debtTypeId?.let {
          getDebtTypeByKey(it)
        }
        totalDebt += value
      }
      debtItem.delete_btn.setOnClickListener { deleteDebt(i) }
      debtItem.edit_btn.setOnClickListener { showEditDebtDialog(i, customerDebt) }
      debt_container.addView(debtItem)
    }
    total_debt.text = TextHelper.convertToDisplayFormat(totalDebt)
    // Every list change is sent to the view model, so onContinue works on the latest list.
    viewModel.updateDebtConsolidation(customerDebts)
  }

  private fun getDebtTypeByKey(key: Int): String {
    // This is a linear scan in which the last entry with a matching key wins. If the types are not
    // loaded or no key matches, the label stays empty.
    var desc = ""
    viewModel.consolidationDebtTypes.value?.forEach {
      if (it?.key?.equals(key) == true) {
        desc = "${it.value}"
      }
    }
    return desc
  }

  override fun onClick(v: View?) {
    when (v?.id) {
      add_debt_btn.id -> {
        showAddDebtDialog()
      }
      next_bt.id -> {
        // The app-wide active application id overrides the form's id before continuing. When there
        // is none, the form keeps its own id.
        clearError()
        (requireActivity() as BaseActivity)
          .getMyApplication().activeApplicationId?.also {
            viewModel.loanApplicationForm?.applicationId = it
          }
        viewModel.onContinue()
      }
    }
  }

  companion object {
    private const val TAG = "MINE"
    private const val EXTRA_FORM = "extra_application_form"
    private const val EXTRA_IS_REPEAT = "extra_is_repeat"
    private const val EXTRA_ERROR = "extra_error"
  }
}
