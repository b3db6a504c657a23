/*
 * Runs the card activation modal. It reads the application id, the Google Pay flags and the
 * settings flag from the intent, builds ActivateCardViewModel through ActivateCardVMFactory and
 * redraws itself for each ActivateCardState the view model posts. A tap on the action button goes
 * to the view model, which may answer with a contract URL. That URL opens in
 * FreestyleContractWVActivity for a result, and when it returns the view model fetches the
 * contract again. setupViewModel must run before any click or result callback touches the lateinit
 * viewModel.
 */
package au.com.dravalix.dravalix.ui.eml_modals.activate_card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.ui.eml_modals.FreestyleContractWVActivity
import kotlinx.android.synthetic.main.activity_activate_card.*

class ActivateCardActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: ActivateCardViewModel

    companion object {
        /**
         * This is a request code, not an intent key: it is passed to startActivityForResult for
         * the contract screen and matched in onActivityResult.
         */
        private const val EXTRA_ACTIVATE_CARD_REQUEST = 1

        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_IS_GOOGLEPAY_INSTALLED = "extra_is_googlepay_installed"
        private const val EXTRA_IS_GOOGLEPAY_ENABLED = "extra_is_googlepay_enabled"
        private const val EXTRA_IS_FROM_SETTINGS = "extra_is_from_settings"
        /**
         * Must match FreestyleContractWVActivity's private key of the same value, or the contract
         * URL is lost.
         */
        private const val EXTRA_URL_PAGE = "extra_url_page"

        /**
         * Positions of children inside viewFlipper; reordering the layout's children would swap
         * the loading and default views.
         */
        private const val VIEW_INDEX_LOADING = 0
        private const val VIEW_INDEX_DEFAULT = 1

        /**
         * A non-null resultCode becomes the request code for startActivityForResult; with null the
         * screen starts without a result being expected.
         */
        fun launch(
            activity: Activity,
            applicationId: String,
            isGooglePayInstalled: Boolean?,
            isGooglePayEnabled: Boolean?,
            isFromSettings: Boolean = false,
            resultCode: Int? = null
        ) {
            Intent(activity, ActivateCardActivity::class.java).apply {
                putExtra(EXTRA_APPLICATION_ID, applicationId)
                putExtra(EXTRA_IS_GOOGLEPAY_INSTALLED, isGooglePayInstalled)
                putExtra(EXTRA_IS_GOOGLEPAY_ENABLED, isGooglePayEnabled)
                putExtra(EXTRA_IS_FROM_SETTINGS, isFromSettings)
                if (resultCode != null) {
                    activity.startActivityForResult(this, resultCode)
                } else {
                    activity.startActivity(this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_activate_card)

        initUi()
        setupViewModel()
        upAnim()
        MMEMixpanelManager.instance.track(MMAnalyticsEvents.EMLActivateCardView)
    }

    private fun initUi() {
        ivClose.setOnClickListener(this)
        btnAction.setOnClickListener(this)
    }

    private fun setupViewModel() {
        // A missing or null Boolean extra is read as false, and a missing application id arrives
        // as null, which the factory accepts.
        val viewModelFactory = ActivateCardVMFactory(
            intent.getStringExtra(EXTRA_APPLICATION_ID),
            SharedPrefManager.instance,
            intent.getBooleanExtra(EXTRA_IS_GOOGLEPAY_INSTALLED, false),
            intent.getBooleanExtra(EXTRA_IS_GOOGLEPAY_ENABLED, false),
            intent.getBooleanExtra(EXTRA_IS_FROM_SETTINGS, false)
        )
        // ViewModelProvider keeps the view model across configuration changes for this activity,
        // so the factory only runs when none exists yet.
        viewModel = ViewModelProvider(this, viewModelFactory).get(ActivateCardViewModel::class.java)

        viewModel.freestyleActivateCardState.observe(this, Observer { uiState ->
            renderUi(uiState)
        })
    }

    private fun renderUi(uiState: ActivateCardState) {
        when (uiState) {
            is ActivateCardState.LaunchFreestyleContractWV -> launchFreestyleContractActivity(
                uiState.contractUrl
            )
            is ActivateCardState.CloseActivity -> closeActivity(uiState.isFromSettings)
            // Only Loading and DefaultUi change the flipper; Error just toasts, so if Loading came
            // before it the loading view stays on screen.
            ActivateCardState.Loading -> viewFlipper.displayedChild = VIEW_INDEX_LOADING
            ActivateCardState.DefaultUi -> viewFlipper.displayedChild = VIEW_INDEX_DEFAULT
            is ActivateCardState.Error -> showQuickToast(uiState.error)
        }
    }

    private fun closeActivity(isFromSettings: Boolean?) {
        // Comparing with true treats null like false, so only an explicit settings launch returns
        // RESULT_OK to its caller; every other path goes home.
        if (isFromSettings == true) {
            Intent().apply {
                setResult(Activity.RESULT_OK, this)
                finish()
            }
        } else {
            gotoHomeAndClearTop()
            finish()
        }
    }

    private fun launchFreestyleContractActivity(contractUrl: String?) {
        Intent(this, FreestyleContractWVActivity::class.java).apply {
            putExtra(EXTRA_URL_PAGE, contractUrl)
            startActivityForResult(this, EXTRA_ACTIVATE_CARD_REQUEST)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // resultCode is not checked, so a cancelled or OK return from the contract screen both
        // trigger a refetch.
        if (requestCode == EXTRA_ACTIVATE_CARD_REQUEST) {
            viewModel.fetchFreestyleContract()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Closing here bypasses CloseActivity, so no result is set and the home screen is not
            // opened.
            ivClose.id -> {
                finish()
                downAnim()
            }
            btnAction.id -> {
                MMEMixpanelManager.instance.track(MMAnalyticsEvents.EMLActivateCardCTATapped)
                // The activity only forwards the tap; the view model decides the next state, which
                // comes back through renderUi.
                viewModel.activateCardClick()
            }
        }
    }
}
