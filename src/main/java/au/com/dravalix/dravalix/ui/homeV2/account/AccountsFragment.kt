/*
 * Shows the account screen: the user's name, email and app version, links to the account, products
 * and help screens, and a logout flow. AccountsViewModel supplies the name and email once and
 * publishes AccountState through LiveData. A host calls onHasArrearsChange and onLoanSummaryLoaded
 * to fill inArrears and loanSummary, and the navigation taps wait for those values. Logout runs
 * from the dialog to onLogout, then to the view model, whose LogoutSuccess state opens passcode
 * entry and finishes the activity.
 */
package au.com.dravalix.dravalix.ui.homeV2.account

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.StringRes

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getAppVersionName
import au.com.dravalix.dravalix.core.extension.setDrawableLeft
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.widgets.dialog.LogoutDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnLogoutListener
import au.com.dravalix.dravalix.ui.gethelp.GetHelpActivity
import au.com.dravalix.dravalix.ui.homeV2.HasArrearsListener
import au.com.dravalix.dravalix.ui.homeV2.LoanDataListener
import au.com.dravalix.dravalix.ui.myproducts.MyProductsActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import au.com.dravalix.dravalix.ui.settings.MyAccountActivity

import androidx.lifecycle.ViewModelProvider

import kotlinx.android.synthetic.main.fragment_account.*

class AccountsFragment : BaseFragment(),
  View.OnClickListener,
  HasArrearsListener,
  LoanDataListener,
  OnLogoutListener {
  // Null until the host reports the arrears status; while it is null, the account, products and
  // help taps do nothing.
  private var inArrears: Boolean? = null
  private var loanSummary: LoanSummary? = null

  private lateinit var accountsViewModel: AccountsViewModel
  private lateinit var logoutDialog: LogoutDialog
  private lateinit var mmeMixpanelManager: MMEMixpanelManager

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(
        R.layout.fragment_account,
        container,
        false
    )
  }

  override fun onViewCreated(
      view: View,
      savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // The view model must exist before setupUi, which reads its name and email.
    setupViewModel()
    setupUi()
    mmeMixpanelManager = MMEMixpanelManager.getInstance().apply {
      track(MMAnalyticsEvents.SettingsView)
      // Starts timing the logout event, which is tracked when the logout dialog is dismissed.
      time(MMAnalyticsEvents.SettingsLogout)
    }
  }

  private fun setupViewModel() {
    accountsViewModel = ViewModelProvider(
        this,
        AccountsVMFactory(SharedPrefManager.instance)
    ).get(AccountsViewModel::class.java)
    // Observing with viewLifecycleOwner ties delivery to the view, so states are not rendered
    // after the view is destroyed.
    accountsViewModel.getAccountState().observe(
        viewLifecycleOwner,
        { accountState ->
          renderUiState(accountState)
        }
    )
  }

  private fun setupInArrearsUi() {
    ivBg.setImageResource(R.drawable.bg_lime_with_pattern_arrears)
    tvWelcome.text = getString(R.string.your_account_needs_attention)
    tvWelcome.setDrawableLeft(R.drawable.ic_question_mark_emoji)
  }

  private fun renderUiState(accountState: AccountState) {
    // Loading has no branch, so it leaves the screen unchanged.
    when (accountState) {
      is AccountState.Error -> {
        showError(accountState.error, accountState.errorRes)
      }
      is AccountState.LogoutSuccess -> {
        activity?.let {
          PasscodeEntryActivity.launchSessionExpire(it)
        }
        activity?.finish()
      }
    }
  }

  private fun showError(
      error: String?,
      @StringRes errorRes: Int?
  ) {
    var message: String? = error
    // Falls back in order to the message, then the resource, then a generic text; for example,
    // Error(error = " ") with no errorRes shows the generic error.
    if (message.isNullOrBlank()) {
      message = if (errorRes != null) getString(errorRes) else getString(R.string.error_generic)
    }
    activity?.let {
      it.showQuickToast(message.toString())
    }
  }

  private fun setupUi() {
    tvMyAccount.setOnClickListener(this)

    tvMyProducts.setOnClickListener(this)
    tvGetHelp.setOnClickListener(this)
    tvLogout.setOnClickListener(this)
    tvName.text = accountsViewModel.name
    tvEmail.text = accountsViewModel.email
    tvAndroidVersion.text = activity?.getAppVersionName()
    tvAbout.setOnClickListener(this)
  }

  override fun onHasArrearsChange(hasArrears: Boolean) {
    inArrears = hasArrears
    // Only switches to the arrears look; a later false does not restore the normal background or
    // greeting.
    if (hasArrears) {
      setupInArrearsUi()
    }
  }

  override fun onLoanSummaryLoaded(loanSummary: LoanSummary) {
    this.loanSummary = loanSummary
  }

  override fun onClick(view: View?) {
    when (view?.id) {
      tvMyAccount.id -> {
        // My Account opens only when both the arrears status and the loan summary are known.
        inArrears?.let {
          activity?.let { activity ->
            loanSummary?.let { loanSummary ->
              MyAccountActivity.launch(activity, it, loanSummary)
            }
          }
        }
      }
      tvMyProducts.id -> {
        inArrears?.let {
          activity?.let { activity ->
            MyProductsActivity.launch(activity, it)
          }
        }
      }
      tvGetHelp.id -> {
        activity?.let { activity ->
          inArrears?.let {
            GetHelpActivity.launch(activity, it)
          }
        }
      }
      tvLogout.id -> {
        context?.let { context ->
          logoutDialog = LogoutDialog(context, this)
          logoutDialog.show()
          logoutDialog.setOnDismissListener {
            mmeMixpanelManager.track(MMAnalyticsEvents.SettingsLogout)
          }
        }
      }
    }
  }

  override fun onLogout() {
    logoutDialog.dismiss()
    // Setting LogoutSuccess reaches renderUiState through the observer while the view is active.
    accountsViewModel.logout()
    (activity as? BaseActivity)?.clearActiveApplicationId()
  }
}
