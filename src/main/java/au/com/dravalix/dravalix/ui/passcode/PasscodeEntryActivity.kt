/*
 * Runs the passcode screen for five session types: verification code, setting a new passcode,
 * confirming it, login and session-expired re-entry. onCreate builds a view model from the intent
 * extras and observes its state, and renderUiState turns each published state into view changes,
 * dialogs or navigation. PIN entry, a successful biometric prompt and the two text links all call
 * into the view model, so the screen changes only through the states it publishes. Setting a
 * passcode reopens this same activity for a result, first as CHANGE and then as CONFIRM, and a
 * RESULT_FIRST_USER coming back shows a mismatch toast. SharedPrefManager holds the biometric and
 * soft-logout flags that decide when biometrics are offered.
 */
package au.com.dravalix.dravalix.ui.passcode

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.request.ChangePinBody
import au.com.dravalix.dravalix.core.notification.NotificationData
import au.com.dravalix.dravalix.core.widgets.PinEditText
import au.com.dravalix.dravalix.core.widgets.dialog.BiometricsDialog
import au.com.dravalix.dravalix.core.widgets.dialog.ConfirmationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.NewLookDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnBiometricsConfirmListener
import au.com.dravalix.dravalix.ui.confirm.ConfirmationMessageActivity
import au.com.dravalix.dravalix.ui.confirm.ConfirmationType
import au.com.dravalix.dravalix.ui.forgot.ForgotActivity
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.landing.LandingActivity
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import java.util.concurrent.Executor

/**
 * Acts as the click listener for the forgot-passcode and no-account links, and as the listener
 * BiometricsDialog calls when the user opts into biometrics.
 */
class PasscodeEntryActivity : BaseActivity(), View.OnClickListener, OnBiometricsConfirmListener {

    private lateinit var viewModel: PasscodeEntryViewModel
    /**
     * Reassigned on every showBiometricValidation call; it is the main-thread executor, so prompt
     * callbacks run on the UI thread.
     */
    private lateinit var executor: Executor
    private lateinit var biometricManager: BiometricManager
    /**
     * Replaced by a new prompt on each validation attempt.
     */
    private var biometricPrompt: BiometricPrompt? = null
    private var confirmationDialog: ConfirmationDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_passcode_entry)

        // Set before the view model is observed; LiveData only delivers states once the activity
        // is started, so biometricManager is ready before shouldUseBiometrics can run.
        biometricManager = BiometricManager.from(this)
        setupViewModel()
        setupUi()
        mixPanelSetupTracking()
    }

    private fun mixPanelSetupTracking() {
        // Each known type records its view event and starts timing its continue event; any other
        // type records nothing.
        when (getSessionTypeExtra()) {
            PasscodeSessionType.VERIFY -> {
                track(MMAnalyticsEvents.SignUpPasscodeEntryView)
                time(MMAnalyticsEvents.SignUpPasscodeEntryPasscodeSent)
            }

            PasscodeSessionType.CHANGE -> {
                track(MMAnalyticsEvents.SignUpPasscodeEntryNewPasscodeView)
                time(MMAnalyticsEvents.SignUpPasscodeEntryNewPasscodeContinue)
            }

            PasscodeSessionType.CONFIRM -> {
                time(MMAnalyticsEvents.SignUpPasscodeEntryConfirmNewPasscodeContinue)
                track(MMAnalyticsEvents.SignUpPasscodeEntryConfirmNewPasscodeView)
            }

            PasscodeSessionType.LOGIN -> {
                track(MMAnalyticsEvents.LoginPasscodeEntryView)
                time(MMAnalyticsEvents.LoginPasscodeEntryContinue)
            }

            PasscodeSessionType.EXPIRE -> {
                track(MMAnalyticsEvents.PasscodeEntrySessionExpiredView)
                time(MMAnalyticsEvents.PasscodeEntrySessionExpiredContinue)
            }
            else -> {
            }
        }
    }

    private fun setupViewModel() {
        // Missing extras arrive as null, so email, PIN body and notification data are all optional
        // here, while the session type falls back to LOGIN.
        val factory = PasscodeEntryVMFactory(
            getSessionTypeExtra(),
            MMEMixpanelManager.instance,
            SharedPrefManager.instance,
            intent.getStringExtra(EXTRA_EMAIL),
            intent.getParcelableExtra(EXTRA_PIN),
            intent.getParcelableExtra(EXTRA_NOTIFICATION_DATA)
        )
        // The provider keys the view model to this activity, so it survives configuration changes
        // and the factory is used only when none exists yet.
        val viewModel = ViewModelProvider(this, factory).get(PasscodeEntryViewModel::class.java)
        viewModel.passcodeEntryState.observe(this) { renderUiState(it) }
        this.viewModel = viewModel
    }

    /**
     * Runs for every state, so any state other than Loading re-enables the PIN field and both
     * links.
     */
    private fun handleLoading(state: PasscodeEntryState) {
        if (state == PasscodeEntryState.Loading) {
            findViewById<ProgressBar>(R.id.pbLoading).show()
            findViewById<PinEditText>(R.id.pinEdit).setDisabled()
            findViewById<AppCompatTextView>(R.id.tvForgotPassword).isClickable = false
            findViewById<AppCompatTextView>(R.id.tvNoAccount).isClickable = false

        } else {
            findViewById<ProgressBar>(R.id.pbLoading).remove()
            findViewById<PinEditText>(R.id.pinEdit).setEnabled()
            findViewById<AppCompatTextView>(R.id.tvForgotPassword).isClickable = true
            findViewById<AppCompatTextView>(R.id.tvNoAccount).isClickable = true
        }
    }

    /**
     * Loading matches none of the branches below; it is handled only by handleLoading.
     */
    private fun renderUiState(state: PasscodeEntryState) {
        handleLoading(state)
        if (state is PasscodeEntryState.Default) {
            showDefaultState(state.state, state.name)
        } else if (state is PasscodeEntryState.Success) {
            onSuccess(state.state,state.notificationData)
        } else if (state is PasscodeEntryState.Error) {
            showError(state.error, state.errorRes)
        } else if (state is PasscodeEntryState.ChangePin) {
            // The field is emptied before the child screen opens, so it is blank when the user
            // returns.
            clearPinField()
            launchChangePin(
                activity = this,
                changePinBody = state.changePinBody,
                requestCode = REQUEST_CODE_CHANGE_PIN,
            )
        } else if (state is PasscodeEntryState.ResetPasscodeDisabled) {
            showPasscodeResetDisabledDialog(state.title, state.message)
        } else if (state is PasscodeEntryState.Landing) {
            startActivity(Intent(this, LandingActivity::class.java))
            finish()
        } else if (state is PasscodeEntryState.ConfirmFail) {
            // A parent that opened this screen through launchChangePin reads this result in its
            // onActivityResult as a passcode mismatch.
            setResult(Activity.RESULT_FIRST_USER, Intent())
            finish()
        } else if (state is PasscodeEntryState.ForgetPassword) {
            // This screen is not finished, so back returns to passcode entry.
            ForgotActivity.launch(this, state.customerId)
        }
    }

    private fun showPasscodeResetDisabledDialog(title: String?, message: String?) {
        confirmationDialog = ConfirmationDialog(
            this,
            title,
            message,
            getString(R.string.okay_got_it),
        )
        confirmationDialog?.show()
    }

    /**
     * Text is chosen in order: a non-blank error string, then errorRes, then the generic message.
     * For example, error "" with errorRes null shows the generic error.
     */
    private fun showError(error: String?, errorRes: Int?) {
        var errorText = error
        if (error.isNullOrBlank()) {
            errorText = if (errorRes != null) getString(errorRes) else getString(
                R.string.error_generic
            )
        }
        clearPinField()
        // errorText is non-null here, because every blank or null case was replaced above.
        showQuickToast(errorText.toString())
    }

    /**
     * VERIFY reopens this screen as CHANGE without finishing it. CONFIRM shows the account-created
     * message. LOGIN may offer biometrics first. Every other case goes home: EXPIRE with
     * notification data, for example, hands that data to HomeActivityV2 and finishes.
     */
    private fun onSuccess(state: PasscodeSessionType,notificationData : NotificationData?) {
        if (state === PasscodeSessionType.VERIFY) {
            launch(this, PasscodeSessionType.CHANGE)
        } else if (state === PasscodeSessionType.CONFIRM) {
            ConfirmationMessageActivity.launch(this, ConfirmationType.ACCOUNT_CREATED)
            finish()
        } else if (shouldShowBiometricsPrompt(state)) {
            showBiometricsDialog()
        } else {
            // Notification data is passed on to home; either way this screen does not stay under
            // home.
            if(notificationData != null) {
                HomeActivityV2.launch(this, notificationData)
                finish()
            } else
                gotoHomeAndClearTop()
        }
    }

    private fun showBiometricsDialog() {
        // Set before the dialog is shown, so shouldShowBiometricsPrompt returns false on later
        // logins and the offer appears once.
        SharedPrefManager.instance.biometricsPrompt = true
        BiometricsDialog(this, this).apply {
            // Any dismissal leads home, whether or not the user accepted biometrics.
            setOnDismissListener { gotoHomeAndClearTop() }
            show()
        }
    }

    /**
     * LOGIN and EXPIRE share the passcode title and drop the subtitle, and EXPIRE also shows the
     * logo on a patterned background. VERIFY, CHANGE and the remaining types hide the logo and set
     * their own title and subtitle.
     */
    private fun setPageHeader(state: PasscodeSessionType) {
        when (state) {
            PasscodeSessionType.LOGIN -> {
                findViewById<ImageView>(R.id.ivMmeLogo).hide()
                findViewById<AppCompatTextView>(R.id.tvSignUp).text = getText(R.string.enter_passcode)
                findViewById<AppCompatTextView>(R.id.appCompatTextView).remove()
            }
            PasscodeSessionType.EXPIRE -> {
                findViewById<ImageView>(R.id.ivMmeLogo).show()
                findViewById<AppCompatTextView>(R.id.tvSignUp).text = getText(R.string.enter_passcode)
                findViewById<AppCompatTextView>(R.id.appCompatTextView).remove()
                setBackground(R.drawable.bg_lime_with_pattern)
                findViewById<AppCompatImageView>(R.id.ic_pattern_m).remove()
            }
            else -> {
                findViewById<ImageView>(R.id.ivMmeLogo).hide()
                when(state){
                    PasscodeSessionType.VERIFY -> {
                        // VERIFY re-shows the subtitle; CHANGE only changes its text and leaves
                        // its visibility as it was.
                        findViewById<AppCompatTextView>(R.id.appCompatTextView).show()
                        findViewById<AppCompatTextView>(R.id.tvSignUp).text = getText(R.string.enter_four_digit_verification_code)
                        findViewById<AppCompatTextView>(R.id.appCompatTextView).text = getText(R.string.enter_verification_code)
                    }
                    PasscodeSessionType.CHANGE -> {
                        findViewById<AppCompatTextView>(R.id.tvSignUp).text = getText(R.string.set_passcode_v2)
                        findViewById<AppCompatTextView>(R.id.appCompatTextView).text = getText(R.string.login_to_your_account_label)
                    }
                    else -> {
                        // Reached by CONFIRM, and by any other type that is not LOGIN, EXPIRE,
                        // VERIFY or CHANGE.
                        findViewById<AppCompatTextView>(R.id.appCompatTextView).hide()
                        findViewById<AppCompatTextView>(R.id.tvSignUp).text = getText(R.string.confirm_passcode)
                    }
                }
            }
        }
    }

    private fun showDefaultState(state: PasscodeSessionType, name: String?) {
        clearPinField()
        setPageHeader(state)
        // The welcome line needs both the EXPIRE type and a name; otherwise it is removed from
        // layout.
        if (state === PasscodeSessionType.EXPIRE && name != null) {
            findViewById<AppCompatTextView>(R.id.tvWelcomeBack).apply {
                show()
                text = getString(R.string.label_welcome, name)
            }
        } else {
            findViewById<AppCompatTextView>(R.id.tvWelcomeBack).remove()
        }
        setupBiometrics(state)
        // Only LOGIN and EXPIRE show the action flipper, and it opens on its forgot-password
        // child.
        when (state) {
            PasscodeSessionType.VERIFY -> findViewById<ViewFlipper>(R.id.vfActionText).hide()
            PasscodeSessionType.CHANGE, PasscodeSessionType.CONFIRM -> findViewById<ViewFlipper>(R.id.vfActionText).hide()
            PasscodeSessionType.LOGIN, PasscodeSessionType.EXPIRE -> showBottomActionText()
            else -> {}
        }
    }

    /**
     * Shows the biometric button whenever shouldUseBiometrics passes; the automatic prompt is a
     * separate check on the soft-logout flag.
     */
    private fun setupBiometrics(state: PasscodeSessionType) {
        if (shouldUseBiometrics(state)) {
            findViewById<ImageView>(R.id.ivBiometrics).show()
            // Prompt automatically unless the user soft-logged out
            if (!SharedPrefManager.instance.softLoggedOut) {
                showBiometricValidation()
            }
        } else {
            findViewById<ImageView>(R.id.ivBiometrics).hide()
        }
    }

    /**
     * Only RESULT_FIRST_USER for the change-pin request is handled here, matching what the child
     * sends on ConfirmFail; every other result goes to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        val isPasscodeNotMatch =
            resultCode == RESULT_FIRST_USER && requestCode == REQUEST_CODE_CHANGE_PIN
        if (isPasscodeNotMatch) {
            showQuickToast(getString(R.string.error_passcode_not_match))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Clears the entered digits and returns focus, so the user can type again right after an error
     * or a state change.
     */
    private fun clearPinField() {
        findViewById<PinEditText>(R.id.pinEdit).apply {
            setText(null)
            focus()
        }
    }

    /**
     * All three must hold: the device can authenticate, the session is EXPIRE, and the user turned
     * biometrics on. LOGIN never shows the biometric button.
     */
    private fun shouldUseBiometrics(state: PasscodeSessionType): Boolean {
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS && state === PasscodeSessionType.EXPIRE && SharedPrefManager.instance.isBiometricsEnabled
    }

    /**
     * This decides whether to offer enrolment after a passcode login, not whether to authenticate.
     * It is true only once per device, until biometricsPrompt is set.
     */
    private fun shouldShowBiometricsPrompt(state: PasscodeSessionType): Boolean {
        return biometricManager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS && state === PasscodeSessionType.LOGIN && !SharedPrefManager.instance.biometricsPrompt
    }

    /**
     * Only success is overridden, so a failed or cancelled scan just closes the prompt and leaves
     * the PIN field as the way in.
     */
    private fun showBiometricValidation() {
        executor = ContextCompat.getMainExecutor(this)
        biometricPrompt =
            BiometricPrompt(this, executor, object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)
                    // No passcode needed once biometrics succeeded
                    viewModel.userValidation(null, true)
                }
            })
        biometricPrompt?.authenticate(promptInfo)
    }

    /**
     * Rebuilt on every read. A negative button text is required because the prompt does not allow
     * the device credential.
     */
    private val promptInfo: BiometricPrompt.PromptInfo
        get() = BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.label_fingerprint_login))
            .setDescription(getString(R.string.fingerprint_login_desc))
            .setNegativeButtonText(getString(R.string.cancel))
            .build()

    /**
     * With no type extra the screen behaves as LOGIN.
     */
    private fun getSessionTypeExtra(): PasscodeSessionType {
        return if (intent.hasExtra(EXTRA_TYPE)) intent.getSerializableExtra(EXTRA_TYPE) as PasscodeSessionType else PasscodeSessionType.LOGIN
    }

    private fun setupUi() {
        // The session-expired screen gets no toolbar back button.
        if (getSessionTypeExtra() !== PasscodeSessionType.EXPIRE) setupActionBarWithBackButton(
            findViewById<Toolbar>(
                R.id.toolbar
            )
        )
        // Each completed PIN goes straight to the view model as text, with no biometric flag.
        findViewById<PinEditText>(R.id.pinEdit).setOnPinEnteredListener {
            viewModel.userValidation(it.toString())
        }
        // The user can retry biometrics by hand, including after a soft logout, which skips the
        // automatic prompt.
        findViewById<ImageView>(R.id.ivBiometrics).setOnClickListener {
            showBiometricValidation()
        }
        findViewById<AppCompatTextView>(R.id.tvForgotPassword).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvNoAccount).setOnClickListener(this)
    }

    private fun initNewLookDialog() {
        if (!SharedPrefManager.instance.hasSeenViewNewLook()) {
            NewLookDialog(this) {
                WebRedirectActivity.launchLinkOnly(
                    this,
                    UrlLinks.READ_MORE.prefixLink!!,
                    UrlLinks.READ_MORE.title
                )
            }.apply {
                setOnDismissListener {
                    SharedPrefManager.instance.setSeenViewNewLook()
                }
            }.show()
        }
    }

    private fun showBottomActionText() {
        // Uses the flipper's child at index 0, the forgot-password text.
        findViewById<ViewFlipper>(R.id.vfActionText).run {
            show()
            displayedChild = VIEW_INDEX_FORGOT_PASSWORD
        }
    }

    /**
     * Records that biometrics are enabled, the flag shouldUseBiometrics later reads, then goes
     * home.
     */
    override fun onBiometricsConfirm() {
        SharedPrefManager.instance.bioMetrics = true
        gotoHomeAndClearTop()
    }

    /**
     * Each tap logs its analytics event before the view model picks the next state.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvForgotPassword -> {
                track(MMAnalyticsEvents.PasscodeEntryForgotPasscodeTapped)
                viewModel.onForgetPasscodeClick()
            }
            R.id.tvNoAccount -> {
                track(MMAnalyticsEvents.PasscodeEntryIDontHaveAccountTapped)
                viewModel.dontHaveAnAccount()
            }
        }
    }

    companion object {
        /**
         * Child indices inside the vfActionText flipper.
         */
        private const val VIEW_INDEX_FORGOT_PASSWORD = 0
        private const val VIEW_INDEX_RESEND_VERFICATION = 1
        private const val EXTRA_TYPE = "extra_type"
        private const val EXTRA_EMAIL = "extra_email"
        private const val EXTRA_PIN = "extra_change_pin"
        private const val EXTRA_NOTIFICATION_DATA = "extra_notification_data"
        /**
         * Request code paired with launchChangePin so onActivityResult can tell this child's
         * result apart.
         */
        private const val REQUEST_CODE_CHANGE_PIN = 1047

        /**
         * NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP drops any
         * activities above an existing instance in the task.
         */
        fun launchSessionExpire(context: Context,notificationData : NotificationData? = null) {
            val intent = Intent(context, PasscodeEntryActivity::class.java).apply {
                putExtra(EXTRA_TYPE, PasscodeSessionType.EXPIRE)
                putExtra(EXTRA_NOTIFICATION_DATA, notificationData)
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            }
            context.startActivity(intent)
        }

        fun launch(context: Context, passcodeSessionType: PasscodeSessionType) {
            val intent = Intent(context, PasscodeEntryActivity::class.java).apply {
                putExtra(EXTRA_TYPE, passcodeSessionType)
            }
            context.startActivity(intent)
        }

        /**
         * The result returns to the caller's onActivityResult under requestCode. A body whose
         * newPin is null opens the CHANGE screen; one with newPin set opens CONFIRM.
         */
        fun launchChangePin(activity : Activity,changePinBody: ChangePinBody, requestCode : Int) {
            val intent = Intent(activity, PasscodeEntryActivity::class.java).apply {
                putExtra(EXTRA_PIN, changePinBody)
                // No new pin yet means the user still has to pick one; otherwise confirm it
                putExtra(EXTRA_TYPE, if (changePinBody.newPin == null) PasscodeSessionType.CHANGE else PasscodeSessionType.CONFIRM)
            }
            activity.startActivityForResult(intent,requestCode)
        }

        /**
         * The email is handed to the view model factory through EXTRA_EMAIL when the screen is
         * created.
         */
        fun launchWithEmail(activity: Activity, email: String, passcodeSessionType: PasscodeSessionType) {
            val intent = Intent(activity, PasscodeEntryActivity::class.java).apply {
                putExtra(EXTRA_TYPE, passcodeSessionType)
                putExtra(EXTRA_EMAIL, email)
            }
            activity.startActivity(intent)
        }
    }
}
