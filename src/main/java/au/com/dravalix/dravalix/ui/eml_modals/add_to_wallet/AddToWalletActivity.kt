/*
 * Shows the add-to-wallet modal and renders each AddToWalletState from a view model built out of
 * this activity's intent extras. The add button forwards to onButtonClickAction, and the state
 * that comes back decides whether Google Pay's system settings, its Play Store page, the
 * card-added dialog or an error toast is shown. Closing the card-added dialog calls onClose, which
 * asks the view model for the change-PIN state and so opens ChangePinCardActivity. The close
 * button, back press and CloseActivity all end in gotoHomeAndClearTop. launch writes the extras
 * this screen reads.
 */
package au.com.dravalix.dravalix.ui.eml_modals.add_to_wallet

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.widgets.dialog.CardAddedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnCloseDialogListener
import au.com.dravalix.dravalix.ui.eml_modals.change_pin_card.ChangePinCardActivity

class AddToWalletActivity : BaseActivity(), View.OnClickListener, OnCloseDialogListener {
	private lateinit var viewModel: AddToWalletViewModel

	private var cardAddedDialog: CardAddedDialog? = null

	/**
	 * True when the activity is rebuilt from saved state, which is when the view model may already
	 * hold a state that was rendered before.
	 */
	private var isRecreated = false

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_eml_modals)
		isRecreated = savedInstanceState != null

		initUi()
		setupViewModel()
		MMEMixpanelManager.instance.track(MMAnalyticsEvents.EMLAddToWalletView)
	}

	private fun initUi() {
		findViewById<AppCompatImageView>(R.id.ivAddToGpay).setOnClickListener(this)
		findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
		// Forces the default child of the shared modal layout.
		findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_DEFAULT_UI
	}

	private fun setupViewModel() {
		viewModel = ViewModelProvider(
			this,
			AddToWalletVMFactory(
				companyId = intent.getIntExtra(EXTRA_COMPANY_ID, DEFAULT_COMPANY_ID),
				externalAccountId = intent.getStringExtra(EXTRA_EXTERNAL_ID),
				emlManager = EmlManager.instance,
				sharedPrefManager = SharedPrefManager.instance,
				isGooglePayInstalled = intent.getBooleanExtra(EXTRA_IS_GOOGLEPAY_INSTALLED, false),
				isGooglePayEnabled = intent.getBooleanExtra(EXTRA_IS_GOOGLEPAY_ENABLED, false)
			)
		).get(AddToWalletViewModel::class.java)
		// Bound to this activity's lifecycle, so the last state is delivered again after
		// recreation. That repeated delivery is skipped.
		var staleState = if (isRecreated) viewModel.addToWalletState.value else null
		// Identity comparison checks only the first callback, because staleState is then cleared.
		// After a rotation that leaves ShowCardAddedDialog stored, the replayed instance is
		// skipped, and a later emission of the same object is rendered.
		viewModel.addToWalletState.observe(this) {
			val isStale = staleState != null && it === staleState
			staleState = null
			if (!isStale) renderUi(it)
		}
	}

	private fun renderUi(uiState: AddToWalletState) {
		when (uiState) {
			is AddToWalletState.LaunchChangeCardPin -> {
				// The ids come from this activity's extras, not from the state's own fields, so a
				// missing company id arrives as -1.
				ChangePinCardActivity.launch(this, intent.getIntExtra(EXTRA_COMPANY_ID, DEFAULT_COMPANY_ID), intent.getStringExtra(EXTRA_EXTERNAL_ID))
			}

			is AddToWalletState.Error -> showQuickToast(uiState.error)

			is AddToWalletState.ShowCardAddedDialog -> {
				// This activity is both the context and the close listener, so dismissing the
				// dialog by its own close routes to onClose.
				cardAddedDialog = CardAddedDialog(this, this)
				cardAddedDialog!!.show()
			}

			is AddToWalletState.EnableGpay -> openAppSystemSettings()

			is AddToWalletState.ShowPlayStore -> launchGooglePay()

			AddToWalletState.CloseActivity -> {
				// With no dialog the activity finishes; with one shown, only the dialog is
				// dismissed. Home is opened in both cases.
				if (cardAddedDialog == null) {
					finish()
				} else {
					cardAddedDialog?.dismiss()
				}
				gotoHomeAndClearTop()
			}

			else -> {}
		}
	}

	private fun openAppSystemSettings() {
		val intent = Intent()
		intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
		// The package URI opens the system app-details page for Google Pay, where the user can
		// enable it.
		intent.data = Uri.fromParts("package", GOOGLE_PAY_PACKAGE, null)
		startActivity(intent)
	}

	private fun launchGooglePay() {
		val intent = Intent("android.intent.action.VIEW")
		intent.data = Uri.parse(GOOGLE_PAY_URL)
		// Restricting the intent to the Play Store package keeps the listing URL from opening in a
		// browser.
		intent.setPackage("com.android.vending")
		startActivity(intent)
	}

	override fun onBackPressed() {
		super.onBackPressed()
		gotoHomeAndClearTop()
	}

	override fun onClick(v: View?) {
		// The ids are looked up on each click and compared with the clicked view's id; any other
		// view is ignored.
		when (v?.id) {
			// Add to GPay button is clicked
			findViewById<AppCompatImageView>(R.id.ivAddToGpay).id -> {
				viewModel.onButtonClickAction()
				MMEMixpanelManager.instance.track(MMAnalyticsEvents.EMLAddToWalletCTATapped)
			}
			// Close button is clicked
			findViewById<AppCompatImageView>(R.id.ivClose).id -> gotoHomeAndClearTop()
		}
	}

	/**
	 * Called by CardAddedDialog when it closes.
	 */
	override fun onClose() {
		viewModel.launchChangeCardPin()
	}

	companion object {
		private const val EXTRA_COMPANY_ID = "company_id"
		private const val EXTRA_EXTERNAL_ID = "external_id"
		private const val EXTRA_IS_GOOGLEPAY_INSTALLED = "extra_is_googlepay_installed"
		private const val EXTRA_IS_GOOGLEPAY_ENABLED = "extra_is_googlepay_enabled"


		/**
		 * Fallback when the company id extra is missing or was stored as null.
		 */
		private const val DEFAULT_COMPANY_ID = -1
		private const val GOOGLE_PAY_PACKAGE = "com.google.android.apps.walletnfcrel"
		private const val GOOGLE_PAY_URL = "https://play.google.com/store/apps/details?id=$GOOGLE_PAY_PACKAGE&hl=en"
		private const val VIEW_INDEX_DEFAULT_UI = 1

		/**
		 * Nullable arguments are stored as boxed values. A null company id is read back as -1, and
		 * a null Google Pay flag as false.
		 */
		fun launch(activity: Activity, companyId: Int?, externalId: String?, isGooglePayInstalled: Boolean?, isGooglePayEnabled: Boolean?) {
			val intent = Intent(activity, AddToWalletActivity::class.java)
			intent.putExtra(EXTRA_COMPANY_ID, companyId)
			intent.putExtra(EXTRA_EXTERNAL_ID, externalId)
			intent.putExtra(EXTRA_IS_GOOGLEPAY_INSTALLED, isGooglePayInstalled)
			intent.putExtra(EXTRA_IS_GOOGLEPAY_ENABLED, isGooglePayEnabled)
			activity.startActivity(intent)
		}
	}
}
