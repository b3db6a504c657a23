/*
 * Shows the bank details from the loan application form held by the view model and lets the user
 * continue, optionally choosing a different bank. The view model gets its form from the fragment's
 * arguments. onViewCreated observes the view model's state before wiring the UI and filling the
 * fields. A continue click passes the checkbox value to the view model. Each new state then drives
 * the loading dialog and leads to navigation forward, a declined dialog or a toast.
 */
package au.com.dravalix.dravalix.ui.applyforms.run_refresh_bank

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.fragment.app.viewModels

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.BankDetails
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment

import com.google.android.material.textfield.TextInputEditText

/**
 * newInstance writes these keys and onCreate reads them back.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class RunRefreshBankFragment : ApplicationFragment(), View.OnClickListener {

    private var loanSummary: LoanSummary? = null
    private var param1: String? = null
    private var param2: String? = null

    /**
     * This is created lazily on first access and scoped to this fragment. The factory gets the
     * parcelable stored under "loanApplicationForm", or null if the arguments or that entry are
     * missing.
     */
    private val viewModel: RunRefreshBankViewModel by viewModels {
        RunRefreshBankVMFactory(arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm"))
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_run_refresh_bank, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Observing with viewLifecycleOwner stops updates once the view is destroyed, so
        // renderUiState never touches a view that is gone.
        setupViewModel()
        setupUi()
        showBankDetails(viewModel.formData?.bankDetails)
        track(MMAnalyticsEvents.LoanApplicationBankDetailsConfirmView)
        // The same event passed to time here is passed to track in onClick.
        time(MMAnalyticsEvents.LoanApplicationBankDetailsConfirmContinue)
    }



    private fun setupUi() {
        view!!.findViewById<ButtonAsync>(R.id.btnContinue).setOnClickListener(this)
        // This reads the checkbox once, during setup, so the event records its initial state
        // rather than the user's later choice.
        trackWithProperties(MMAnalyticsEvents.LoanApplicationBankDetailsUseDifferentBank, hashMapOf(
            "shouldUseDifferentBank" to view!!.findViewById<AppCompatCheckBox>(R.id.cbDifferentBank).isChecked.toString()
        ))
        view!!.findViewById<Toolbar>(R.id.toolbar2).setOnBackButtonClick{
            navigationListener?.moveBack()
        }
    }

    private fun setupViewModel() {
        viewModel.state.observe(viewLifecycleOwner, { uiState -> renderUiState(uiState) })
    }

    private fun renderUiState(uiState: RunRefreshBankState) {
        // Every state first updates the loading dialog: Loading shows it and any other state
        // dismisses it.
        handleLoadingState(uiState)
        // All three proceed states just move to the next step. States not listed here fall through
        // to else and do nothing.
        when (uiState) {
            is RunRefreshBankState.ProceedToVerifyBank -> navigationListener?.moveNext()
            is RunRefreshBankState.ProceedToBankSelection -> navigationListener?.moveNext()
            is RunRefreshBankState.ProceedToESign -> navigationListener?.moveNext()
            is RunRefreshBankState.Declined -> showDeclinedDialog()
            is RunRefreshBankState.Error -> showQuickToast(uiState.error)
            else -> {}
        }
    }

    private fun handleLoadingState(uiState: RunRefreshBankState) {
        if (uiState == RunRefreshBankState.Loading) {
            dialog?.startLoadingDialog()
        } else {
            dialog?.dismissDialog()
        }
    }


    private fun showDeclinedDialog() {
        AlertDialog.Builder(requireContext())
            .setMessage(R.string.sorry_not_really)
            .setPositiveButton(R.string.ok) { _, _ -> gotoHomeAndClearTop() }.show()
    }

    private fun showBankDetails(bankDetails: BankDetails?) {
        // A null bankDetails leaves all fields as laid out. Each field is filled only when its own
        // value is non-null.
        bankDetails?.let {
            it.bankStateBranch?.let { it1 ->
                view!!.findViewById<TextInputEditText>(R.id.etBSB).setText(it1) }
            it.bankAccountNumber?.let { it1 ->
                view!!.findViewById<TextInputEditText>(R.id.etAccountNumber).setText(it1) }
            it.applicationBankName?.let { it1 -> view!!.findViewById<TextInputEditText>(R.id.etAccountBankName).setText(it1) }
        }
    }

    override fun onClick(v: View?) {
        // This compares the clicked view's id with the continue button's id. setupUi registers
        // this listener only on that button.
        if (v != null && v.id == view!!.findViewById<ButtonAsync>(R.id.btnContinue).id) {
            track(MMAnalyticsEvents.LoanApplicationBankDetailsConfirmContinue)
            // The checkbox is read at click time, so the view model gets the user's current
            // choice.
            viewModel.onContinue(view!!.findViewById<AppCompatCheckBox>(R.id.cbDifferentBank).isChecked)
        }
    }

    companion object {
        private const val TAG = "MINE"
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_USE_DIFFERENT_BANK = "extra_use_different_bank"
        private const val EXTRA_BANK_DETAILS = "extra_bank_details"

        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment RunRefreshBankFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            RunRefreshBankFragment().apply {
                // The bundle holds only the two string arguments.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If there are no arguments, both params stay null.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }
}
