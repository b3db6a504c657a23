/*
 * Runs one step of a passcode reset; each screen instance is in VERIFY, CREATE or CONFIRM mode
 * according to its launch extras. The extras build a ForgotPasswordViewModel. The activity
 * observes its session type for the header, its state for rendering and a flag for the description
 * text, and forwards each completed PIN entry to onPinEntered. A ChangePin state replaces this
 * screen with a CREATE instance, and a ConfirmPin state starts a CONFIRM instance for result. That
 * instance's result code 1 makes the CREATE screen show a mismatch toast, while Success shows a
 * dialog whose completion sends the user home.
 */
package au.com.dravalix.dravalix.ui.forgot

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.model.request.ForgotPasscodeChangePinBody
import au.com.dravalix.dravalix.core.widgets.dialog.ConfirmationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnConfirmListener
import au.com.dravalix.dravalix.core.widgets.dialog.OnPasscodeResetComplete
import au.com.dravalix.dravalix.core.widgets.dialog.PasscodeResetDialog
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import kotlinx.android.synthetic.main.activity_forgot.*

class ForgotActivity : BaseActivity(), OnPasscodeResetComplete, OnConfirmListener {

    private var passcodeDialog: PasscodeResetDialog? = null
    private var confirmationDialog: ConfirmationDialog? = null
    // Holds the ConfirmPin state that was already current before a recreation, so replaying it
    // does not start a second CONFIRM screen.
    private var replayedConfirmPin: ForgotPasswordState.ConfirmPin? = null
    private lateinit var viewModel: ForgotPasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot)
        setupViewModel()
        // After recreation the ViewModel survives and its LiveData replays the last state once the
        // activity starts. The current ConfirmPin is therefore captured here, after setupViewModel
        // but before that delivery.
        if (savedInstanceState != null) {
            replayedConfirmPin =
                viewModel.forgotPasswordState.value as? ForgotPasswordState.ConfirmPin
        }
        setupUi()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            ForgotPasswordVMFactory(
                passcodeSessionType = intent.getSerializableExtra(
                    EXTRA_SESSION_TYPE
                ) as PasscodeSessionType,
                customerId = intent.getIntExtra(
                    EXTRA_CUSTOMER_ID, -1
                ),
                sharedPrefManager = SharedPrefManager.instance,
                confirmPinBody = intent.getParcelableExtra(EXTRA_PIN_BODY)
            )
        )
            .get(ForgotPasswordViewModel::class.java)
            .apply {
                getPasscodeSessionType().observe(this@ForgotActivity, Observer {
                    setHeaderTitle(it)
                })

                forgotPasswordState.observe(this@ForgotActivity, Observer {
                    renderUiState(it)
                })

                shouldShowDescription.observe(this@ForgotActivity, Observer {
                    findViewById<AppCompatTextView>(R.id.appCompatTextView).visibility =
                        if (it) View.VISIBLE else View.GONE
                })
            }
    }

    // Called for every state before rendering, so input is disabled only while the state is
    // Loading and re-enabled by any other state.
    private fun handleLoading(uistate: ForgotPasswordState) {
        if (uistate == ForgotPasswordState.Loading) {
            pbLoading.show()
            pinEdit.setDisabled()
        } else {
            pbLoading.remove()
            pinEdit.setEnabled()
        }
    }

    private fun clearPinField() {
        pinEdit.setText(null)
        pinEdit.focus()
    }

    private fun setHeaderTitle(passcodeSessionType: PasscodeSessionType) {
        // The when is used as an expression, so it must cover every session type.
        tvSignUp.text = when (passcodeSessionType) {
            PasscodeSessionType.VERIFY -> {
                getString(R.string.enter_4_digit_ver_code)
            }
            PasscodeSessionType.CREATE -> {
                getString(R.string.enter_new_passcode)
            }
            PasscodeSessionType.CONFIRM -> {
                getString(R.string.confirm_new_passcode)
            }
        }
    }

    override fun onBackPressed() {
        // Only the CREATE step asks before leaving; other steps go back straight away.
        if (viewModel.getSessionType() == PasscodeSessionType.CREATE) {
            showCancelDialog()
        } else {
            super.onBackPressed()
        }
    }

    private fun showCancelDialog() {
        confirmationDialog = ConfirmationDialog(
            this,
            title = getString(R.string.passcode_reset_cancel),
            description = null,
            positiveText = getString(R.string.yes_cancel),
            negativeText = getString(R.string.no_reset),
            listener = this
        ).apply {
            show()
        }
    }

    private fun showPasscodeResetDisabledDialog(title: String?, message: String?) {
        confirmationDialog = ConfirmationDialog(
            this,
            title = title,
            description = message,
            positiveText = getString(R.string.okay_got_it),
            listener = this
        ).apply {
            show()
        }
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        ivMmeLogo.remove()
        pinEdit.setOnPinEnteredListener {
            viewModel.onPinEntered(it.toString())
        }
        clearPinField()
        appCompatTextView.text = getString(R.string.weve_sent_your_code)
    }

    private fun renderUiState(uistate: ForgotPasswordState) {
        handleLoading(uistate)
        when (uistate) {
            is ForgotPasswordState.Error -> {
                clearPinField()
                showToast(uistate.error)
            }
            is ForgotPasswordState.ChangePin -> {
                // Finishing first means the new CREATE instance replaces this screen instead of
                // sitting above it.
                finish()
                launch(
                    this,
                    null,
                    PasscodeSessionType.CREATE
                )
            }
            is ForgotPasswordState.ConfirmPin -> {
                clearPinField()
                // This compares references, not equality. Only the exact replayed object is
                // skipped, while a new ConfirmPin object, even with equal data, still launches the
                // confirm screen.
                if (uistate !== replayedConfirmPin) {
                    launchConfirmPin(
                        this,
                        uistate.confirmPinBody
                    )
                }
            }
            is ForgotPasswordState.ConfirmFail -> {
                // Result code 1 is what onActivityResult in the launching CREATE screen treats as
                // a mismatched passcode.
                setResult(1, Intent())
                finish()
            }
            is ForgotPasswordState.ResetPasscodeDisabled -> {
                showPasscodeResetDisabledDialog(uistate.title, uistate.message)
            }
            is ForgotPasswordState.Success -> {
                passcodeDialog = PasscodeResetDialog(
                    this, this
                ).apply {
                    show()
                }
            }
        }
    }

    override fun passcodeResetComplete() {
        finish()
        gotoHomeAndClearTop()
    }

    // Both the cancel dialog and the reset-disabled dialog call this listener. With stored user
    // details it moves to the session-expire passcode entry and closes this screen; without them
    // it defers to onBackPressed.
    override fun onConfirm() {
        if (SharedPrefManager.instance.userDetails != null) {
            PasscodeEntryActivity.launchSessionExpire(this)
            confirmationDialog?.dismiss()
            finish()
        } else {
            onBackPressed()
        }
    }

    // Choosing to keep resetting clears the entered PIN and closes the dialog.
    override fun onClose() {
        clearPinField()
        confirmationDialog?.dismiss()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the CONFIRM screen's failure result is handled here; other results go to the
        // default handling.
        if (resultCode == 1 && requestCode == REQUEST_CODE_CHANGE_PIN) {
            showQuickToast(getString(R.string.error_passcode_not_match))
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    companion object {
        private const val EXTRA_CUSTOMER_ID = "extra_customer_id"
        private const val EXTRA_SESSION_TYPE = "extra_session_type"
        private const val EXTRA_PIN_BODY = "extra_pin_body"
        private const val REQUEST_CODE_CHANGE_PIN = 1099

        /**
         * sessionType defaults to VERIFY, the first step of the reset.
         */
        fun launch(
            activity: Activity,
            customerId: Int?,
            sessionType: PasscodeSessionType = PasscodeSessionType.VERIFY
        ) {
            val intent = Intent(activity, ForgotActivity::class.java).apply {
                putExtra(EXTRA_CUSTOMER_ID, customerId)
                putExtra(EXTRA_SESSION_TYPE, sessionType)
            }
            activity.startActivity(intent)
        }

        /**
         * Starting for result with REQUEST_CODE_CHANGE_PIN lets the launching screen react to a
         * mismatch; no customer id is passed.
         */
        fun launchConfirmPin(activity: Activity, changePinBody: ForgotPasscodeChangePinBody) {
            val intent = Intent(activity, ForgotActivity::class.java).apply {
                putExtra(EXTRA_PIN_BODY, changePinBody)
                putExtra(EXTRA_SESSION_TYPE, PasscodeSessionType.CONFIRM)
            }
            activity.startActivityForResult(intent, REQUEST_CODE_CHANGE_PIN)
        }
    }
}
