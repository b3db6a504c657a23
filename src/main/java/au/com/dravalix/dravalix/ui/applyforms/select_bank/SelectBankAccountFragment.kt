/*
 * Shows the user's bank accounts during a loan application, lets them pick one and continue, and
 * reacts to what SelectBankViewModel reports back. onViewCreated builds the views first, then asks
 * the view model for accounts and observes three LiveData streams: the account list, a screen
 * state and an action result. The screen state drives the loader dialog, the next button, moving
 * to the next step and the declined or different-account dialogs. The action result either moves
 * to bank login, opens an offer dialog, or opens a confirmation screen and closes the host
 * activity. Dialog callbacks pass the user's choice back to the view model, then dismiss that
 * dialog.
 */
package au.com.dravalix.dravalix.ui.applyforms.select_bank

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.BankAccountAdapter
import au.com.dravalix.dravalix.core.adapter.ItemSelectListener
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankAccount
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.AlternativeOfferDialog
import au.com.dravalix.dravalix.core.widgets.dialog.DeclinedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.DifferentBankAccountDialog
import au.com.dravalix.dravalix.core.widgets.dialog.DiscretionaryExpenseDialog
import au.com.dravalix.dravalix.core.widgets.dialog.LoaderBankLoginDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnAlternativeOffer
import au.com.dravalix.dravalix.core.widgets.dialog.OnDifferentBankAccount
import au.com.dravalix.dravalix.core.widgets.dialog.OnWarningAlternativeOffer
import au.com.dravalix.dravalix.core.widgets.dialog.WarningAlternativeOfferDialog
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import au.com.dravalix.dravalix.ui.applyv3.NavigationListener
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.confirm.UpdateCLConfirmationActivity
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class SelectBankAccountFragment : ApplicationFragment(), View.OnClickListener, ItemSelectListener,
    OnDifferentBankAccount, OnAlternativeOffer, OnWarningAlternativeOffer {

    /**
     * Built lazily from the fragment arguments. When arguments is null, both the form and the flag
     * reach the factory as null; otherwise a missing boolean key reads as false.
     */
    private val viewModel: SelectBankViewModel by viewModels {
        with(arguments) {
            SelectBankVMFactory(
                this?.getParcelable("loanApplicationForm"),
                this?.getBoolean("extra_is_ucl"),
                SharedPrefManager.getInstance()
            )
        }
    }
    /**
     * The adapter and skeleton are assigned in setupUi, so setupUi must run before setupViewModel
     * and the list observer touch them.
     */
    private lateinit var bankAccountAdapter: BankAccountAdapter
    private lateinit var skeleton: Skeleton
    private lateinit var loaderDialog : Dialog
    /**
     * Dialogs are kept in fields so the matching callback below can dismiss the one it came from.
     */
    private var infoDialog : DiscretionaryExpenseDialog? = null
    private var differentBankAccountDialog: DifferentBankAccountDialog? = null
    private var alternativeOfferDialog: AlternativeOfferDialog? = null
    private var warningAlternativeOfferDialog: WarningAlternativeOfferDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_bank_account, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupUi()
        setupViewModel()
        track(MMAnalyticsEvents.LoanApplicationSelectBankAccountView)
    }

    /**
     * The skeleton is shown right after the fetch starts. It is replaced by the real rows in
     * showBankAccounts, or in the Error branch of renderUiState.
     */
    private fun setupViewModel() {
        viewModel.fetchBankAccounts()
        skeleton.showSkeleton()
        // Observers tied to viewLifecycleOwner stop when the view is destroyed. LiveData also
        // passes on its latest value on observe, so a result set before this line still arrives.
        viewModel.bankAccountList.observe(viewLifecycleOwner,::showBankAccounts)
        viewModel.selectBankAccountState.observe(viewLifecycleOwner, ::renderUiState)
        viewModel.actionTypeResult.observe(viewLifecycleOwner, ::showActionResultTypeActivity)
    }

    private fun showActionResultTypeActivity(actionResultTypeState: ActionTypeResultTypeState) {
        // Each result case maps to exactly one handler; the message-bearing cases pass their text
        // on unchanged.
        when(actionResultTypeState) {
            is ActionTypeResultTypeState.LoginToBank -> { loginToBank(actionResultTypeState.loanApplicationForm) }
            is ActionTypeResultTypeState.AlternativeOffer -> alternativeOffer(actionResultTypeState.message)
            is ActionTypeResultTypeState.WarningWithAlternativeOffer -> warningWithAlternativeOffer(actionResultTypeState.message)
            is ActionTypeResultTypeState.CreditLimitSuccess -> creditLimitSuccess(actionResultTypeState.message)
            is ActionTypeResultTypeState.ForApproval -> forApproval()
            is ActionTypeResultTypeState.RequestRejected -> requestRejected(actionResultTypeState.message)
            is ActionTypeResultTypeState.RequestUnavailable -> requestUnsuccessful(actionResultTypeState.message)
        }
    }

    private fun loginToBank(form: LoanApplicationForm) {
        // The bundle carries the current form and the target destination; the navigation listener
        // does the actual move.
        val bundle = Bundle().apply {
            putParcelable("loanApplicationForm", form)
            putInt("destinationId", R.id.verifyBankFragment)
        }
        (navigationListener)?.moveNext(bundle)
    }

    private fun alternativeOffer(message: String){
        dialog?.dismissDialog()
        alternativeOfferDialog = AlternativeOfferDialog(requireContext(), this, message).apply {
            show()
        }
    }

    private fun warningWithAlternativeOffer(message: String) {
        dialog?.dismissDialog()
        warningAlternativeOfferDialog =
            WarningAlternativeOfferDialog(requireContext(), this, message).apply {
                show()
            }
    }

    /**
     * Each outcome opens a confirmation screen of its own type, then finishes this activity so
     * Back does not return into the application flow.
     */
    private fun creditLimitSuccess(message: String) {
        UpdateCLConfirmationActivity.launch(
            requireActivity(), ConfirmationType.CREDIT_LIMIT_UPDATED, message
        )
        requireActivity().finish()
    }

    private fun forApproval() {
        UpdateCLConfirmationActivity.launch(
            requireActivity(), ConfirmationType.FOR_APPROVAL
        )
        requireActivity().finish()
     }

    private fun requestRejected(message: String) {
        UpdateCLConfirmationActivity.launch(
            requireActivity(), ConfirmationType.CREDIT_LIMIT_UNAVAILABLE, message
        )
        requireActivity().finish()
     }

    private fun requestUnsuccessful(message: String) {
        UpdateCLConfirmationActivity.launch(
            requireActivity(), ConfirmationType.CREDIT_LIMIT_UNSUCCESSFUL, message
        )
        requireActivity().finish()
    }

    /**
     * view is non-null here because this runs from onViewCreated, after the view was inflated.
     */
    private fun setupUi() {
        loaderDialog = LoaderBankLoginDialog(requireContext())

        view?.findViewById<ButtonAsync>(R.id.btn_next)?.setOnClickListener(this)
        view?.findViewById<Toolbar>(R.id.toolbar)?.setOnBackButtonClick {
            navigationListener?.moveBack()
        }
        setupDiscretionaryClickable()

        view?.findViewById<RecyclerView>(R.id.rvBankAccountList)?.let {rv ->
            bankAccountAdapter = BankAccountAdapter(this)
            rv.adapter = bankAccountAdapter
            // Covers the list with two placeholder rows in the item_bank_account_skel layout while
            // accounts load.
            skeleton = rv.applySkeleton(R.layout.item_bank_account_skel, 2)
        }
    }

    /**
     * Only the read_more text inside the discretionary_expense string acts as a link. Each tap
     * builds a new dialog and replaces the one held in infoDialog.
     */
    private fun setupDiscretionaryClickable() {
        view?.findViewById<TextView>(R.id.tvDiscretionaryExpense)?.addClickableLink(
            getString(R.string.discretionary_expense),
            getString(R.string.read_more)
        ) {
            infoDialog = DiscretionaryExpenseDialog(
                requireContext()
            )
            infoDialog?.show()
        }
    }

    /**
     * The loader is shown only for the Loading state; any other state dismisses it.
     */
    private fun handleLoadingState(showLoading: Boolean) {
        if (showLoading){
            loaderDialog.show()
        } else {
            loaderDialog.dismiss()
        }
    }

    /**
     * Hands the list to the adapter, then hides the skeleton so the real rows show.
     */
    private fun showBankAccounts(bankaccountlist : List<BankAccount> ) {
        bankAccountAdapter.submitList(bankaccountlist)
        skeleton.showOriginal()
    }

    private fun renderUiState(uiState: SelectBankAccountState) {
        Console.log("@SelectBankAccounntFragment uiState? "+uiState)
        // Runs before the when for every state, so a state such as Button or Error also closes a
        // loader left open by Loading.
        handleLoadingState(uiState == SelectBankAccountState.Loading)

        when(uiState) {
            is SelectBankAccountState.Button -> {
                view?.findViewById<ButtonAsync>(R.id.btn_next)?.isEnabled = uiState.buttonEnabled
            }
            is SelectBankAccountState.LaunchConfirmOffer -> {
                // The application id goes to the next step under EXTRA_APPLICATION_ID.
                val bundle = Bundle().apply {
                    putString(EXTRA_APPLICATION_ID, uiState.applicationId)
                }
                Console.log("@SelectBankAccountFragment EXTRA_APPLICATION_ID? " + uiState.applicationId)
                navigationListener?.moveNext(bundle)
            }
            is SelectBankAccountState.Declined -> {
                showDeclinedDialog()
            }
            is SelectBankAccountState.Error -> {
                // Restores the list so the placeholders do not stay up after a failed load, then
                // shows the error text.
                skeleton.showOriginal()
                requireActivity().showQuickToast(uiState.error)
            }
            is SelectBankAccountState.ShowDifferentBankAccountDialog -> {
                showDifferentBankAccountDialog(uiState.applicationId, uiState.bankAccount)
            }
            is SelectBankAccountState.RequestSent -> {
                // A sent request ends the flow the same way the action results do: confirmation
                // screen, then finish.
                UpdateCLConfirmationActivity.launch(
                    requireActivity(), ConfirmationType.REQUEST_SENT
                )
                requireActivity().finish()
            }
        }
    }

    private fun showDifferentBankAccountDialog(applicationId: String, bankAccount: BankAccount) {
        differentBankAccountDialog = DifferentBankAccountDialog(
            requireContext(),
            this,
            applicationId, bankAccount
        ).apply {
            show()
        }
    }

    /**
     * Acts only when the clicked view has the next button's id; a null view or any other view is
     * ignored.
     */
    override fun onClick(v: View?) {
        if (v != null && v.id == view?.findViewById<ButtonAsync>(R.id.btn_next)?.id) {
            viewModel.onContinue()
            track(MMAnalyticsEvents.LoanApplicationSelectBankAccountContinue)
        }
    }

    /**
     * The adapter reports only a position; the view model resolves it against its own account
     * list.
     */
    override fun onItemSelected(position: Int) {
        viewModel.onAccountSelected(position)
    }

    /**
     * Confirming the declined dialog returns the user to home, clearing the screens above it.
     */
    private fun showDeclinedDialog() {
        DeclinedDialog(
            requireContext()
        ) {(activity as BaseActivity).gotoHomeAndClearTop()}.show()
    }

    /**
     * The view model is told about the choice first, then the dialog that raised it is closed.
     */
    override fun onDifferentBankAccount(applicationId: String, bankAccount: BankAccount) {
        viewModel.submitUpdateCreditLimitBankAccount(applicationId, bankAccount)
        differentBankAccountDialog?.dismiss()
    }

    /**
     * Same order as the other callbacks: forward the choice, then dismiss the offer dialog.
     */
    override fun onAlternativeOffer() {
        viewModel.proceedAlternativeOffer()
        alternativeOfferDialog?.dismiss()
    }

    override fun onWarningAlternativeOffer() {
        viewModel.proceedWarningWithAlternativeOffer()
        warningAlternativeOfferDialog?.dismiss()
    }

    companion object {
        /**
         * Bundle key read by the next step to find the application id.
         */
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
    }

}
