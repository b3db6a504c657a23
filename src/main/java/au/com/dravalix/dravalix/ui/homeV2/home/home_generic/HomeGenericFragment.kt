/*
 * Shows the home card for one loan application and routes the user onward from it. newInstance
 * stores the loan, access data and blacklist flag in the fragment arguments. setupViewModel passes
 * them to HomeGenericViewModel through a factory and observes its homeGenericState. renderUiState
 * turns each state into a ViewFlipper page or a navigation step: the Continue button asks the view
 * model to continue, a later ContinueApplication or NewContinueApplication state picks the apply
 * activity, and an ESIGN_GENERATE stage asks for a RunOneDebtChecking state that picks the offer
 * screen. viewModel and the analytics manager are lateinit, so both must be set in onViewCreated
 * before any state is rendered.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.home_generic

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.hideDrawable
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.LoanApplicationHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.CurrentLoan
import au.com.dravalix.dravalix.core.model.CustomerAccess
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.dialog.DeclinedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.ReducedOfferDialog
import au.com.dravalix.dravalix.ui.applyv3.new_fs.NewFreestyleLoanActivity
import au.com.dravalix.dravalix.ui.applyv3.new_pl.NewPersonalLoanActivity
import au.com.dravalix.dravalix.ui.applyv3.repeat_fs.RepeatFreestyleLoanActivity
import au.com.dravalix.dravalix.ui.applyv3.repeat_pl.RepeatPersonalLoanActivity
import au.com.dravalix.dravalix.ui.homeV2.home.LoanContainer
import au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer.ConfirmYourOfferActivity
import au.com.dravalix.dravalix.ui.onedebt.removeadebt.RemoveADebtActivity

/**
 * Also acts as a LoanContainer, so a host can ask it for the current loan id through getLoanId.
 */
class HomeGenericFragment : Fragment(), LoanContainer {

    companion object {
        /**
         * Argument keys shared by newInstance, which writes them, and setupViewModel, which reads
         * them back.
         */
        private const val EXTRA_DATA = "extra_data"
        private const val EXTRA_CUSTOMER_ACCESS = "extra_customer_access"
        private const val EXTRA_IS_BLACKLISTED = "extra_is_blacklisted"
        /**
         * Child indices of the outer viewFlipper: the continue page, the declined page and the
         * blacklist page, in that order.
         */
        private const val VIEW_GENERIC_CONTINUE = 0
        private const val VIEW_GENERIC_DECLINED = 1
        private const val VIEW_GENERIC_BLACKLIST = 2

        /**
         * Child indices of the vfProductType flipper, chosen in the CurrentApplicationState
         * branch; no constant here has the value 2.
         */
        private const val VIEW_FREESTYLE = 0
        private const val VIEW_PERSONAL_LOAN = 1
        private const val VIEW_ONEDEBT_LOAN = 3

        /**
         * Builds the fragment with its arguments; Parcelable values are stored even when null, and
         * customerAccess is null unless passed.
         */
        fun newInstance(
            currentLoan: CurrentLoan?,
            isBlackListed: Boolean?,
            customerAccess: CustomerAccess? = null,
        ): HomeGenericFragment {
            val fragment = HomeGenericFragment()
            val bundle = Bundle()
            bundle.putParcelable(EXTRA_DATA, currentLoan)
            bundle.putParcelable(EXTRA_CUSTOMER_ACCESS, customerAccess)
            // A null flag puts no key at all, so setupViewModel then reads the default false.
            isBlackListed?.let { bundle.putBoolean(EXTRA_IS_BLACKLISTED, it) }
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * Set in setupViewModel from a ViewModelProvider scoped to this fragment; the factory
     * arguments only matter when the provider creates a new instance.
     */
    lateinit var viewModel: HomeGenericViewModel
    /**
     * Assigned in onViewCreated and used by the tracking helpers and several render branches.
     */
    private lateinit var mmeMixpanelManager: MMEMixpanelManager

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_generic_home, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Must come first, because viewModel is lateinit and the next line calls it.
        setupViewModel()
        // Asks the view model to compute its values; the results reach renderUiState through the
        // observer added in setupViewModel.
        viewModel.values()

        mmeMixpanelManager = MMEMixpanelManager.getInstance()
    }
    

    private fun setupViewModel() {
        // With null arguments all three reads give null; with arguments and no blacklist key,
        // isBlacklisted is false.
        val arg = arguments?.getParcelable<CurrentLoan>(EXTRA_DATA)
        val isBlacklisted = arguments?.getBoolean(EXTRA_IS_BLACKLISTED, false)
        val customerAccess = arguments?.getParcelable<CustomerAccess>(EXTRA_CUSTOMER_ACCESS)
        viewModel = ViewModelProvider(this, HomeGenericVMFactory(arg, isBlacklisted, customerAccess)).get(
            HomeGenericViewModel::class.java)
        // Bound to viewLifecycleOwner, so states are delivered only while this view is alive and
        // the observer is removed with it.
        viewModel.homeGenericState.observe(viewLifecycleOwner, ::renderUiState)
    }



    /**
     * Tracks the continue tap for the older LoanApplicationForm model; a null form is still
     * tracked, only without loan properties.
     */
    private fun mixPanelTracking(loanApplicationDetail: LoanApplicationForm?) {
        val properties = if (loanApplicationDetail == null) null else mmeMixpanelManager.buildLoanProperties(
            loanApplicationDetail
        )
        mmeMixpanelManager.track(
            MMAnalyticsEvents.HomePendingApplicationContinueTapped ,
            properties
        )
    }
    /**
     * Same continue-tap event for the newer LoanApplication model, always with loan properties
     * built from it.
     */
    private fun mixPanelTracking(app: LoanApplication) {

        val properties = mmeMixpanelManager.buildLoanProperties(
            app
        )
        mmeMixpanelManager.track(
            MMAnalyticsEvents.HomePendingApplicationContinueTapped ,
            properties
        )
    }
    /**
     * Every state first stops the action button's spinner, so a tap that started progress ends on
     * whatever state comes next.
     */
    private fun renderUiState(homeGenericState: HomeGenericState) {
        Console.log("@HomeGenericFragment renderUiState? $homeGenericState")
        (requireView().findViewById(R.id.btn_action) as ButtonAsync).stopProgress()

        when(homeGenericState){
            is HomeGenericState.ContinueApplication ->{
                // Tracked before the null check, so a null form still sends the event.
                mixPanelTracking(homeGenericState.loanApplicationForm )
                activity?.let {
                    // The safe call makes a null form compare false, so it falls to the product
                    // checks, where a null product type matches neither branch and nothing opens.
                    // Inside this branch the form is known to be non-null.
                    if(homeGenericState.loanApplicationForm?.applicationTypeId == "87001") {
                        when(homeGenericState.loanApplicationForm.loanStage){
                            LoanStage.ESIGN_GENERATE,
                            LoanStage.ESIGN ->{
                                // ESIGN_GENERATE goes through the view model's one-debt check
                                // first; ESIGN and every other stage go straight to the helper
                                // with the form and a null application.
                                if(homeGenericState.loanApplicationForm.loanStage == LoanStage.ESIGN_GENERATE) {
                                    runOneDebtChecking()
                                }else {
                                    LoanApplicationHelper.oneDebtContinueApplication(
                                        it,
                                        null,
                                        homeGenericState.loanApplicationForm
                                    )
                                }
                            }else ->{
                            LoanApplicationHelper.oneDebtContinueApplication(
                                it,
                                null,
                                homeGenericState.loanApplicationForm
                            )
                        }
                        }
                    } else {
                        // Picks among four activities by product and application type: a repeat
                        // personal loan opens RepeatPersonalLoanActivity, any other personal loan
                        // opens NewPersonalLoanActivity, and freestyle splits the same way.
                        if (homeGenericState.loanApplicationForm?.productType == ProductType.PERSONAL_LOAN) {
                            if (homeGenericState.loanApplicationForm.loanApplicationType == LoanApplicationType.REPEAT) {
                                RepeatPersonalLoanActivity.launch(
                                    requireActivity(),
                                    homeGenericState.loanApplicationForm
                                )
                            } else {
                                NewPersonalLoanActivity.launch(
                                    requireActivity(),
                                    homeGenericState.loanApplicationForm
                                )
                            }
                        } else if (homeGenericState.loanApplicationForm?.productType == ProductType.FREESTYLE) {
                            if (homeGenericState.loanApplicationForm.loanApplicationType == LoanApplicationType.REPEAT) {
                                RepeatFreestyleLoanActivity.launch(
                                    requireActivity(),
                                    homeGenericState.loanApplicationForm
                                )
                            } else {
                                NewFreestyleLoanActivity.launch(
                                    requireActivity(),
                                    homeGenericState.loanApplicationForm
                                )
                            }
                        }
                    }
                }
            }
            is HomeGenericState.NewContinueApplication ->{
                // Unlike the branch above, the event is sent only when the application exists.
                homeGenericState.loanApplication?.let { mixPanelTracking(it) }
                activity?.let {
                    // A null application leaves the screen unchanged.
                    homeGenericState.loanApplication?.let { app ->
                        if (app.applicationTypeId == "87001") {
                            when (app.loanStage) {
                                LoanStage.ESIGN_GENERATE,
                                LoanStage.ESIGN -> {
                                    if (app.loanStage == LoanStage.ESIGN_GENERATE) {
                                        runOneDebtChecking()
                                    } else {
                                        // The same one-debt routing as the form branch, with the
                                        // application passed and the form left null.
                                        LoanApplicationHelper.oneDebtContinueApplication(
                                            it,
                                            app,
                                            null
                                        )
                                    }
                                }
                                else -> {
                                    LoanApplicationHelper.oneDebtContinueApplication(
                                        it,
                                        app,
                                        null
                                    )
                                }
                            }
                        } else {
                            // The product type is read from a LoanApplicationForm built from the
                            // application, and that form is what the activity receives. Freestyle
                            // always opens NewFreestyleLoanActivity here, whatever
                            // loanApplicationType is.
                            if (LoanApplicationForm.getInstance(app).productType == ProductType.PERSONAL_LOAN) {
                                if (app.loanApplicationType == LoanApplicationType.REPEAT) {
                                    RepeatPersonalLoanActivity.launch(
                                        it,
                                        LoanApplicationForm.getInstance(app)
                                    )
                                } else {
                                    NewPersonalLoanActivity.launch(
                                        it,
                                        LoanApplicationForm.getInstance(app)
                                    )
                                }
                            } else if (LoanApplicationForm.getInstance(app).productType == ProductType.FREESTYLE) {
                                NewFreestyleLoanActivity.launch(
                                    it,
                                    LoanApplicationForm.getInstance(app)
                                )
                            }
                        }
                    }
                }
            }
            is HomeGenericState.Loading ->{
                //do nothing
            }
            is HomeGenericState.Error ->{
                // Shows the error text only while the fragment is attached to an activity.
                activity?.let { it1 ->
                    it1.showQuickToast(homeGenericState.error)
                }
            }
            is HomeGenericState.BlacklistedApplicationState->{
                (requireView().findViewById(R.id.viewFlipper) as ViewFlipper).displayedChild =
                    VIEW_GENERIC_BLACKLIST
                // Switches to the blacklist page and sends the blacklisted-view event.
                mmeMixpanelManager.track(MMAnalyticsEvents.HomeBlacklistedView)
            }
            is HomeGenericState.DeclinedApplicationState -> {


                // Switches to the declined page and fills its bottom sheet: labels first, then the
                // date, amount and wait period from the state.
                mmeMixpanelManager.track(MMAnalyticsEvents.HomeDeclinedApplicationView)
                (requireView().findViewById(R.id.viewFlipper) as ViewFlipper).displayedChild =
                    VIEW_GENERIC_DECLINED

                // The rows are looked up inside bottomSheet within parentView, so these ids are
                // resolved under that sheet only.
                val view = (requireView().findViewById(R.id.parentView) as ConstraintLayout)
                    .findViewById<View>(R.id.bottomSheet)

                view.findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).text =
                    getString(R.string.requested_amount)
                view.findViewById<AppCompatTextView>(R.id.tvThirdLineLabel).text =
                    getText(R.string.can_apply_again_in)
                view.findViewById<AppCompatTextView>(R.id.tvFirstLine).apply {
                    text   =   DateTimeFormatter.getDefaultDisplayDate(homeGenericState.applicationDate)
                }
                view.findViewById<AppCompatTextView>(R.id.tvSecondLine).apply {
                    text   =  homeGenericState.requestedAmount
                }
                view.findViewById<AppCompatTextView>(R.id.tvSecondLineLabel).apply {
                    // Removes the second label's drawable and click action, so on this page the
                    // label is plain text.
                    hideDrawable()
                    setOnClickListener(null)
                }
                view.findViewById<AppCompatTextView>(R.id.tvThirdLine).apply {
                    // canApplyAgain is formatted into R.string.days as the number of days shown.
                    text   =  getString(R.string.days, homeGenericState.canApplyAgain )
                }

            }
            is HomeGenericState.CurrentApplicationState->{
                mmeMixpanelManager.track(MMAnalyticsEvents.HomePendingApplicationView)
                // The page is picked from the requested product text. Freestyle shows the
                // freestyle page with an account id; any other product, including text that
                // matches nothing, is split by application type id.
                when(ProductType.getByText(homeGenericState.requestedProduct)){
                    ProductType.FREESTYLE ->{
                        (requireView().findViewById(R.id.vfProductType) as ViewFlipper).displayedChild = VIEW_FREESTYLE
                        (requireView().findViewById(R.id.tv_applied_for_pending) as AppCompatTextView).text = getString(R.string.you_are_applying)
                        (requireView().findViewById(R.id.tv_loan_number_pending) as AppCompatTextView).text = getString(R.string.account_id_value, homeGenericState.loanNumber)
                    }else ->{
                    // This type id selects the one-debt page with a loan number instead of the
                    // personal loan page.
                    if(homeGenericState.applicationTypeId == "87001") {
                        (requireView().findViewById(R.id.vfProductType) as ViewFlipper).displayedChild = VIEW_ONEDEBT_LOAN
                        // A null duration hides the applied-for line instead of formatting a null
                        // into it; the personal loan branch below formats duration without this
                        // check.
                        if(homeGenericState.duration == null) {
                            requireView().findViewById<View>(R.id.tv_applied_for_pending).hide()
                        }else{
                            (requireView().findViewById(R.id.tv_applied_for_pending) as AppCompatTextView).text =
                                getString(
                                    R.string.you_applied_for_x_over_x_months,
                                    homeGenericState.requestedAmount,
                                    homeGenericState.duration
                                )
                        }
                        (requireView().findViewById(R.id.tv_loan_number_pending) as AppCompatTextView).text = getString(R.string.loan_no, homeGenericState.loanNumber)
                    }else {
                        (requireView().findViewById(R.id.vfProductType) as ViewFlipper).displayedChild = VIEW_PERSONAL_LOAN
                        (requireView().findViewById(R.id.tv_applied_for_pending) as AppCompatTextView).text = getString(
                            R.string.you_applied_for_x_over_x_months,
                            homeGenericState.requestedAmount,
                            homeGenericState.duration
                        )
                        (requireView().findViewById(R.id.tv_loan_number_pending) as AppCompatTextView).text = getString(R.string.loan_no, homeGenericState.loanNumber)
                    }
                }
                }

                (requireView().findViewById<ViewFlipper>(R.id.viewFlipper)).displayedChild = VIEW_GENERIC_CONTINUE

                (requireView().findViewById(R.id.tv_status) as AppCompatTextView).text = getString(R.string.application_incomplete)
                (requireView().findViewById(R.id.tv_status_desc) as AppCompatTextView).text = getString(R.string.status_desc)

                (requireView().findViewById(R.id.btn_action) as ButtonAsync).apply {
                    // The button is shown and set up again on every CurrentApplicationState, and
                    // each time the click action is replaced.
                    show()
                    findViewById<AppCompatTextView>(R.id.title_tv).setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
                    setTitle("Continue application")
                    // A tap asks the view model to continue; the navigation follows later as a
                    // ContinueApplication or NewContinueApplication state. When the host is a
                    // BaseActivity, the loan id is also stored as the app's active application id.
                    setOnClickAsync {
                        viewModel.onContinueApplication()
                        val act = getActivity()
                        if (act is BaseActivity) {
                            act.getMyApplication().setActiveApplicationId(viewModel.getLoanId())
                        }
                    }
                }
            }
            is HomeGenericState.RunOneDebtChecking ->{
                activity?.let{
                    // The flags are checked in a fixed order and only the first true one acts;
                    // null counts as false. With fullAmountOffered and isDeclined both true, only
                    // ConfirmYourOfferActivity opens, and with no flag true nothing happens.
                    if(homeGenericState.data.fullAmountOffered == true){
                        ConfirmYourOfferActivity.launch(it, viewModel.getLoanId())
                    } else if(homeGenericState.data.removalOfDebtRequired == true){
                        RemoveADebtActivity.launch(it, viewModel.getLoanId())
                    }else if(homeGenericState.data.partialExtraFundsOffered == true){
                        // Partial-funds and consolidation-only offers both show
                        // ReducedOfferDialog, whose callback opens ConfirmYourOfferActivity for
                        // the same loan id.
                        ReducedOfferDialog(it, homeGenericState.data){
                            ConfirmYourOfferActivity.launch(it, viewModel.getLoanId())
                        }.show()
                    }else if(homeGenericState.data.debtConsolidationOfferedOnly == true){
                        ReducedOfferDialog(it,homeGenericState.data){
                            ConfirmYourOfferActivity.launch(it, viewModel.getLoanId())
                        }.show()
                    }else if(homeGenericState.data.isDeclined == true){
                        // The declined dialog's callback goes home with clear-top only when it is
                        // a BaseActivity.
                        DeclinedDialog(it){
                            if(it is BaseActivity) it.gotoHomeAndClearTop()
                        }.show()
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * Used only for the ESIGN_GENERATE stage; the result comes back as a RunOneDebtChecking state.
     */
    private fun runOneDebtChecking() {
        viewModel.runOneDebtChecking()
    }

    /**
     * Delegates to the view model, so calling it before onViewCreated throws because viewModel is
     * not yet initialized.
     */
    override fun getLoanId(): String? = viewModel.getLoanId()

}
