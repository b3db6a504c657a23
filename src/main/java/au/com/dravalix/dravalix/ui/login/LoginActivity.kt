/*
 * Login screen that takes an email, checks it with ValidationHelper and, if it is valid, hands it
 * to passcode entry as a LOGIN session. The continue button and the background view both route
 * clicks to onClick, where the continue button starts the login and the background hides the
 * keyboard.
 */
package au.com.dravalix.dravalix.ui.login

import android.os.Bundle
import android.view.View
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.helper.ValidationHelper
import au.com.dravalix.dravalix.core.helper.ValidationType
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeSessionType
import kotlinx.android.synthetic.main.activity_login.*

class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setupUi()

        track(MMAnalyticsEvents.LoginView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        ivMmeLogo.hide()

        btnContinue.setOnClickListener(this)
        parentView.setOnClickListener(this)

        etEmail.requestFocus()
        // Only gaining focus is tracked; losing focus sends no event.
        etEmail.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) track(MMAnalyticsEvents.LoginEmailTapped) }
    }

    private fun handleLogin() {
        val email = etEmail.text.toString()
        if (ValidationHelper.validate(email, ValidationType.EMAIL)) {
            // On valid input setFieldError gets no message resource, unlike the invalid branch.
            // The LoginNext event carries the entered email and is sent before the passcode screen
            // starts.
            tilEmail.setFieldError(this).also {
                val params =
                    hashMapOf<String, String>("email" to email)
                trackWithProperties(MMAnalyticsEvents.LoginNext, params)
            }

            PasscodeEntryActivity.launchWithEmail(this, email, PasscodeSessionType.LOGIN)
        } else {
            tilEmail.setFieldError(this, R.string.error_invalid_email)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // outAnim runs after the default back handling.
        outAnim()
    }

    override fun onClick(view: View) {
        // Clicks from any other view id are ignored.
        when (view.id) {
            R.id.btnContinue -> { handleLogin() }
            R.id.parentView -> { hideKeyboard() }
        }
    }
}
