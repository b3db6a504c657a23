/*
 * Shows the offer confirmation screen, where an applicant reviews a loan offer, reads the contract
 * in an embedded web view and submits it. The activity builds its view model from the application
 * id in the launching intent and observes its state. It then asks the view model to load data, and
 * renderUiState maps each state it emits onto the views. The view flipper holds two layouts, a
 * credit-line (freestyle) one and a personal-loan one, and the state that arrives picks between
 * them. Clicks and callbacks from the change-limit dialog go back to the view model, which answers
 * with new states.
 */
package au.com.dravalix.dravalix.ui.applyv2.confirm_your_offer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.inflateLayout
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse
import au.com.dravalix.dravalix.core.widgets.ObservableWebView
import au.com.dravalix.dravalix.core.widgets.dialog.ChangeLimitDialog
import au.com.dravalix.dravalix.core.widgets.dialog.ContractDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnLimitUpdateListener
import au.com.dravalix.dravalix.core.widgets.dialog.RepaymentScheduleDialog
import au.com.dravalix.dravalix.ui.confirm.ConfirmationMessageActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

import kotlinx.android.synthetic.main.activity_confirm_your_offer_v2.*
import kotlinx.android.synthetic.main.item_product_and_offer_list2.view.*

class ConfirmYourOfferActivity : BaseActivity(), View.OnClickListener, OnLimitUpdateListener {

    // Assigned in setupViewModel, which runs before setupUi, so the click lambdas that use it
    // always find it set.
    private lateinit var viewModel: ConfirmYourOfferViewModel
    // Each dialog field keeps the most recent instance. Only changeLimitDialog is read again
    // later, when the DismissDialog and AnnualFee states arrive.
    private var contractDialog: ContractDialog? = null
    private var repaymentScheduleDialog: RepaymentScheduleDialog? = null
    private var changeLimitDialog: ChangeLimitDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_your_offer_v2)

        // The order matters. The view model must exist before setupUi wires clicks to it and
        // before loadData starts producing states.
        setupViewModel()
        setupUi()

        viewModel.loadData()
    }

    private fun setupViewModel() {
        // The factory gets the application id straight from the intent extra. The id is null when
        // launch was given null.
        viewModel = ViewModelProvider(this, ConfirmYourOfferVMFactory(intent.getStringExtra(EXTRA_APPLICATION_ID))).get(ConfirmYourOfferViewModel::class.java)
        viewModel.confirmYourOfferState.observe(this, this::renderUiState)
    }

    private fun renderUiState(state: ConfirmYourOfferState) {
        when (state) {
            is ConfirmYourOfferState.SkeletonLoading -> {
                vfLoanPlDetails.showSkeleton()
                // vfLoanDetails is null-checked here, while vfLoanPlDetails is used directly.
                if (vfLoanDetails != null) vfLoanDetails.showSkeleton()
            }
            is ConfirmYourOfferState.Error -> {
                // An error clears both busy indicators, the contract loader and the CTA progress,
                // so the screen does not stay in a loading look after the toast.
                webLoader.remove()
                btn_cta.stopProgress()
                showQuickToast(state.error)
            }
            is ConfirmYourOfferState.ShowPaymentSchedule ->
                repaymentScheduleDialog = RepaymentScheduleDialog(this, state.individualRepaymentAmount,
                        state.firstRepaymentDate, state.lastRepaymentDate).apply { show() }
            is ConfirmYourOfferState.LaunchChangeLimitDialog ->
                showChangeLimitDialog(state.limitMin, state.limitMax, state.limitIncrement)
            is ConfirmYourOfferState.LaunchTermsAndConditions -> {
                WebRedirectActivity.launch(this, state.urlLinks)
            }
            is ConfirmYourOfferState.LaunchFullContract -> {
                contractDialog = ContractDialog(this, state.contractUrl)
                contractDialog?.show()
            }
            is ConfirmYourOfferState.FreestyleEsign -> showFreestyleEsignUi(
                state.promoIcon,state.creditLimit,state.interestFree,state.interestRate,state.contractUrl,
                state.firstName,state.lastName,state.dateOfBirth,state.hasSpecialOffer,state.specialOfferAmount,
                state.specialOfferImageUrl,state.interestFreeSubLabel
                )

            is ConfirmYourOfferState.PLESign ->showPlEsign(state.preapprovedOffer,state.repaymentsStartsOn,
                state.contractUrl,state.firstName,state.lastName,state.dateOfBirth,state.esignWarningLabel,
                state.durationInYearsLabel,state.individualRepaymentAmount)

            is ConfirmYourOfferState.Success ->
                ConfirmationMessageActivity.launch(this, ConfirmationType.APPLICATION_SENT)
            is ConfirmYourOfferState.DismissDialog -> changeLimitDialog?.dismiss()
            is ConfirmYourOfferState.AnnualFee -> {
                // The fee is applied only when a change-limit dialog exists and is on screen.
                // Otherwise the response is dropped.
                changeLimitDialog?.run {
                    if (isShowing) {
                        updateAnnualFee(state.annualFeeResponse.annualFee)
                    }
                }
            }

        }
    }

    // Fills the personal-loan layout and points the flipper at it. This mirrors
    // showFreestyleEsignUi, but without promo icons or the special offer.
    private fun showPlEsign(
        preapprovedOffer: String?,
        repaymentsStartsOn: String?,
        contractUrl: String?,
        firstName: String?,
        lastName: String?,
        dateOfBirth: String?,
        esignWarningLabel: String?,
        durationInYearsLabel: String?,
        individualRepaymentAmount: String?,
    ) {
        track(MMAnalyticsEvents.LoanApplicationV2SentView)
        vfLoanPlDetails.showOriginal()
        // Index 1 is the personal-loan child, which must match the child order in the layout.
        vfContent.displayedChild = VIEW_INDEX_PERSONAL_LOAN
        loadWebContract(contractUrl)

        tv_pre_approved.text =preapprovedOffer
        tv_over.text = durationInYearsLabel
        tv_your_repayments.text = individualRepaymentAmount
        tv_signature.text = getString(R.string.first_name_and_last_name, firstName, lastName)
        tv_date_of_birth.text = getString(R.string.date_of_birth_label, dateOfBirth)
        tv_view_full_schedule.setOnClickListener { viewModel.paymentScheduleClick() }
        // The warning row is shown only when the label has text. A null or empty label removes the
        // row.
        if (!esignWarningLabel.isNullOrEmpty()) {
            tv_warning_label.show()
            tv_warning_label.text = esignWarningLabel
        } else {
            tv_warning_label.remove()
        }
        tv_repayments_starts_on.text = repaymentsStartsOn
    }

    private fun showFreestyleEsignUi(
        promoIcon: List<EsignGenerateResponse.EsignPromoIcon>,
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
        interestFreeSubLabel: String?,
    ) {
        track(MMAnalyticsEvents.LoanApplicationV2SentView)
        vfLoanDetails.showOriginal()
        // Only an explicit true shows the special-offer group. Null or false leaves the group as
        // it is in the layout, and neither URL nor amount is applied.
        if (hasSpecialOffer == true){
            groupSpecialOffer.show()
            specialOfferImageUrl?.let { iv_special_offer.loadImgUrl(it) }
            specialOfferAmount?.let { tv_special_offer_description.text = it }
        }
        loadWebContract(contractUrl)
        freestyle_banner.show()
        populateIconList(promoIcon)
        vfContent.displayedChild = VIEW_INDEX_FREESTYLE
        tv_credit_limit.text = creditLimit
        tv_update_credit_limit.setOnClickListener { viewModel.changeLimitAmountClick() }
        tv_interest_period.text = interestFree
        description2.text = interestFreeSubLabel
        tv_interest_rate.text = interestRate
        tv_signature.text = getString(R.string.first_name_and_last_name, firstName, lastName)
        tv_date_of_birth.text = getString(R.string.date_of_birth_label, dateOfBirth)
    }

    // Rebuilds the icon row from scratch, so calling it again does not add duplicates. Each item
    // gets width 0 with weight 1, so the icons share the row equally; three icons each take a
    // third of it.
    private fun populateIconList(promoIcon: List<EsignGenerateResponse.EsignPromoIcon>) {
        llIconList.removeAllViews()
        for (icon in promoIcon) {
            val view = inflateLayout(R.layout.item_product_and_offer_list2)

            view.tvIconsInfo.text = "${icon?.iconDescription}"
            view.ivIcon.loadImgUrl("${icon?.iconPath}")

            llIconList.addView(view)
            // The layout params are replaced after addView, and requestLayout makes the weighted
            // width take effect.
            view.layoutParams = LinearLayoutCompat.LayoutParams(0,ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
            view.requestLayout()
        }

    }

    private fun showChangeLimitDialog(limitMin: Int, limitMax: Int, limitIncrement: Int?) {
        track(MMAnalyticsEvents.LoanApplicationUpdateCreditView)
        // The dialog is built only when limitIncrement is non-null. With a null increment the
        // field becomes null and nothing is shown, so later DismissDialog and AnnualFee states do
        // nothing.
        this.changeLimitDialog = limitIncrement?.let { ChangeLimitDialog(this, limitMin, limitMax, it, this) }
        changeLimitDialog?.run {
            show()
        }
    }

    private fun setupUi() {
        tv_view_contract.setOnClickListener(this)
        tv_learn_more.setOnClickListener(this)
        // Submission is tracked first and then handed to the view model, whose outcome comes back
        // as a Success or Error state.
        btn_cta.setOnClickAsync {
            track(MMAnalyticsEvents.LoanApplicationConfirmSubmit)
            viewModel.onConfirmClick()
        }
        toolbar.setOnBackButtonClick { onBackPressed() }
    }

    // Dispatches by view id for the two links registered in setupUi. Any other id is ignored.
    override fun onClick(v: View?) {
        when (v?.id) {
            tv_view_contract.id -> viewModel.onViewContractClick()
            tv_learn_more.id -> viewModel.viewTCClick()
        }
    }

    // Called by the change-limit dialog when a limit is chosen. The view model replies with an
    // AnnualFee state, which updates the still-open dialog.
    override fun onAnnualFeeUpdate(limit: Int) {
        viewModel.fetchAnnualFee(limit)
    }

    // Called by the change-limit dialog to submit the new limit, which is forwarded unchanged to
    // the view model.
    override fun onUpdateLimit(limitIncrease: Int) {
        viewModel.postChangeLimitLoc(limitIncrease)
    }

    // A null or blank URL leaves the web view untouched. Otherwise the settings and client are
    // applied again on every call before loading.
    private fun loadWebContract(url: String?) {
        if (url.isNullOrBlank()) return
        val webView = findViewById<ObservableWebView>(R.id.webContract)
        webView.settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
        }
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY
        // The client ties the loader's visibility to page progress. The loader appears when a page
        // starts and is removed when it finishes or fails.
        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                webLoader.show()
            }

            override fun onPageFinished(view: WebView, url: String) {
                webLoader.remove()
            }


            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                webLoader.remove()
                // With no error description the toast text is an empty string.
                showQuickToast(error?.description?.toString().orEmpty())
            }
        }
        webView.loadUrl(url)
    }

    companion object {
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        /**
         * These indexes select the children of vfContent and must follow their order in the
         * layout.
         */
        private const val VIEW_INDEX_FREESTYLE = 0
        private const val VIEW_INDEX_PERSONAL_LOAN = 1

        /**
         * The application id travels as an intent extra under EXTRA_APPLICATION_ID, which
         * setupViewModel reads back.
         */
        fun launch(activity: Activity, applicationId: String?) {
            Intent(activity, ConfirmYourOfferActivity::class.java)
                .apply { putExtra(EXTRA_APPLICATION_ID, applicationId) }
                .run { activity.startActivity(this) }
        }
    }
}
