/*
 * Runs a two-step signup form and reports every outcome to the view through the signUpState
 * LiveData. The first step checks title and names and passes a new SignupBody forward. The second
 * step fills contact details into the body given at construction, checks them, and then posts the
 * signup. Posting first fetches a client-credentials token, stores it, and only then sends the
 * signup. Both RxJava chains work on the io scheduler, deliver on the main thread, and are held in
 * one CompositeDisposable that is cleared with the view model.
 */
package au.com.dravalix.dravalix.ui.signup

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.ValidationHelper
import au.com.dravalix.dravalix.core.helper.ValidationType
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.auth.OAuth2Response
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.model.request.SignupBody
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class SignUpViewModel(
    private val signUpBody: SignupBody?,
    private val mmeMixpanelManager: MMEMixpanelManager?,
    private val sharedPrefManager: SharedPrefManager
) : ViewModel() {
    private val _signUpState = MutableLiveData<SignUpState>()
    val signUpState: LiveData<SignUpState>
        get() = _signUpState

    private val compositeDisposable = CompositeDisposable()

    /**
     * Builds a fresh body rather than using the one held by the view model. The result is either
     * an InputError or LaunchSignupSecondStage carrying this body for the next step.
     */
    fun submitNameDetails(salutationId: Int?, firstName: String?, lastName: String?) {
        val signupBody = SignupBody(
            titleTypeId = salutationId,
            firstName = firstName,
            lastName = lastName,
            mixpanelId = mmeMixpanelManager?.distinctId)

        // Attribution data is attached only when a sourceId is stored. With no sourceId the body
        // leaves without it.
        sharedPrefManager.sourceId?.let {
            val appsflyerId: String = AppsflyerManager.getInstance().appsFlyerId.toString()
            val sourceId: String = sharedPrefManager.sourceId.toString()
            val campaignId: String = sharedPrefManager.campaignId.toString()
            signupBody.appsFlyerData = AppsFlyerData(appsflyerId, campaignId, sourceId)
        }

        // A non-null result means at least one field failed, so the view gets InputError and no
        // navigation happens.
        val errorFields = validateNameFields(signupBody)
        errorFields?.let {
            _signUpState.value = SignUpState.InputError(it)
            return
        }

        _signUpState.value = SignUpState.LaunchSignupSecondStage(signupBody)
    }

    /**
     * Works on the body passed at construction. If that body is null, nothing happens and no state
     * is posted.
     */
    fun submitContactDetails(
        mobileNumber: String?,
        email: String?,
        consentToTerms: Boolean
    ) {
        signUpBody?.apply {
            this.mobileNo = mobileNumber
            this.email = email

            // Field errors are reported before the consent check, so the consent error shows only
            // once mobile and email pass.
            val errorFields = validateContactFields(this)
            errorFields?.let {
                _signUpState.value = SignUpState.InputError(it)
                return
            }

            if (!consentToTerms) {
                _signUpState.value =
                    SignUpState.InputError(InvalidFields.ConsentToTerms)
                return
            }

            if (sharedPrefManager.tempEmail.equals(email, true)) {
                // signup request is already successful. launching passcode
                // page without hitting signup request again
                _signUpState.value = email?.let {
                    SignUpState.LaunchPasscodePage(it)
                }
                return
            }

            signUp(this)
        }
    }

    /**
     * Each field gets its own string resource id, or null if it is valid. Blank is tested before
     * format, so an empty first name shows the blank message, not the format one. The result is
     * null only when all three ids are null.
     */
    private fun validateNameFields(body: SignupBody): InvalidFields.Name? {
        val titleError = if (body.titleTypeId == null) R.string.error_title else null
        val firstNameError = when {
            body.firstName.isNullOrBlank() -> R.string.error_first_name_blank
            !ValidationHelper.validate(
                body.firstName, ValidationType.NAME
            ) -> R.string.error_first_name
            else -> null
        }
        val lastNameError = when {
            body.lastName.isNullOrBlank() -> R.string.error_last_name_blank
            !ValidationHelper.validate(
                body.lastName, ValidationType.NAME
            ) -> R.string.error_last_name
            else -> null
        }

        return if (titleError != null || firstNameError != null
            || lastNameError != null
        ) {
            InvalidFields.Name(
                titleError, firstNameError, lastNameError
            )

        } else null

    }

    /**
     * Mobile has separate blank and format messages. Email has a single check, so a null or empty
     * email is judged only by ValidationHelper.
     */
    private fun validateContactFields(body: SignupBody): InvalidFields.ContactDetails? {
        val mobileNumberError = when {
            body.mobileNo.isNullOrBlank() -> R.string.error_mobile_num_empty
            !ValidationHelper.validate(
                body.mobileNo, ValidationType.MOBILE
            ) -> R.string.error_mobile_num
            else -> null
        }

        val emailError =
            if (!ValidationHelper.validate(body.email, ValidationType.EMAIL))
                R.string.error_invalid_email else null

        return if (mobileNumberError != null || emailError != null)
            InvalidFields.ContactDetails(mobileNumberError, emailError)
        else
            null
    }

    /**
     * The signup post is subscribed inside the token callback, so it starts only after the token
     * request succeeds. A token failure ends in the Error state with no post. The access token is
     * stored only when present, but the post goes ahead either way.
     */
    private fun signUp(signUpBody: SignupBody) {
        generateAccessToken { oathResponse ->
            oathResponse.accessToken?.let { token ->
                sharedPrefManager.setAppToken(token)
            }

            compositeDisposable.add(
                ApiClient().apiInterface.postSignup(signUpBody).subscribeOn(
                    Schedulers.io()
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).doOnSubscribe {
                    // Replaces the Loading state set during the token fetch, so the view can tell
                    // the two phases apart.
                    _signUpState.value = SignUpState.GenericLoading
                }.subscribe(
                    {
                        // Saving the email lets a later submit with the same address jump straight
                        // to the passcode page. With a null email no state is posted.
                        signUpBody.email?.let { email ->
                            sharedPrefManager.setTempEmail(email)
                            _signUpState.value = SignUpState.LaunchPasscodePage(email)
                        }
                    }, {
                        showErrorState(it)
                    }
                )
            )
        }
    }

    /**
     * The callback runs only on success. Errors go to the Error state instead, and the callback is
     * never invoked.
     */
    private fun generateAccessToken(onSubscribeResult: ((OAuth2Response) -> Unit)? = null) {
        compositeDisposable.add(
            ApiClient().apiInterface.generateAccessToken(
                "YOUR_CLIENT_ID",
                "YOUR_CLIENT_SECRET",
                "api://YOUR_CLIENT_ID/.default",
                "client_credentials"
            ).subscribeOn(Schedulers.io()).observeOn(
                AndroidSchedulers.mainThread()
            ).doOnSubscribe {
                _signUpState.value = SignUpState.Loading
            }.subscribe(
                { result ->
                    onSubscribeResult?.invoke(result)
                }, {
                    showErrorState(it)
                }
            )
        )
    }

    private fun showErrorState(throwable: Throwable) {
        _signUpState.value = SignUpState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    /**
     * Disposing the pending chains stops their callbacks from writing state after the view model
     * is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
