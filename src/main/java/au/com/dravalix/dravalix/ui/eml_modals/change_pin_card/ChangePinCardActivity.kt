/*
 * Shows the PIN-creation step of the card modal flow. It reads the company and external account
 * ids from its launch intent, builds ChangePinCardViewModel through ChangePinCardVMFactory, and
 * renders each ChangePinCardState that the ViewModel emits: Loading switches to the loading child,
 * Error shows a toast and Close goes home. The continue button calls pinUpdate and logs an
 * analytics event, while the close icon and the back press both go to gotoHomeAndClearTop.
 */
package au.com.dravalix.dravalix.ui.eml_modals.change_pin_card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager

class ChangePinCardActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: ChangePinCardViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setupUi looks up views in this layout, so it must run after setContentView.
        setContentView(R.layout.activity_eml_modals)
        setupUi()
        setupViewModel()
        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.EMLCreatePINView)
    }

    private fun setupUi() {
        findViewById<AppCompatTextView>(R.id.tvStep).text = getString(R.string.step_2_of_2)
        findViewById<AppCompatTextView>(R.id.tvTitle).text =
            getString(R.string.create_your_four_digit_PIN)
        findViewById<AppCompatButton>(R.id.btnAction).text = getString(R.string.continue_btn_label)
        findViewById<AppCompatButton>(R.id.btnAction).setOnClickListener(this)
        // Sets up the shared layout for this step: the Google Pay image is removed, and the button
        // and description are shown.
        findViewById<AppCompatImageView>(R.id.ivAddToGpay).remove()
        findViewById<AppCompatButton>(R.id.btnAction).show()
        findViewById<AppCompatTextView>(R.id.tvDescription).show()
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
    }

    private fun setupViewModel() {
        val factory = ChangePinCardVMFactory(
            intent.getIntExtra(EXTRA_COMPANY_ID, DEFAULT_COMPANY_ID),
            intent.getStringExtra(EXTRA_EXTERNAL_ID),
            EmlManager.instance,
            SharedPrefManager.instance
        )
        // ViewModelProvider keeps the ViewModel across configuration changes, so the factory runs
        // only when none exists yet for this activity.
        viewModel = ViewModelProvider(this, factory)[ChangePinCardViewModel::class.java]
        viewModel.changeCardPinState.observe(
            this
        ) { renderUiState(it) }
    }

    private fun renderUiState(uiState: ChangePinCardState) {
        // The flipper shows the loading child for Loading and the data child for every other
        // state, before the state-specific handling below.
        findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild =
            if (uiState is ChangePinCardState.Loading) VIEW_INDEX_LOADING
            else VIEW_INDEX_DATA
        when (uiState) {
            is ChangePinCardState.DefaultUi -> {
                findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_DATA
            }
            is ChangePinCardState.Error -> {
                showQuickToast(uiState.error)
            }
            is ChangePinCardState.Close -> {
                gotoHomeAndClearTop()
            }
        }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        when (viewId) {
            // Ids are matched by looking up the close icon and the action button; a null view
            // gives a null id and matches neither branch.
            findViewById<AppCompatImageView>(R.id.ivClose).id -> {
                gotoHomeAndClearTop()
            }
            findViewById<AppCompatButton>(R.id.btnAction).id -> {
                // pinUpdate receives the activity itself, and the CTA event is tracked after that
                // call.
                viewModel.pinUpdate(this)
                MMEMixpanelManager.getInstance()
                    .track(MMAnalyticsEvents.EMLCreatePINCTATapped)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        gotoHomeAndClearTop()
    }

    companion object {

        private const val EXTRA_COMPANY_ID = "company_id"
        private const val EXTRA_EXTERNAL_ID = "external_id"
        private const val DEFAULT_COMPANY_ID = -1
        private const val VIEW_INDEX_LOADING = 0
        private const val VIEW_INDEX_DATA = 1

        /**
         * Callers start this screen through launch so that the extras match the keys read in
         * setupViewModel.
         */
        fun launch(activity: Activity, companyId: Int, externalId: String?) {
            val intent = Intent(activity, ChangePinCardActivity::class.java)
            intent.putExtra(EXTRA_COMPANY_ID, companyId)
            intent.putExtra(EXTRA_EXTERNAL_ID, externalId)
            activity.startActivity(intent)
        }
    }
}
