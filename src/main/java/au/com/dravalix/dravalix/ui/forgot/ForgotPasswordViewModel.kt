/*
 * Drives a three-step forgot-passcode flow in which each entered passcode is handled by the step
 * fixed at construction. VERIFY sends the code to the server and, on success, stores the returned
 * customer, token and code before posting ChangePin. CREATE only posts ConfirmPin carrying a new
 * change-pin body. CONFIRM fills that body's confirmation, checks it locally and calls the secured
 * change-pin endpoint. Results reach the view only through forgotPasswordState, and requests live
 * in one disposable set cleared with the view model.
 */
package au.com.dravalix.dravalix.ui.forgot

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.CustomerDetails
import au.com.dravalix.dravalix.core.model.request.ForgotPasscodeChangePinBody
import au.com.dravalix.dravalix.core.model.request.VerifyCodeRequestBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.network.ErrorType

import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ForgotPasswordViewModel(private val passcodeSessionType: PasscodeSessionType,
                              private val customerId: Int,
                              private val sharedPrefManager: SharedPrefManager,
                              private val body: ForgotPasscodeChangePinBody?): ViewModel() {

    /**
     * Every write happens on the main thread, because network results are observed there and
     * setValue requires it.
     */
    private val _uiState = MutableLiveData<ForgotPasswordState>()

    private val sessionTypeData = MutableLiveData<PasscodeSessionType>()

    private val compositeDisposable = CompositeDisposable()

    private val descriptionTitleShow = MediatorLiveData<Boolean>()

    init {
        // Recomputed on each sessionTypeData change, which happens once, at construction; the
        // result is true only for VERIFY.
        descriptionTitleShow.addSource(sessionTypeData) {
            descriptionTitleShow.value = sessionTypeData.value == PasscodeSessionType.VERIFY

        }

        // Set after addSource is registered; the mediator forwards it once the view starts
        // observing, so the description flag still arrives.
        sessionTypeData.value = passcodeSessionType

    }

    fun getPasscodeSessionType(): LiveData<PasscodeSessionType> = sessionTypeData

    val forgotPasswordState: LiveData<ForgotPasswordState>
        get() = _uiState

    val shouldShowDescription: LiveData<Boolean>
        get() = descriptionTitleShow

    /**
     * Plain value, unlike getPasscodeSessionType, for callers that need the step right away.
     */
    fun getSessionType() = passcodeSessionType

    fun onPinEntered(passcode: String) {
        when(passcodeSessionType) {
            PasscodeSessionType.VERIFY -> {
                // With no stored Firebase token, no request is sent and the state stays unchanged.
                sharedPrefManager.getFirebaseToken()?.let { firebaseToken ->
                    verifyPinResetCode(VerifyCodeRequestBody(passcode, customerId, "1", firebaseToken))
                }
            }
            PasscodeSessionType.CREATE -> {
                // The customer id is read from stored user details, which the VERIFY step saved,
                // rather than from customerId.
                val changePinBody = ForgotPasscodeChangePinBody(sharedPrefManager.userDetails?.customerId,
                    "1",
                    passcode,
                    null)
                // Nothing is sent in this step; the body travels to the next step inside the
                // state.
                _uiState.value = ForgotPasswordState.ConfirmPin(changePinBody)
            }
            PasscodeSessionType.CONFIRM -> {
                // Changes the body passed in through the factory; when body is null, validation
                // fails and ConfirmFail is posted.
                body?.confirmNewPin = passcode
                if(validatePinBody(body)) body?.let { changePin(it)}
                else _uiState.value = ForgotPasswordState.ConfirmFail
            }
        }
    }

    /**
     * Tags crash reports with customer id, username and first name; toString turns any null field
     * into the text null.
     */
    private fun logUserIdentifier(customerDetails: CustomerDetails) {
        FirebaseCrashlytics.getInstance().setUserId(customerDetails.customerId.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("user_customer_id", customerDetails.customerId.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("user_email", customerDetails.username.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("user_first_name", customerDetails.firstName.toString())
    }

    /**
     * True only with a body, a customer id, and newPin equal to confirmNewPin ignoring case;
     * newPin 1234 against 1243 fails, while two null pins count as equal.
     */
    private fun validatePinBody(body: ForgotPasscodeChangePinBody?) : Boolean {
        return body != null && body.newPin.equals(body.confirmNewPin, true) && body.customerId != null
    }

    private fun verifyPinResetCode(requestBody: VerifyCodeRequestBody) {
        // Each call builds a new client, and Loading is posted when subscribe is called, before
        // the request goes out.
        compositeDisposable.add( ApiClient().apiInterface.postVerifyCodeResetPin(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _uiState.value = ForgotPasswordState.Loading}
                .subscribe({ customerDetails->
                    sharedPrefManager.userDetails = customerDetails
                    // The change-pin call below is made with the secured client, so the token
                    // that came back is kept too.
                    customerDetails.accessToken?.let { sharedPrefManager.setAppToken(it) }
                    // The verified code is saved with setPin; a successful changePin later
                    // replaces it with the new pin.
                    requestBody.verificationCode?.let {sharedPrefManager.setPin(it) }
                    sharedPrefManager.removeTempEmail()
                    customerDetails.customerId?.let {
                        AppsflyerManager.getInstance().setCustomerId(it)
                    }
                    logUserIdentifier(customerDetails)
                     // Posted last, so the next step finds user details and token already stored.
                     _uiState.value = ForgotPasswordState.ChangePin

                } , {
                    val error = ErrorHelper.getMmeError(it)
                    // Only the last-attempt error type disables reset, using the server's title
                    // and text; any other failure shows the user error or a fixed fallback.
                    _uiState.value = if(error.getErrorType() == ErrorType.INVALID_VERIFICATION_LAST_ATTEMPT) {
                        ForgotPasswordState.ResetPasscodeDisabled(error.title, error.userError)
                    } else {
                        ForgotPasswordState.Error(error.userError ?: "Something went wrong. Please try again later.")
                    }
                }))
    }

    private fun changePin(changePinBody: ForgotPasscodeChangePinBody) {
        // Failure arrives two ways: a reply with pinChangeSuccess false, mapped from its
        // errorMessage, or a thrown error passed to showErrorState.
        compositeDisposable.add(ApiClient().securedApiInterface.postForgotPasscodeChangePin(changePinBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _uiState.value = ForgotPasswordState.Loading}
                .subscribe({ response->
                          if(response.pinChangeSuccess) {
                              // The stored pin is replaced only once the server confirms the
                              // change.
                              changePinBody.newPin?.let { sharedPrefManager.setPin(it) }
                              _uiState.value = ForgotPasswordState.Success
                          } else {
                              _uiState.value = ForgotPasswordState.Error(ErrorHelper.getErrorMessage(response.errorMessage))
                          }
                },{
                    showErrorState(it)
                }))

    }

    private fun showErrorState(throwable: Throwable) {
        _uiState.value = ForgotPasswordState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()

        // Disposes pending requests so no result writes state after the view model is gone.
        compositeDisposable.clear()
    }

}
