/*
 * Runs a seven-page onboarding walkthrough in which each page plays a Lottie animation and arrow
 * taps move between pages. currentPage is the only page state. clickNextPage and clickPreviousPage
 * change it first, then showUiAssets sets the arrows, interest text and Google Pay button for the
 * new page before its animation plays. The Google Pay button is forwarded to
 * FreestyleOnboardingViewModel, which is built from the launch extras. Its
 * FreestyleOnboardingState values open the card-added dialog, the Google Pay system settings or
 * the Play Store listing, or close the screen.
 */
package au.com.dravalix.dravalix.ui.onboarding

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.animation.AnimationUtils

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.widgets.dialog.CardAddedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnCloseDialogListener

import com.airbnb.lottie.LottieAnimationView

import java.io.Serializable

class FreestyleOnboardingActivity : BaseActivity(), View.OnClickListener, OnCloseDialogListener {

    private lateinit var viewModel: FreestyleOnboardingViewModel

    companion object {
        private const val EXTRA_INTEREST_RATE: String = "extra_interest_rate"
        private const val EXTRA_INSTALLED_GPAY: String = "extra_installed_gpay"
        private const val EXTRA_ENABLED_GPAY: String = "extra_enabled_gpay"
        private const val EXTRA_COMPANY_ID: String = "extra_company_id"
        private const val EXTRA_EXTERNAL_ACCOUNT_ID: String = "extra_account_id"

        private const val GOOGLE_PAY_PACKAGE: String = "com.google.android.apps.walletnfcrel"
        private const val GOOGLE_PAY_URL: String =
            "https://play.google.com/store/apps/details?id=com.google.android.apps.walletnfcrel&hl=en"

        /**
         * Packs the arguments into extras read back in onCreate and setupViewModel; companyId goes
         * in as a nullable Serializable so null can be stored.
         */
        fun launch(
            interestDisplay: String?,
            isGooglePayInstalled: Boolean = false,
            isGooglePayEnabled: Boolean = false,
            companyId: Int?,
            externalAccountId: String?,
            activity: Activity
        ) {
            val intent = Intent(activity, FreestyleOnboardingActivity::class.java)
            intent.putExtra(EXTRA_INTEREST_RATE, interestDisplay)
            intent.putExtra(EXTRA_INSTALLED_GPAY, isGooglePayInstalled)
            intent.putExtra(EXTRA_ENABLED_GPAY, isGooglePayEnabled)
            intent.putExtra(EXTRA_COMPANY_ID, companyId as Serializable?)
            intent.putExtra(EXTRA_EXTERNAL_ACCOUNT_ID, externalAccountId)
            activity.startActivity(intent)
        }
    }

    /**
     * 1-based page index, 1 to 7. It stays in range only because the left arrow is removed on page
     * 1 and the right arrow on page 7.
     */
    private var currentPage = 1
    private var cardAddedDialog: CardAddedDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freestyle_onboardingv2)
        initUi()
        initialPage()
        setupViewModel()
        // Marks onboarding as seen on every creation, including recreation after a configuration
        // change.
        SharedPrefManager.instance.setSeenOnboarding()
    }

    private fun setupViewModel() {
        // A companyId launched as null holds no Int, so getIntExtra returns the default and the
        // factory gets 0. Because LiveData replays its latest value to a new observer, a recreated
        // activity renders the last state again.
        viewModel = ViewModelProvider(
            this,
            FreestyleOnboardingVMFactory(
                intent.getIntExtra(EXTRA_COMPANY_ID, 0),
                intent.getStringExtra(EXTRA_EXTERNAL_ACCOUNT_ID),
                EmlManager.instance,
                intent.getBooleanExtra(EXTRA_INSTALLED_GPAY, false),
                intent.getBooleanExtra(EXTRA_ENABLED_GPAY, false)
            )
        )
            .get(FreestyleOnboardingViewModel::class.java)
            .apply {
                freestyleOnboardingState.observe(this@FreestyleOnboardingActivity, Observer {
                    renderUi(it)
                })
            }
    }

    private fun renderUi(onboardingState: FreestyleOnboardingState) {
        // Each state maps to one screen action; the dialog is kept in cardAddedDialog so
        // CloseActivity can dismiss it.
        when (onboardingState) {
            is FreestyleOnboardingState.ShowCardAddedDialog -> CardAddedDialog(
                this,
                this
            ).apply {
                show()
                cardAddedDialog = this
            }
            is FreestyleOnboardingState.EnableGpay -> openAppSystemSettings()
            is FreestyleOnboardingState.ShowPlayStore -> launchGooglePay()
            is FreestyleOnboardingState.CloseActivity -> {
                // finish() runs only when no dialog is held; otherwise the dialog is dismissed
                // instead. gotoHomeAndClearTop runs in both cases.
                cardAddedDialog?.dismiss() ?: run {
                    finish()
                }
                gotoHomeAndClearTop()
            }
        }
    }

    private fun showUiAssets() {
        // Loaded on every call but started only on page 7.
        val animation = AnimationUtils.loadAnimation(this, R.anim.fade_in)
        // Page 1 hides the back arrow and shows the interest text. Page 7 hides the forward arrow
        // and fades in the Google Pay button. Middle pages restore both arrows and hide the button
        // and interest text.
        when (currentPage) {
            1 -> {
                findViewById<AppCompatImageView>(R.id.ivLeftArrow).remove()
                findViewById<AppCompatTextView>(R.id.tvInterest).show()
            }
            7 -> {
                findViewById<AppCompatImageView>(R.id.ivRightArrow).remove()
                findViewById<AppCompatImageView>(R.id.ivAddToGpay).apply {
                    show()
                    startAnimation(animation)
                }
            }
            else -> {
                // Covers pages 2 to 6, so leaving page 1 or page 7 undoes whatever that end page
                // hid or showed.
                findViewById<AppCompatImageView>(R.id.ivAddToGpay).remove()
                findViewById<AppCompatTextView>(R.id.tvInterest).remove()
                findViewById<AppCompatImageView>(R.id.ivLeftArrow).show()
                findViewById<AppCompatImageView>(R.id.ivRightArrow).show()
            }
        }
    }

    private fun initUi() {
        findViewById<AppCompatImageView>(R.id.ivLeftArrow).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivRightArrow).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivAddToGpay).setOnClickListener(this)
        findViewById<AppCompatImageButton>(R.id.close_bt).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvInterest).text = intent.getStringExtra(EXTRA_INTEREST_RATE)
        // Page 1 starts without a back arrow; showUiAssets is not called here, so other views keep
        // the visibility set in the layout.
        findViewById<AppCompatImageView>(R.id.ivLeftArrow).remove()
    }

    private fun clickNextPage() {
        // Incrementing before showUiAssets sets visibility for the destination page. From page 6 a
        // tap makes it 7: the right arrow is removed, the Google Pay button fades in and screen7
        // plays.
        currentPage++
        showUiAssets()
        when (currentPage) {
            2 -> playAnimation(R.raw.screen2)
            3 -> playAnimation(R.raw.screen3)
            4 -> playAnimation(R.raw.screen4)
            5 -> playAnimation(R.raw.screen5)
            6 -> playAnimation(R.raw.screen6)
            7 -> playAnimation(R.raw.screen7)
        }
    }

    private fun playAnimation(raw: Int) {
        findViewById<LottieAnimationView>(R.id.onboarding).apply {
            setAnimation(raw)
            playAnimation()
        }
    }

    /**
     * Same effect as playAnimation(R.raw.screen1); called once from onCreate.
     */
    private fun initialPage() {
        findViewById<LottieAnimationView>(R.id.onboarding).apply {
            setAnimation(R.raw.screen1)
            playAnimation()
        }
    }

    private fun clickPreviousPage() {
        // From page 2 this gives 1: the left arrow is removed, the interest text is shown and
        // screen1 plays, while the right arrow stays visible from page 2.
        currentPage--
        showUiAssets()

        when (currentPage) {
            1 -> playAnimation(R.raw.screen1)
            2 -> playAnimation(R.raw.screen2)
            3 -> playAnimation(R.raw.screen3)
            4 -> playAnimation(R.raw.screen4)
            5 -> playAnimation(R.raw.screen5)
            6 -> playAnimation(R.raw.screen6)
            7 -> playAnimation(R.raw.screen7)
        }
    }

    /**
     * Opens the system app-details screen for the Google Pay package, not for this app.
     */
    private fun openAppSystemSettings() {
        startActivity(Intent().apply {
            action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
            data = Uri.fromParts("package", GOOGLE_PAY_PACKAGE, null)
        })
    }

    /**
     * Limits the Play Store URL intent to the Play Store app package, so it is not offered to a
     * browser.
     */
    private fun launchGooglePay() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse(GOOGLE_PAY_URL)
        intent.setPackage("com.android.vending")
        startActivity(intent)
    }


    override fun onClick(v: View?) {
        // Each branch looks up its view only to read the id, so this matches on the R.id values.
        // The close button finishes without going home, unlike CloseActivity and onClose.
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivRightArrow).id -> clickNextPage()
            findViewById<AppCompatImageView>(R.id.ivLeftArrow).id -> clickPreviousPage()
            findViewById<AppCompatImageView>(R.id.ivAddToGpay).id -> {
                //clicked on Add to Gpay Wallet
                viewModel.onGpayButtonClicked()
            }
            findViewById<AppCompatImageButton>(R.id.close_bt).id -> finish()
        }
    }

    /**
     * renderUi passes this activity to CardAddedDialog as its close listener.
     */
    override fun onClose() {
        gotoHomeAndClearTop()
    }
}
