/*
 * Runs the confirm-offer step of a loan application. The fragment tells its view model to load
 * data, watches one state stream, and redraws the screen for each state it receives. Two layouts
 * share the vfContent flipper: a freestyle layout with promo icons, an optional special offer and
 * a changeable limit, and a personal-loan layout with repayment details. Both layouts load the
 * contract into the same WebView. Clicks and the limit dialog's OnLimitUpdateListener callbacks
 * all go to the view model, which answers with new states such as dialogs to open, errors, or
 * Success, which moves the flow to the next step.
 */
package au.com.dravalix.dravalix.ui.applyforms.confirm_offer

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.viewModels

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.inflateLayout
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse
import au.com.dravalix.dravalix.core.widgets.dialog.ChangeLimitDialog
import au.com.dravalix.dravalix.core.widgets.dialog.ContractDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnLimitUpdateListener
import au.com.dravalix.dravalix.core.widgets.dialog.RepaymentScheduleDialog
import au.com.dravalix.dravalix.ui.applyv3.ApplicationFragment
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

import kotlinx.android.synthetic.main.fragment_confirm_your_offer.*
import kotlinx.android.synthetic.main.fragment_confirm_your_offer.view.*
import kotlinx.android.synthetic.main.item_product_and_offer_list2.view.*

class ConfirmYourOfferFragment : ApplicationFragment(), View.OnClickListener, OnLimitUpdateListener {

    // The view model is created lazily, on first access in setupViewModel, by a factory that
    // receives the "loanApplicationForm" parcelable from the arguments. If there are no arguments
    // or the key is absent, the factory receives null.
    private val viewModel: ConfirmYourOfferViewModel by viewModels {
        ConfirmYourOfferVMFactory(
            arguments?.getParcelable<LoanApplicationForm>("loanApplicationForm")
        )
    }

    // The dialogs are kept as fields so that later states can reach the open instance. AnnualFee
    // and DismissDialog act on changeLimitDialog. Each launch replaces the stored reference.
    private var changeLimitDialog: ChangeLimitDialog? = null
    private var contractDialog: ContractDialog? = null
    private var repaymentScheduleDialog: RepaymentScheduleDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_confirm_your_offer, container, false)
    }

    // The observer and the click listeners are attached before loadData runs, so every state that
    // loadData posts, starting with the skeleton, finds a ready screen.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupUi()
        viewModel.loadData()
    }

    private fun setupViewModel() {
        viewModel.confirmYourOfferState.observe(viewLifecycleOwner,::renderUiState)
    }

    // A null state matches no branch and leaves the screen unchanged.
    private fun renderUiState(state: ConfirmYourOfferState?){
        when(state){
            is ConfirmYourOfferState.SkeletonLoading -> {
                // Both detail containers show skeletons because either layout may follow.
                // vfLoanDetails is reached with a safe call and vfLoanPlDetails is not.
                requireView().vfLoanPlDetails.showSkeleton()
                requireView().vfLoanDetails?.showSkeleton()
            }
            is ConfirmYourOfferState.Success -> {
                // Go to next
                navigationListener?.moveNext()
            }
            is ConfirmYourOfferState.Error -> {
                // Clearing the web loader and the CTA progress on error returns the screen to an
                // idle state, so the user can tap again.
                requireView().webLoader.remove()
                requireView().btn_cta.stopProgress()
                requireActivity().showQuickToast(state.error)
            }
            is ConfirmYourOfferState.DismissDialog -> changeLimitDialog?.dismiss()
            is ConfirmYourOfferState.AnnualFee -> {
                // The fee is applied only while the dialog is showing. A fee response that arrives
                // after the dialog has closed is dropped.
                changeLimitDialog?.run {
                    if(isShowing) {
                        changeLimitDialog?.updateAnnualFee(state.annualFeeResponse.annualFee)
                    }
                }
            }
            is ConfirmYourOfferState.LaunchChangeLimitDialog -> {
                showChangeLimitDialog(state.limitMin, state.limitMax, state.limitIncrement)
            }
            is ConfirmYourOfferState.LaunchTermsAndConditions -> {
                WebRedirectActivity.launch(requireActivity(), state.urlLinks)
            }
            is ConfirmYourOfferState.LaunchFullContract -> {
                // Each LaunchFullContract state opens a new ContractDialog and overwrites the
                // previous reference.
                contractDialog = ContractDialog(requireContext(), state.contractUrl).apply { show() }
            }
            is ConfirmYourOfferState.FreestyleEsign -> {
                showFreestyleEsignUi(
                    state.promoIcon,
                    state.creditLimit,
                    state.interestFree,
                    state.interestRate,
                    state.contractUrl,
                    state.firstName,
                    state.lastName,
                    state.dateOfBirth,
                    state.hasSpecialOffer,
                    state.specialOfferAmount,
                    state.specialOfferImageUrl,
                    state.interestFreeSubLabel
                )
            }
            is ConfirmYourOfferState.PLESign -> {
                showPlEsign(
                    state.preapprovedOffer,
                    state.repaymentsStartsOn,
                    state.contractUrl,
                    state.firstName,
                    state.lastName,
                    state.dateOfBirth,
                    state.esignWarningLabel,
                    state.durationInYearsLabel,
                    state.individualRepaymentAmount
                )
            }
            is ConfirmYourOfferState.ShowPaymentSchedule -> {
                repaymentScheduleDialog = RepaymentScheduleDialog(
                    requireContext(),
                    state.individualRepaymentAmount,
                    state.firstRepaymentDate,
                    state.lastRepaymentDate
                ).apply { show() }
            }

        }
    }

    // Fills the personal-loan layout. The literal index 1 equals VIEW_INDEX_PERSONAL_LOAN. The
    // warning label is shown only when the text is non-null and non-empty, for example "" leads to
    // remove(). The full-schedule link asks the view model, which answers with
    // ShowPaymentSchedule.
    private fun showPlEsign(
        preapprovedOffer: String?,
        repaymentsStartsOn: String?,
        contractUrl: String?,
        firstName: String?,
        lastName: String?,
        dateOfBirth: String?,
        esignWarningLabel: String?,
        durationInYearsLabel: String?,
        individualRepaymentAmount: String?
    ) {
        track(MMAnalyticsEvents.LoanApplicationV2SentView)
        requireView().vfLoanPlDetails.showOriginal()
        requireView().vfContent.displayedChild = 1
        loadWebContract(contractUrl)
        requireView().tv_pre_approved.text = preapprovedOffer
        requireView().tv_over.text = durationInYearsLabel
        requireView().tv_your_repayments.text = individualRepaymentAmount
        // The signature and date-of-birth lines are built from string resources that take the
        // names and the date as format arguments.
        requireView().tv_signature.text = getString(R.string.first_name_and_last_name, firstName, lastName)
        requireView().tv_date_of_birth.text = getString(R.string.date_of_birth_label, dateOfBirth)
        requireView().tv_view_full_schedule.setOnClickListener {
            viewModel.paymentScheduleClick()
        }
        if (esignWarningLabel.isNullOrEmpty().not()) {
            requireView().tv_warning_label.run {
                show()
                text = esignWarningLabel
            }
        } else {
            requireView().tv_warning_label.remove()
        }
        requireView().tv_repayments_starts_on.text = repaymentsStartsOn
    }

    // Fills the freestyle layout. The special-offer group is shown only when hasSpecialOffer is
    // exactly true. For null or false it is left as it was, not hidden. Inside the group, the
    // image and description are set only for non-null values, so a null amount keeps the existing
    // text.
    private fun showFreestyleEsignUi(
        promoIcon: List<EsignGenerateResponse.EsignPromoIcon?>,
        creditLimit: String?,
        interestFree: String?,
        interestRate: String?,
        contractUrl: String?,
        firstName: String?,
        lastName: String?,
        dateOfBirth: String?,
        hasSpecialOffer: Boolean?,
        specialOfferAmount: String?,
        specialOfferImageUrl: String?,
        interestFreeSubLabel: String?
    ) {
        track(MMAnalyticsEvents.LoanApplicationV2SentView)

        requireView().vfLoanDetails.showOriginal()
        if (hasSpecialOffer == true) {
            requireView().groupSpecialOffer.show()
            specialOfferImageUrl?.let { url ->
                requireView().iv_special_offer.loadImgUrl(url)
            }
            specialOfferAmount?.let {
                requireView().tv_special_offer_description.text = it
            }
        }
        loadWebContract(contractUrl)

        requireView().freestyle_banner.show()
        populateIconList(promoIcon)
        requireView().vfContent.displayedChild = VIEW_INDEX_FREESTYLE
        requireView().tv_credit_limit.text = creditLimit
        // Tapping the limit text asks the view model for limits. It replies with
        // LaunchChangeLimitDialog, which carries the min, max and increment.
        requireView().tv_update_credit_limit.setOnClickListener {
            viewModel.changeLimitAmountClick()
        }
        requireView().tv_interest_period.text = interestFree
        requireView().description2.text = interestFreeSubLabel
        requireView().tv_interest_rate.text = interestRate.toString()
        requireView().tv_signature.text = getString(R.string.first_name_and_last_name, firstName, lastName)
        requireView().tv_date_of_birth.text = getString(R.string.date_of_birth_label, dateOfBirth)
    }

    // The existing children are removed first, so that repeated FreestyleEsign states replace the
    // icons instead of adding more. Each icon view is given width 0 and weight 1, so the icons
    // split the row evenly. For example, three icons each take a third.
    private fun populateIconList(promoIcon: List<EsignGenerateResponse.EsignPromoIcon?>) {
        requireView().llIconList.removeAllViews()
        promoIcon.forEach {
            val llInfoView = requireActivity().inflateLayout(R.layout.item_product_and_offer_list2)
            llInfoView.tvIconsInfo.text = it?.iconDescription.toString()
            llInfoView.ivIcon.loadImgUrl(it?.iconPath.toString())


            requireView().llIconList.addView(llInfoView)
            // These layout params are set after addView and replace whatever addView assigned.
            // requestLayout then makes the new weights take effect.
            llInfoView.layoutParams = LinearLayoutCompat.LayoutParams(
                0,
                LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                1f
            )
            llInfoView.requestLayout()
        }
    }

    // If limitIncrement is null, no dialog is built and the field becomes null, so show() is
    // skipped. Any earlier dialog reference is also dropped. The fragment passes itself as the
    // listener so that limit and fee changes come back through onUpdateLimit and
    // onAnnualFeeUpdate.
    private fun showChangeLimitDialog(limitMin: Int, limitMax: Int, limitIncrement: Int?) {
        track(MMAnalyticsEvents.LoanApplicationUpdateCreditView)
        changeLimitDialog = limitIncrement?.let {
            ChangeLimitDialog(
                requireContext(),
                limitMin,
                limitMax,
                it,
                this
            )
        }
        changeLimitDialog?.show()
    }

    private fun setupUi() {
        requireView().tv_view_contract.setOnClickListener(this)
        requireView().tv_learn_more.setOnClickListener(this)
        // The submit event is tracked before the view model is asked to confirm. The Error state
        // stops this button's progress.
        requireView().btn_cta.setOnClickAsync {
            track(MMAnalyticsEvents.LoanApplicationConfirmSubmit)
            viewModel.onConfirmClick()
        }
        requireView().toolbar.run {
            setOnBackButtonClick {
                navigationListener?.moveBack()
            }
        }
    }

    // The tapped view's id is compared with the two links registered in setupUi. Any other id is
    // ignored.
    override fun onClick(view: View?) {
        when (view?.id) {
            tv_view_contract.id -> {
                viewModel.onViewContractClick()
            }
            tv_learn_more.id -> {
                viewModel.viewTCClick()
            }
        }
    }

    // A null or blank URL returns at once. In that case the WebView keeps its settings, client and
    // content, and no loader appears.
    private fun loadWebContract(url: String?) {
        if (url.isNullOrBlank()) {
            return
        }

        // The client shows webLoader when a page starts loading and removes it when the page
        // finishes or a resource error is reported. The error text is also shown as a toast.
        val webClient = object : WebViewClient() {
            override fun onPageStarted(webView: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(webView, url, favicon)
                requireView().webLoader.show()
            }

            override fun onPageFinished(webView: WebView?, url: String?) {
                requireView().webLoader.remove()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                requireView().webLoader.remove()
                // The toast shows the error's description, or its string form when there is none.
                requireActivity().showQuickToast(error?.description?.toString() ?: error.toString())
            }
        }

        requireView().webContract.apply {
            settings.run {
                // JavaScript is enabled for the contract page. Overview mode together with a wide
                // viewport fits the page to the screen width, and zoom is turned on with the
                // built-in controls.
                javaScriptEnabled = true
                loadWithOverviewMode = true
                useWideViewPort = true
                setSupportZoom(true)
                builtInZoomControls = true
            }
            scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        }

        // The client is attached before loadUrl, so the start, finish and error callbacks fire for
        // this load.
        requireView().webContract.webViewClient = webClient

        // Load contract
        requireView().webContract.loadUrl(url)
    }

    companion object {
        /**
         * These are child indices of vfContent: 0 is the freestyle layout and 1 is the
         * personal-loan layout.
         */
        private const val VIEW_INDEX_FREESTYLE = 0
        private const val VIEW_INDEX_PERSONAL_LOAN = 1
    }

    // Called by ChangeLimitDialog with the chosen limit, which is passed to the view model
    // unchanged.
    override fun onUpdateLimit(limitIncrease: Int) {
        viewModel.postChangeLimitLoc(limitIncrease)
    }

    // Asks the view model for the fee at the given limit. The answer comes back as the AnnualFee
    // state, which updates this same dialog if it is still showing.
    override fun onAnnualFeeUpdate(limit: Int) {
        viewModel.fetchAnnualFee(limit)
    }
}
