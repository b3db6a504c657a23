/*
 * Runs the confirm-your-offer screen for a loan application. A view model is built from the
 * application id in the launch intent, and the activity renders every state that view model posts:
 * skeleton placeholders, errors, dialogs, navigation, or one of three product layouts in a
 * ViewFlipper (freestyle limit, personal loan, one-debt). Taps on contract, terms, schedule, limit
 * and confirm controls go back to the view model, which replies by posting further states rather
 * than by returning values. The change-limit dialog calls back through OnLimitUpdateListener, and
 * the resulting AnnualFee state is pushed into that dialog only while it is still open.
 */
package au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.inflateLayout
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse.EsignPromoIcon
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.ObservableWebView
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.ChangeLimitDialog
import au.com.dravalix.dravalix.core.widgets.dialog.ContractDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnLimitUpdateListener
import au.com.dravalix.dravalix.core.widgets.dialog.RepaymentScheduleDialog
import au.com.dravalix.dravalix.ui.confirm.ConfirmationMessageActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer.ConfirmYourOfferState.*
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

import com.faltenreich.skeletonlayout.SkeletonLayout

class ConfirmYourOfferActivity : BaseActivity(), View.OnClickListener, OnLimitUpdateListener {

    /**
     * Assigned in setupViewModel, which onCreate calls before anything reads it, so later reads
     * are safe only after that call.
     */
    private lateinit var viewModel: ConfirmYourOfferViewModel
    /**
     * The three dialog fields keep the latest dialog of each kind so onDestroy can dismiss them; a
     * new state replaces the reference without dismissing the previous dialog.
     */
    private var contractDialog: ContractDialog? = null
    private var repaymentScheduleDialog: RepaymentScheduleDialog? = null
    private var changeLimitDialog: ChangeLimitDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm_your_offer_v2_onedebt)
        // The observer is registered first and loadData runs last, so states posted by loading
        // reach renderUiState after the click listeners are already attached.
        setupViewModel()
        setupUi()
        viewModel.loadData()
    }

    override fun onDestroy() {
        // Dismissing before super.onDestroy keeps a dialog that is still showing from outliving
        // its activity window.
        contractDialog?.dismiss()
        repaymentScheduleDialog?.dismiss()
        changeLimitDialog?.dismiss()
        super.onDestroy()
    }

    private fun setupViewModel() {
        // The extra may be absent, so the factory can receive a null id; ViewModelProvider returns
        // the same view model for this owner across configuration changes.
        viewModel = ViewModelProvider(this, ConfirmYourOfferVMFactory(intent.getStringExtra(EXTRA_APPLICATION_ID))).get(ConfirmYourOfferViewModel::class.java)

        // Observation is tied to this activity's lifecycle, so states are only delivered while it
        // is at least started.
        viewModel.confirmYourOfferState.observe(this) {
            renderUiState(it)
        }
    }

    private fun renderUiState(it: ConfirmYourOfferState) {
        when (it) {
            is SkeletonLoading -> {
                // The personal-loan skeleton is shown unconditionally, while the freestyle one is
                // null-checked, so this state is skipped for it when that id is missing from the
                // inflated layout.
                findViewById<SkeletonLayout>(R.id.vfLoanPlDetails).showSkeleton()
                if (findViewById<SkeletonLayout>(R.id.vfLoanDetails) != null) {
                    findViewById<SkeletonLayout>(R.id.vfLoanDetails)?.showSkeleton()
                }
            }
            is Error -> {
                // Hiding the web loader and stopping the CTA progress returns the screen to an
                // idle state, so the confirm button can be pressed again after the toast.
                findViewById<ProgressBar>(R.id.webLoader).remove()
                findViewById<ButtonAsync>(R.id.btn_cta).stopProgress()
                showQuickToast(it.error)
            }
            is ShowPaymentSchedule -> {
                // A fresh dialog is built for every ShowPaymentSchedule state from the amounts and
                // dates that state carries.
                repaymentScheduleDialog = RepaymentScheduleDialog(
                    this,
                    it.individualRepaymentAmount,
                    it.firstRepaymentDate,
                    it.lastRepaymentDate
                )
                repaymentScheduleDialog?.show()
            }
            is LaunchChangeLimitDialog -> {
                showChangeLimitDialog(it.limitMin, it.limitMax, it.limitIncrement)
            }
            is LaunchTermsAndConditions -> {
                WebRedirectActivity.launch(this, it.urlLinks)
            }
            is LaunchFullContract -> {
                contractDialog = ContractDialog(this, it.contractUrl)
                contractDialog?.show()
            }
            is FreestyleEsign -> {
                showFreestyleEsignUi(
                    it.promoIcon,
                    it.creditLimit,
                    it.interestFree,
                    it.interestRate,
                    it.contractUrl,
                    it.firstName,
                    it.lastName,
                    it.dateOfBirth,
                    it.hasSpecialOffer,
                    it.specialOfferAmount,
                    it.specialOfferImageUrl,
                    it.interestFreeSubLabel,
                )
            }
            is OneDebtEsign -> {
                showOneDebtEsign(
                    it.preapprovedOffer,
                    it.consolidatedDebt,
                    it.extraFunds,
                    it.loanTerm,
                    it.individualRepaymentAmount,
                    it.contractUrl,
                    it.repaymentsStartsOn,
                    it.firstName,
                    it.lastName,
                    it.dateOfBirth,

                )
            }
            is PLESign -> {
                showPlEsign(
                    it.preapprovedOffer,
                    it.repaymentsStartsOn,
                    it.contractUrl,
                    it.firstName,
                    it.lastName,
                    it.dateOfBirth,
                    it.esignWarningLabel,
                    it.durationInYearsLabel,
                    it.individualRepaymentAmount
                )
            }
            is Success -> {
                ConfirmationMessageActivity.launch(this, ConfirmationType.APPLICATION_SENT)
            }
            is AnnualFee -> {
                // The fee is applied only while the dialog is open; a fee that arrives after the
                // dialog closes is dropped.
                if (changeLimitDialog?.isShowing == true) {
                    changeLimitDialog?.updateAnnualFee(it.annualFeeResponse.annualFee)
                }
            }
        }

    }

    private fun showOneDebtEsign(
        preapprovedOffer: String?,
        consolidatedDebt: String?,
        extraFunds: String?,
        loanTerm: String?,
        individualRepaymentAmount: String?,
        contractUrl: String?,
        repaymentsStartsOn: String?,
        firstName: String?,
        lastName: String?,
        dateOfBirth: String?,
    ) {
        // VIEW_INDEX_ONE_DEBT selects the third child of the flipper; the indices in the companion
        // must match the child order in the layout.
        findViewById<ViewFlipper>(R.id.vfContent).displayedChild = VIEW_INDEX_ONE_DEBT
        findViewById<SkeletonLayout>(R.id.vfLoanOneDebtDetails).showOriginal()
        loadWebContract(contractUrl)
        findViewById<AppCompatTextView>(R.id.tv_pre_approved_value).text = preapprovedOffer
        findViewById<AppCompatTextView>(R.id.tv_consolidated_debt).text = consolidatedDebt
        findViewById<AppCompatTextView>(R.id.tv_extra_funds).text = extraFunds
        // removeOver strips the first four characters; for example "over 5 years" becomes " 5
        // years", leading space included.
        findViewById<AppCompatTextView>(R.id.tv_loan_term).text = loanTerm.removeOver()
        findViewById<AppCompatTextView>(R.id.tv_your_repayments_value).text =
            individualRepaymentAmount
        findViewById<AppCompatTextView>(R.id.tv_signature).text =
            getString(R.string.first_name_and_last_name, firstName, lastName)
        findViewById<AppCompatTextView>(R.id.tv_date_of_birth).text =
            getString(R.string.date_of_birth_label, dateOfBirth)
        findViewById<AppCompatTextView>(R.id.tv_view_full_schedule_onedebt).setOnClickListener {
            viewModel.paymentScheduleClick()
        }
        findViewById<AppCompatTextView>(R.id.tv_repayments_starts_on_value).text =
            repaymentsStartsOn
    }

    // Drops the first four characters of the loan term text.
    private fun String?.removeOver(): String? {
        // A non-null string shorter than four characters makes replaceRange throw, so this relies
        // on the term text always being at least that long.
        return this?.replaceRange(0, 4, "")
    }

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
        // Unlike the one-debt path, this reveals the skeleton content before switching the flipper
        // child; both end with the same visible result.
        findViewById<SkeletonLayout>(R.id.vfLoanPlDetails).showOriginal()
        findViewById<ViewFlipper>(R.id.vfContent).displayedChild = VIEW_INDEX_PERSONAL_LOAN
        loadWebContract(contractUrl)
        findViewById<AppCompatTextView>(R.id.tv_pre_approved).text = preapprovedOffer
        findViewById<AppCompatTextView>(R.id.tv_over).text = durationInYearsLabel
        findViewById<AppCompatTextView>(R.id.tv_your_repayments).text = individualRepaymentAmount
        findViewById<AppCompatTextView>(R.id.tv_signature).text =
            getString(R.string.first_name_and_last_name, firstName, lastName)
        findViewById<AppCompatTextView>(R.id.tv_date_of_birth).text =
            getString(R.string.date_of_birth_label, dateOfBirth)
        findViewById<AppCompatTextView>(R.id.tv_view_full_schedule).setOnClickListener {
            viewModel.paymentScheduleClick()
        }
        // The warning row is shown with its text only for a non-empty label; otherwise it is
        // removed, so a label left over from an earlier render does not linger.
        if (!esignWarningLabel.isNullOrEmpty()) {
            findViewById<AppCompatTextView>(R.id.tv_warning_label).apply {
                show()
                text = esignWarningLabel
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tv_warning_label).remove()
        }
        findViewById<AppCompatTextView>(R.id.tv_repayments_starts_on).text = repaymentsStartsOn

    }

    private fun showFreestyleEsignUi(
        promoIcon: List<EsignPromoIcon?>,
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

        findViewById<SkeletonLayout>(R.id.vfLoanDetails).showOriginal()

        // The special-offer group is shown only for an explicit true; null or false leave it in
        // whatever visibility the layout or an earlier render gave it.
        if (hasSpecialOffer == true) {
            findViewById<Group>(R.id.groupSpecialOffer).show()
            // Image and description are each set only when present, so a missing value leaves that
            // view's current content in place.
            specialOfferImageUrl?.let { findViewById<AppCompatImageView>(R.id.iv_special_offer).loadImgUrl(it) }
            specialOfferAmount?.let {
                findViewById<AppCompatTextView>(R.id.tv_special_offer_description).text = it
            }
        }

        loadWebContract(contractUrl)
        // The freestyle banner is shown here and not hidden by the other two product paths.
        findViewById<View>(R.id.freestyle_banner).show()
        populateIconList(promoIcon)

        findViewById<ViewFlipper>(R.id.vfContent).displayedChild = VIEW_INDEX_FREESTYLE
        findViewById<AppCompatTextView>(R.id.tv_credit_limit).text = creditLimit
        findViewById<AppCompatTextView>(R.id.tv_update_credit_limit).setOnClickListener {
            viewModel.changeLimitAmountClick()
        }
        findViewById<AppCompatTextView>(R.id.tv_interest_period).text = interestFree
        findViewById<AppCompatTextView>(R.id.description2).text = interestFreeSubLabel
        findViewById<AppCompatTextView>(R.id.tv_interest_rate).text =
            interestRate
        findViewById<AppCompatTextView>(R.id.tv_signature).text =
            getString(R.string.first_name_and_last_name, firstName, lastName)
        findViewById<AppCompatTextView>(R.id.tv_date_of_birth).text =
            getString(R.string.date_of_birth_label, dateOfBirth)
    }

    private fun populateIconList(promoIcon: List<EsignPromoIcon?>) {
        // Clearing first means each render rebuilds the row instead of appending duplicate icons.
        findViewById<LinearLayoutCompat>(R.id.llIconList).removeAllViews()

        promoIcon.forEach {
            val view = inflateLayout(R.layout.item_product_and_offer_list2)
            val tvIconsInfo = view.findViewById<AppCompatTextView>(R.id.tvIconsInfo)
            // Calling toString on a null value yields the text "null", so a null icon entry or
            // null field shows that word and passes "null" as the image URL.
            tvIconsInfo.text = it?.iconDescription.toString()
            val scrollView = view.findViewById<AppCompatImageView>(R.id.ivIcon)
            scrollView.loadImgUrl(it?.iconPath.toString())
            findViewById<LinearLayoutCompat>(R.id.llIconList).addView(view)
            view.apply {
                // Zero width with weight 1 shares the row equally among all icons; with three
                // icons, each gets one third of the width.
                layoutParams = LinearLayoutCompat.LayoutParams(
                    0,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT,
                    1.0f
                )
                requestLayout()
            }
        }
    }

    private fun showChangeLimitDialog(limitMin: Int, limitMax: Int, limitIncrement: Int?) {
        // The analytics event fires even when no dialog ends up being shown.
        track(MMAnalyticsEvents.LoanApplicationUpdateCreditView)
        // With a null increment no dialog is built, the field becomes null and show does nothing;
        // this activity is passed as the listener that receives the dialog's callbacks.
        changeLimitDialog = limitIncrement?.let {
            ChangeLimitDialog(
                this,
                limitMin,
                limitMax,
                it,
                this
            )
        }
        changeLimitDialog?.show()
    }

    private fun setupUi() {
        // Both links share this activity as listener, and onClick tells them apart by view id.
        findViewById<AppCompatTextView>(R.id.tv_view_contract).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_learn_more).setOnClickListener(this)
        // The confirm tap is tracked and then handed to the view model; the button's progress is
        // stopped again in the Error branch.
        findViewById<ButtonAsync>(R.id.btn_cta).setOnClickAsync {
            track(MMAnalyticsEvents.LoanApplicationConfirmSubmit)
            viewModel.onConfirmClick()
        }

        findViewById<Toolbar>(R.id.toolbar).setOnBackButtonClick {
            onBackPressed()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // These branches compare against the ids of the found views, which equal the R.id
            // values, so the lookup only repeats work.
            findViewById<AppCompatTextView>(R.id.tv_view_contract).id -> {
                viewModel.onViewContractClick()
            }
            findViewById<AppCompatTextView>(R.id.tv_learn_more).id -> {
                viewModel.viewTCClick()
            }
        }
    }

    private fun loadWebContract(url: String?) {
        // A null or blank URL returns early, leaving the web view with whatever it loaded before.
        if (url.isNullOrBlank()) return
        val webView = findViewById<ObservableWebView>(R.id.webContract)

        // JavaScript is enabled, and overview mode with a wide viewport fits the contract page to
        // the screen width while still allowing pinch and built-in zoom.
        webView.settings.apply {
            javaScriptEnabled = true
            loadWithOverviewMode = true
            useWideViewPort = true
            setSupportZoom(true)
            builtInZoomControls = true
        }
        webView.scrollBarStyle = View.SCROLLBARS_OUTSIDE_OVERLAY

        // A new client replaces any earlier one on every load, so only the latest callbacks drive
        // the loader.
        webView.webViewClient = object : WebViewClient() {

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The loader is shown at each page start and removed on finish or error, so it
                // tracks the most recent navigation.
                findViewById<ProgressBar>(R.id.webLoader).show()
            }

            override fun onPageFinished(
                view: WebView,
                url: String
            ) {
                findViewById<ProgressBar>(R.id.webLoader).remove()
            }

            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                findViewById<ProgressBar>(R.id.webLoader).remove()
                // The description is used when present; otherwise the error object's own text is
                // shown, which reads "null" when the error itself is null.
                showQuickToast(error?.description?.toString() ?: error.toString())
            }

        }
        webView.loadUrl(url)
    }


    companion object {
        /**
         * The key is private, so launch is the only way shown here to pass the application id that
         * setupViewModel reads back.
         */
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        /**
         * These indices are the flipper child positions used by the three show methods.
         */
        private const val VIEW_INDEX_FREESTYLE = 0
        private const val VIEW_INDEX_PERSONAL_LOAN = 1
        private const val VIEW_INDEX_ONE_DEBT = 2
        /**
         * The application id may be null; it is stored under EXTRA_APPLICATION_ID and read back as
         * a nullable string in setupViewModel.
         */
        fun launch(activity: Activity, applicationId: String?) {
            Intent(activity, ConfirmYourOfferActivity::class.java).apply {
                putExtra(EXTRA_APPLICATION_ID, applicationId)
                activity.startActivity(this)
            }
        }

    }

    /**
     * Called by the change-limit dialog with a candidate limit; the fee comes back later as an
     * AnnualFee state, which renderUiState forwards to the dialog if it is still open.
     */
    override fun onAnnualFeeUpdate(limit: Int) {
        viewModel.fetchAnnualFee(limit)
    }

    /**
     * Called by the dialog with the chosen limit, which is posted through the view model; any
     * result reaches the screen as a later state.
     */
    override fun onUpdateLimit(limitIncrease: Int) {
        viewModel.postChangeLimitLoc(limitIncrease)
    }
}
