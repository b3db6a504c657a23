/*
 * Runs the first sign-up step, which collects the title, first name and last name. A
 * SignUpViewModel made by SignUpVMFactory checks the input. The activity then renders field errors
 * or opens the second step, depending on the SignUpState it observes. The title comes from a
 * read-only dropdown filled with the stored title lookups. Mixpanel events are sent for screen
 * views, field focus, title taps and the continue tap.
 */
package au.com.dravalix.dravalix.ui.signup

import android.os.Bundle
import android.view.View
import android.widget.ArrayAdapter

import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setFieldError
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.LookUp

import kotlinx.android.synthetic.main.activity_signup1.*

class SignUp1Activity : BaseActivity(), View.OnClickListener, View.OnFocusChangeListener {

    private lateinit var viewModel: SignUpViewModel

    // Holds the title lookups so that the item-click handler can map a clicked position back to
    // its LookUp.
    private var arrayAdapter: ArrayAdapter<*>? = null
    // Set only when the user picks a dropdown item and otherwise null, in which case a null
    // salutation id is submitted.
    private var selectedLookUp: LookUp? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_signup1)

        setupUi()
        setupViewModel()
        setupSalutation()
        track(MMAnalyticsEvents.SignUpFirstStepView)
        // Starts timing the continue event, which onClick later reports with the entered values.
        time(MMAnalyticsEvents.SignUpViewFirstStepContinue)
    }

    private fun setupUi() {
        btnContinue.setOnClickListener(this)
        setupActionBarWithBackButton(toolbar)
        ivMmeLogo.remove()
        etFirstName.onFocusChangeListener = this
        etLastName.onFocusChangeListener = this
    }

    private fun setupViewModel() {
        viewModel =
            ViewModelProvider(
                this,
                SignUpVMFactory(
                    mmeMixpanelManager = MMEMixpanelManager.instance,
                    sharedPrefManager = SharedPrefManager.instance
                )
            ).get(SignUpViewModel::class.java)
        // The observer is tied to this activity's lifecycle, so states are only rendered while the
        // screen is active.
        viewModel.signUpState.observe(this, { signUpState: SignUpState ->
            renderUiState(
                signUpState
            )
        })
    }

    private fun renderUiState(signUpState: SignUpState) {
        when (signUpState) {
            is SignUpState.LaunchSignupSecondStage -> {
                // A Name with every field null clears any earlier errors before moving to step
                // two, so they are not shown on return.
                renderError(InvalidFields.Name())
                SignUp2Activity.launchSignUpActivity2(this, signUpState.data)
            }
            is SignUpState.InputError -> renderError(signUpState.error)
        }
    }

    // Only name errors belong to this step; contact and consent errors are ignored here.
    private fun renderError(error: InvalidFields?) {
        when (error) {
            is InvalidFields.Name -> {
               tilTitle.setFieldError(this, error.salutation)
                tilFirstName.setFieldError(this, error.firstName)
                tilLastName.setFieldError(this, error.lastName)
            }
            else -> {
                // No ops
            }
        }
    }

    // The title sent is the displayed text rather than the lookup key sent to the view model.
    private fun buildSignUp1Properties(): MutableMap<String, String> {
        val properties = mutableMapOf<String, String>()
        properties["title"] = etTitle.text.toString()
        properties["firstname"] = etFirstName.text.toString()
        properties["lastname"] = etLastName.text.toString()
        return properties
    }

    override fun onClick(view: View?) {
        if (view?.id == btnContinue.id) {

            // The result comes back asynchronously through signUpState rather than as a return
            // value.
            viewModel.submitNameDetails(
                salutationId = selectedLookUp?.key,
                firstName = etFirstName.text.toString(),
                lastName = etLastName.text.toString()
            )
            this.hideKeyboard()
            trackWithProperties(MMAnalyticsEvents.SignUpViewFirstStepContinue, buildSignUp1Properties())
        }
    }

    private fun setupSalutation() {
        val titles = SharedPrefManager.instance.lookupCollection.titleTypes
        arrayAdapter = ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line, titles)
        etTitle.setAdapter(arrayAdapter)
        // With no key listener or movement method the field can't be typed into, so its text only
        // changes through the dropdown.
        etTitle.onFocusChangeListener = null
        etTitle.movementMethod = null
        etTitle.keyListener = null
        etTitle.setOnItemClickListener { _, _, position, _ ->
            selectedLookUp = arrayAdapter?.getItem(position) as LookUp?
        }

        // Returning false leaves the touch unconsumed, so the layout's default touch handling
        // still runs after the dropdown opens.
        tilTitle.setOnTouchListener { _, _ ->
            this.hideKeyboard()
            etTitle.showDropDown()
            track(MMAnalyticsEvents.SignUpFirstStepTitleTapped)
            false
        }
    }


    override fun onBackPressed() {
        super.onBackPressed()
        // Plays the exit transition after the default back handling has finished the activity.
        outAnim()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only gaining focus is tracked, so leaving a field sends no event.
        when (v?.id) {
            etFirstName.id -> {
                if (hasFocus) {
                    track(MMAnalyticsEvents.SignUpFirstStepFirstNameTapped)
                }
            }
            etLastName.id -> {
                if (hasFocus) {
                    track(MMAnalyticsEvents.SignUpFirstStepLastNameTapped)
                }
            }
        }
    }

}
