/*
 * Shows a product information screen built from a SpecialOfferDetails passed in the launch intent,
 * and turns the apply button into an application, refinance or account-selection flow. The
 * companion launch packs offer details, application type, product type, loan summary and eligible
 * product into intent extras, and onCreate reads them back after the view model and UI are set up.
 * setupUi picks either the special offer layout or the default layout, and both fill a description
 * list and an icon row by inflating item layouts. Tapping the action button passes the stored
 * extras to ProductsV2ViewModel.onApply, and renderUiState turns each productsState update into
 * loading-dialog handling and the next screen to open. The refinance dialog calls back through
 * onRefinanceButtonClick, which forwards to launchRefinance.
 */
package au.com.dravalix.dravalix.ui.homeV2.productsv2

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.extension.inflateLayout
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.model.productanddoffers.ProductTitleIcon
import au.com.dravalix.dravalix.core.model.productanddoffers.SpecialOfferDetails
import au.com.dravalix.dravalix.core.model.productanddoffers.SpecialOfferProductDetails
import au.com.dravalix.dravalix.core.widgets.dialog.OnRefinanceListener
import au.com.dravalix.dravalix.core.widgets.dialog.SelectAccountsRefinanceDialog
import au.com.dravalix.dravalix.ui.applyv3.new_fs.NewFreestyleLoanActivity
import au.com.dravalix.dravalix.ui.applyv3.new_pl.NewPersonalLoanActivity
import au.com.dravalix.dravalix.ui.applyv3.repeat_fs.RepeatFreestyleLoanActivity
import au.com.dravalix.dravalix.ui.applyv3.repeat_pl.RepeatPersonalLoanActivity
import au.com.dravalix.dravalix.ui.onedebt.consolidationdetails.DebtConsolidationDetailsActivity
import au.com.dravalix.dravalix.ui.onedebt.personaldetails.OneDebtPersonalDetailsActivityV2
import au.com.dravalix.dravalix.ui.refinance.ContactUsActivity
import au.com.dravalix.dravalix.ui.refinance.application.RefinanceDetailsActivity
import kotlinx.android.synthetic.main.activity_product_infov2.*

/**
 * @param loanApplicationType is used to create new or repeat loan application
 *
 * @param loanSummary is used to launch refinance
 * it is used for launching select account dialog
 */
class ProductInfoV2Activity : BaseActivity(), View.OnClickListener, OnRefinanceListener {

    // Read from the intent in onCreate and passed to onApply; the Freestyle and OneDebt branches
    // of renderUiState also compare it through LoanApplicationType.getByText to choose between
    // repeat and new flows.
    private var loanApplicationType: String? = null
    // Read with getIntExtra and a default of 0, so a missing extra becomes 0 rather than null;
    // mixPanelTracking compares it with ProductType.FREESTYLE.code.
    private var productType: Int? = null
    private var eligibleProduct: String? = null
    // Needed both by onApply and to build the select-accounts dialog; while it is null, no dialog
    // is created.
    private var loanSummary: LoanSummary? = null
    private var viewModel: ProductsV2ViewModel? = null
    // Kept so onRefinanceButtonClick can dismiss it; it is reassigned on every
    // LaunchSelectAccountDialog state and set to null when the summary or loan application is
    // absent.
    private var selectAccountRefinanceDialog: SelectAccountsRefinanceDialog? = null

    // Keys shared by launch and onCreate; the two sides must use the same constant or the value is
    // read back as missing.
    companion object {
        private const val EXTRA_SPECIAL_OFFER_DETAILS = "extra_special_offer_details"
        private const val EXTRA_LOAN_TYPE = "extra_loan_type"
        private const val EXTRA_LOAN_SUMMARY = "extra_loan_summary"
        private const val EXTRA_PRODUCT_TYPE = "extra_product_type"
        private const val EXTRA_ELIGIBLE_PRODUCT = "extra_product_title"

        /**
         * Only eligibleProduct has a default (null); the other arguments must be given, though
         * each may be null.
         */
        fun launch(
            activity: Activity,
            specialOfferDetails: SpecialOfferDetails?,
            loanApplicationType: String?,
            productType: Int?,
            loanSummary: LoanSummary?,
            eligibleProduct: String? = null
        ) {
            Intent(activity, ProductInfoV2Activity::class.java).also {
                it.putExtra(EXTRA_SPECIAL_OFFER_DETAILS, specialOfferDetails)
                it.putExtra(EXTRA_LOAN_TYPE, loanApplicationType)
                it.putExtra(EXTRA_PRODUCT_TYPE, productType)
                it.putExtra(EXTRA_ELIGIBLE_PRODUCT, eligibleProduct)
                it.putExtra(EXTRA_LOAN_SUMMARY, loanSummary)
                activity.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_product_infov2)
        setupViewModel()

        // The offer details extra must be present, because the cast to a non-null
        // SpecialOfferDetails fails otherwise.
        setupUi(intent.getParcelableExtra<Parcelable>(EXTRA_SPECIAL_OFFER_DETAILS) as SpecialOfferDetails)

        // These fields are assigned after setupUi, which uses only the offer details; they are
        // first read when the action button is tapped.
        loanApplicationType = intent.getStringExtra(EXTRA_LOAN_TYPE)
        productType = intent.getIntExtra(EXTRA_PRODUCT_TYPE, 0)
        loanSummary = intent.getParcelableExtra(EXTRA_LOAN_SUMMARY)
        eligibleProduct = intent.getStringExtra(EXTRA_ELIGIBLE_PRODUCT)
    }

    /**
     * setup UI with required information
     */
    private fun setupUi(data: SpecialOfferDetails) {
        // onclick listeners
        listOf(btnAction, ivClose, btnContactUs).forEach { it.setOnClickListener(this) }

        // hasSpecialOffer is nullable, so only an explicit true picks the special offer layout,
        // and both null and false fall to the default one.
        if (data.hasSpecialOffer == true) {
            showSpecialOfferUi(data)
        } else {
            showDefaultUi(data)
        }
    }

    /**
     * is used to show default UI
     */
    private fun showDefaultUi(data: SpecialOfferDetails) {

        // For refinance, the icon is replaced by a text title and a contact button appears; for
        // OneDebt, the icon row and highlight badge are hidden; any other type changes nothing
        // here.
        when (ProductType.getByText(data.eligibleProduct)) {
            ProductType.REFINANCE -> {
                ivIcon.remove()
                with(tvRefinance) {
                    show()
                    text = data.productTitle
                }
                btnContactUs.show()
            }

            ProductType.ONEDEBT -> {
                llIconList.remove()
                tvHighlightText.remove()
            }
        }

        // The special offer tag and its container are hidden in the default layout whatever the
        // product.
        ivSpecialOffer.remove()
        clSpecialOffer.remove()

        ivBottomSheet.background =
            ContextCompat.getDrawable(this, R.drawable.shape_top_rounded_white_corner)
        tvHighlightText.text = data.highlightBadgeText
        tvSubHeader.text = data.productTitleMessage
        tvDescription.text = data.productTitleSubMessage

        if (data.productTitleSubMessage.isNullOrEmpty()) {
            tvDescription.remove()
        }

        // An empty or null disclaimer hides the view instead of leaving a blank line.
        if (data.disclaimerMessage.isNullOrEmpty()) {
            tvDisclaimer.remove()
        } else {
            tvDisclaimer.text = data.disclaimerMessage
        }


        // The icon is matched on the raw eligibleProduct string, separately from the ProductType
        // lookup above; an unmatched string leaves the icon the layout already has.
        when (data.eligibleProduct) {
            "CCC" -> {
                ivIcon.setImageResource(R.drawable.ic_mm_fs)
            }

            "PersonalLoan" -> {
                ivIcon.setImageResource(R.drawable.ic_mm_pl)
            }

            "OneDebt" -> {
                ivIcon.setImageResource(R.drawable.ic_mm_onedebt)
            }
        }
        // application type image
        data.promoIcons?.let(::populateIconList)

        // list of descriptions
        data.specialOfferProductDetails?.let {
            populateDescriptionList(it)
        }

        // button text
        btnAction.text = data.ctaButtonText

        // image
        data.bannerImageUrl?.let { ivProductImage.loadImgUrl(it) }
    }

    /**
     * is used to show special offer UI
     */
    private fun showSpecialOfferUi(data: SpecialOfferDetails) {

        // An empty list hides the row here, and populateIconList hides it again; a null list
        // leaves the row as it is laid out.
        if (data.promoIcons?.isEmpty() == true) {
            llIconList.remove()
        }
        data.promoIcons?.let(::populateIconList)

        // Non-Freestyle offers get custom banner colours; both colour strings must be in a form
        // Color.parseColor accepts, such as "#RRGGBB", since it throws otherwise.
        if (data.productTypeEnum != ProductType.FREESTYLE) {
            val bannerTextColor = Color.parseColor(data.bannerTextColor)
            val bannerColor = Color.parseColor(data.bannerColor)
            tvSpecialOfferDescription.setTextColor(bannerTextColor)
            val bgDrawable =
                ContextCompat.getDrawable(this, R.drawable.shape_rounded_minty_green_upper_corner)
            // SRC_ATOP tints only the drawable's opaque pixels with bannerColor, so the rounded
            // upper-corner shape is kept.
            bgDrawable?.colorFilter = BlendModeColorFilterCompat
                .createBlendModeColorFilterCompat(bannerColor, BlendModeCompat.SRC_ATOP)
            bgSpecialDesc.setImageDrawable(bgDrawable)


            // The terms text is shown as the disclaimer only for non-Freestyle offers; for
            // Freestyle, tvDisclaimer keeps its layout state.
            tvDisclaimer.apply {
                show()
                text = data.termsAndConditionText
            }
        }

        // The highlight badge is never shown in the special offer layout.
        tvHighlightText.remove()

        // header
        tvSubHeader.text = data.productTitleMessage
        tvDescription.text = data.productTitleSubMessage

        // banner text
        tvSpecialOfferDescription.text = data.bannerText

        // list of descriptions
        data.specialOfferProductDetails?.let {
            populateDescriptionList(it)
        }

        // main image
        data.bannerImageUrl?.let { ivProductImage.loadImgUrl(it) }

        // special offer image
        data.specialOfferTagUrl?.let { ivSpecialOffer.loadImgUrl(it) }

        // The title icon is loaded only when both the icon object and its path are non-null.
        data.productTitleIcon?.let {
            it.iconPath?.let {
                ivIcon.loadImgUrl(it)
            }
        }

        // button text
        btnAction.text = data.ctaButtonText

        if (data.productTitleSubMessage.isNullOrEmpty()) {
            tvDescription.remove()
        }
    }

    /**
     * addAll description list
     */
    private fun populateDescriptionList(specialOfferProductDetails: List<SpecialOfferProductDetails?>) {
        // Clearing first makes a repeated call replace the rows instead of appending to them.
        llDescriptionList.removeAllViews()
        for (item in specialOfferProductDetails) {
            inflateLayout(R.layout.item_product_and_offers_list).apply {
                findViewById<AppCompatTextView>(R.id.tvDescription).text =
                    item?.productDetailDescription.toString()
                // The sub-description row is shown only for a non-empty value; otherwise it is
                // removed, so an item without one takes a single line.
                if (!item?.productDetailSubDescription.isNullOrEmpty()) {
                    findViewById<AppCompatTextView>(R.id.sub_description_tv).text =
                        item?.productDetailSubDescription.toString()
                    findViewById<AppCompatTextView>(R.id.sub_description_tv).show()
                } else {
                    findViewById<AppCompatTextView>(R.id.sub_description_tv).remove()
                }
                llDescriptionList.addView(this)
            }
        }
    }

    /**
     * list of application type image
     */
    private fun populateIconList(productTitleIcon: List<ProductTitleIcon?>) {

        // An empty list hides the container, and the loop below then adds nothing.
        if (productTitleIcon.isEmpty()) {
            llIconList.remove()
        }

        llIconList.removeAllViews()

        for (item in productTitleIcon) {
            inflateLayout(R.layout.item_product_and_offer_list2).apply {
                findViewById<AppCompatTextView>(R.id.tvIconsInfo).text =
                    item?.iconDescription.toString()
                findViewById<AppCompatImageView>(R.id.ivIcon).loadImgUrl(item?.iconPath.toString())

                (llIconList.addView(this))

                // Zero width with weight 1 splits the row evenly, so three icons each get a third
                // of the width; the params are set after addView, so requestLayout applies them.
                val layoutParams = LinearLayoutCompat.LayoutParams(
                    0,
                    LinearLayoutCompat.LayoutParams.WRAP_CONTENT
                )
                layoutParams.weight = 1.0f
                this.layoutParams = layoutParams
                this.requestLayout()
            }
        }
    }

    /**
     * viewmodel setup
     */
    private fun setupViewModel() {
        // The factory receives this activity, and the provider keeps the view model scoped to it.
        viewModel = ViewModelProvider(this, ProductsV2VMFactory(this))
            .get(ProductsV2ViewModel::class.java)
        // The observer is bound to this activity's lifecycle, so states are delivered only while
        // it is started.
        viewModel?.productsState?.observe(this@ProductInfoV2Activity, ::renderUiState)
    }

    /**
     * this is state listener
     * it checks UI state & triggers intent based on state
     */
    private fun renderUiState(uiState: ProductV2State) {
        // Every state first updates the loading dialog: Loading shows it, and any other state
        // dismisses it.
        handleLoadingState(uiState)
        when (uiState) {
            is ProductV2State.LaunchApplicationFreestyle -> {
                // Freestyle decides repeat or new from the intent's loanApplicationType string,
                // while the personal loan branch below uses the type carried in uiState.data.
                if (LoanApplicationType.getByText(loanApplicationType) == LoanApplicationType.REPEAT) {
                    RepeatFreestyleLoanActivity.launch(this, uiState.data)
                } else {
                    NewFreestyleLoanActivity.launch(this, uiState.data)
                }
            }
            is ProductV2State.LaunchApplicationPL -> {
                if (uiState.data.loanApplicationType == LoanApplicationType.REPEAT) {
                    RepeatPersonalLoanActivity.launch(this, uiState.data)
                } else {
                    NewPersonalLoanActivity.launch(this, uiState.data)
                }
            }

            is ProductV2State.Error -> {
                showToast(uiState.error)
            }
            is ProductV2State.LaunchRefinance -> {
                RefinanceDetailsActivity.launch(
                    this,
                    uiState.balanceOwing,
                    uiState.loanApplicationForm
                )
            }
            is ProductV2State.LaunchSelectAccountDialog -> {
                // The dialog is built only when both the summary and the loan application exist;
                // otherwise the field becomes null and nothing is shown.
                selectAccountRefinanceDialog =
                    if (loanSummary != null && uiState.loanApplication != null) {
                        SelectAccountsRefinanceDialog(
                            this,
                            loanSummary!!,
                            this,
                            uiState.loanApplication
                        )
                    } else {
                        null
                    }
                selectAccountRefinanceDialog?.show()
            }
            is ProductV2State.LaunchApplicationOneDebt -> {
                // A repeat OneDebt application skips personal details and goes straight to
                // consolidation details with isRepeat set.
                if (LoanApplicationType.getByText(loanApplicationType) == LoanApplicationType.REPEAT) {
                    DebtConsolidationDetailsActivity.launch(
                        this,
                        uiState.data,
                        isRepeat = true
                    )
                } else {
                    OneDebtPersonalDetailsActivityV2.launch(this, uiState.data)
                }
            }
        }
    }

    /**
     * this function is use for handle dialog UI State
     */
    private fun handleLoadingState(uiState: ProductV2State) {
        // dismissDialog is called for every non-Loading state, even when no dialog is showing.
        if (uiState is ProductV2State.Loading) {
            dialog.startLoadingDialog()
        } else {
            dialog.dismissDialog()
        }
    }


    /**
     * mix panel tracking based on product type
     */
    private fun mixPanelTracking(productType: Int?) {
        // Any value other than the Freestyle code, including the default 0 and null, is tracked as
        // a personal loan tap.
        if (productType == ProductType.FREESTYLE.code) {
            track(MMAnalyticsEvents.ProductsAndOffersFreestyleApplyNowTapped)
        } else {
            track(MMAnalyticsEvents.ProductsAndOffersPersonalLoanApplyNowTapped)
        }
    }

    override fun onClick(v: View?) {
        // The clicked id is compared with the three views registered in setupUi; a null view
        // matches none of them.
        when (v?.id) {
            ivClose.id -> {
                finish()
            }

            btnAction.id -> {
                // The tap is tracked before onApply, whose results come back as states through
                // productsState.
                mixPanelTracking(productType)
                viewModel?.onApply(productType, loanApplicationType, loanSummary, eligibleProduct)
            }

            btnContactUs.id -> {
                startActivity(Intent(this, ContactUsActivity::class.java))
            }
        }
    }

    override fun onRefinanceButtonClick(
        balanceOwing: Double?,
        loanSummary: LoanSummary?,
        loanApplication: LoanApplication?
    ) {
        // The dialog is dismissed first, and refinance is launched only when a loan application
        // was returned.
        selectAccountRefinanceDialog?.dismiss()
        loanApplication?.let { viewModel?.launchRefinance(balanceOwing, it) }
    }
}
