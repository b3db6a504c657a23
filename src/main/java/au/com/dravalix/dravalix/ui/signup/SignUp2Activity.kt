/*
 * Runs the second sign-up screen, which collects a mobile number, an email address and consent to
 * the terms of use. The SignupBody from the first step arrives as an intent extra, set by
 * launchSignUpActivity2. It is passed with the analytics and preference singletons through
 * SignUpVMFactory to a SignUpViewModel. Continue hands the three inputs to the view model. Each
 * state the view model emits toggles the form and spinner, then shows a toast, field errors or the
 * consent dialog, or opens passcode verification for the entered email. Analytics events are sent
 * on view, field focus, terms-link tap, consent check and continue.
 */
package au.com.dravalix.dravalix.ui.signup

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.addClickableLink
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.request.SignupBody
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeSessionType
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

/**
 * The activity is its own click and focus listener, so onClick and onFocusChange tell the button
 * and the two fields apart by view id.
 */
class SignUp2Activity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Assigned in setupViewModel during onCreate, before any click can reach onClick.
     */
    private lateinit var viewModel: SignUpViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup2)

        setupUi()
        setupViewModel()

        track(MMAnalyticsEvents.SignUpSecondStepView)
        // Starts timing the Continue event here; onClick later tracks that same event with
        // properties.
        time(MMAnalyticsEvents.SignUpSecondStepContinue)
    }

    private fun setupUi() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupActionBarWithBackButton(toolbar)

        val logo = findViewById<ImageView>(R.id.ivMmeLogo)
        logo.remove()

        val agreeAndConsentTerms = findViewById<AppCompatCheckBox>(R.id.cbAgreeTerms)
        // Tapping the link text opens the terms page and tracks that tap, separately from toggling
        // the checkbox itself.
        agreeAndConsentTerms.addClickableLink(
            getString(R.string.i_agree_and_consent_to_the_terms_of_use),
            getString(R.string.terms_of_use)
        ) {
            WebRedirectActivity.launch(this, UrlLinks.TERMS)
            track(MMAnalyticsEvents.SignUpSecondStepTermsTapped)
        }

        findViewById<AppCompatButton>(R.id.btnContinue).setOnClickListener(this)

        //Setup mobile focus.
        findViewById<AppCompatEditText>(R.id.etMobileNumber).requestFocus()
        // The listeners are attached after the mobile field gets its initial focus, so that
        // automatic focus does not record a MobileNumberTapped event.
        findViewById<AppCompatEditText>(R.id.etEmailAddress).onFocusChangeListener = this
        findViewById<AppCompatEditText>(R.id.etMobileNumber).onFocusChangeListener = this

        // Only checking the box is tracked; unchecking sends nothing.
        findViewById<AppCompatCheckBox>(R.id.cbAgreeTerms).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked)
                track(MMAnalyticsEvents.SignUpSecondStepAgreeTapped)
        }
    }

    private fun handleLoading(signUpState: SignUpState) {
        // Only GenericLoading counts as loading; any other state, Loading included, re-enables the
        // inputs and hides the progress bar.
        val isLoading = signUpState is SignUpState.GenericLoading
        findViewById<TextInputLayout>(R.id.tilMobileNumber).isEnabled = !isLoading
        findViewById<TextInputLayout>(R.id.tilEmailAddress).isEnabled = !isLoading
        findViewById<AppCompatButton>(R.id.btnContinue).isEnabled = !isLoading
        findViewById<AppCompatCheckBox>(R.id.cbAgreeTerms).isEnabled = !isLoading

        if (isLoading) findViewById<ProgressBar>(R.id.pbLoading).show() else findViewById<ProgressBar>(
            R.id.pbLoading
        ).hide()
    }

    private fun setupViewModel() {
        /** Grab signUpBody, pass into factory. **/
        val signupBody: SignupBody? = intent.getParcelableExtra(EXTRA_SIGNUP_BODY)

        viewModel = ViewModelProvider(
            this,
            SignUpVMFactory(signupBody, MMEMixpanelManager.instance, SharedPrefManager.instance)
        ).get(SignUpViewModel::class.java)

        // Bound to this activity's lifecycle, so states are delivered only while it is active.
        viewModel.signUpState.observe(this, {
            renderUiState(it)
        })
    }

    private fun renderUiState(signUpState: SignUpState) {
        // Runs for every state before the branch, so an error or navigation state also unlocks the
        // form.
        handleLoading(signUpState)

        // Loading, GenericLoading and LaunchSignupSecondStage have no branch here and only affect
        // the loading toggles above.
        when (signUpState) {
            is SignUpState.Error -> this.showQuickToast(signUpState.error)
            is SignUpState.LaunchPasscodePage -> {
                // Stale field errors are cleared before leaving for passcode verification.
                clearError()

                PasscodeEntryActivity.launchWithEmail(
                    this,
                    signUpState.email,
                    PasscodeSessionType.VERIFY
                )
            }
            is SignUpState.InputError -> handleInputError(signUpState.error)
        }
    }

    private fun handleInputError(error: InvalidFields) {
        when (error) {
            is InvalidFields.ConsentToTerms -> {
                // The consent failure is shown only as a dialog, and both fields' errors are
                // cleared so earlier messages do not remain.
                showCbNotCheckedDialog()
                clearError()
            }
            is InvalidFields.ContactDetails -> {
                // Each field gets its own part of the ContactDetails error.
                findViewById<TextInputLayout>(R.id.tilEmailAddress).setFieldError(
                    this, error.email
                )

                findViewById<TextInputLayout>(R.id.tilMobileNumber).setFieldError(
                    this, error.mobile
                )
            }
        }
    }

    private fun clearError() {
        findViewById<TextInputLayout>(R.id.tilEmailAddress).setFieldError(this)
        findViewById<TextInputLayout>(R.id.tilMobileNumber).setFieldError(this)
    }

    //MixPanel Auxiliary.

    private fun buildSignUp2Properties(): Map<String, String> {
        // The values are the raw field text and the checkbox state as "true" or "false", read at
        // the moment Continue is tapped.
        val mMap = HashMap<String, String>()

        mMap["email"] = findViewById<AppCompatEditText>(R.id.etEmailAddress).text.toString()
        mMap["mobileNumber"] = findViewById<AppCompatEditText>(R.id.etMobileNumber).text.toString()
        mMap["didAgree"] = findViewById<AppCompatCheckBox>(R.id.cbAgreeTerms).isChecked.toString()

        return mMap
    }

    override fun onClick(v: View?) {
        when {
            // Matches the tapped view against the Continue button's id; any other view falls
            // through with no action.
            v?.id == findViewById<AppCompatButton>(R.id.btnContinue).id -> {
                trackWithProperties(
                    MMAnalyticsEvents.SignUpSecondStepContinue,
                    buildSignUp2Properties()
                )

                // The arguments go in this order: mobile first, then email, then the consent flag.
                // The result comes back through signUpState, not as a return value.
                viewModel.submitContactDetails(
                    findViewById<AppCompatEditText>(R.id.etMobileNumber).text.toString(),
                    findViewById<AppCompatEditText>(R.id.etEmailAddress).text.toString(),
                    findViewById<AppCompatCheckBox>(R.id.cbAgreeTerms).isChecked
                )

                hideKeyboard()
            }
        }
    }

    /**
     * The dialog is not cancelable, so it can only be closed with its OK button.
     */
    private fun showCbNotCheckedDialog() = MaterialAlertDialogBuilder(this, R.style.DialogTheme).apply {
        setMessage(getString(R.string.you_havent_agreed_to_the_terms_of_use))
        setPositiveButton(getString(R.string.okay)) { dialog, _ ->
            dialog.dismiss()
        }
        setCancelable(false)
        show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs the exit animation after the default back handling.
        outAnim()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        when (v?.id) {
            findViewById<AppCompatEditText>(R.id.etMobileNumber).id -> {
                if (hasFocus) {
                    track(MMAnalyticsEvents.SignUpSecondStepMobileNumberTapped)
                }
            }
            findViewById<AppCompatEditText>(R.id.etEmailAddress).id -> {
                if (hasFocus) {
                    track(MMAnalyticsEvents.SignUpSecondStepEmailTapped)
                }
            }
        }
    }

    companion object {
        private const val EXTRA_SIGNUP_BODY = "extra_signup_body"

        /**
         * Packs the SignupBody under EXTRA_SIGNUP_BODY, which setupViewModel reads back.
         */
        fun launchSignUpActivity2(activity: Activity, signupBody: SignupBody) {
            Intent(activity, SignUp2Activity::class.java).also {
                it.putExtra(EXTRA_SIGNUP_BODY, signupBody)
                activity.startActivity(it)
            }
        }
    }
}
