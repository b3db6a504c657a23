/*
 * Turns what the user types on the passcode screen into one of five flows chosen by the session
 * type, and reports every step as a PasscodeEntryState on one LiveData. userValidation picks the
 * flow. The log in flows go through login, which posts the credentials and, on success, writes the
 * session with saveSession. CONFIRM checks the repeated passcode and sends it through changePin.
 * The pin saved at log in is read back later for a biometric unlock and as the current pin when
 * changing it. Each request is held in one CompositeDisposable that onCleared empties.
 */
package au.com.dravalix.dravalix.ui.passcode

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.CustomerDetails
import au.com.dravalix.dravalix.core.model.request.ChangePinBody
import au.com.dravalix.dravalix.core.model.request.ForgotPasscodeRequest
import au.com.dravalix.dravalix.core.model.request.LoginBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.network.ErrorType
import au.com.dravalix.dravalix.core.notification.NotificationData
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Drives the passcode screen for each [PasscodeSessionType]: LOGIN and EXPIRE log in with the
 * passcode (EXPIRE with the stored user, or the stored pin after biometrics), VERIFY logs in with
 * the emailed sign-up code, CHANGE and CONFIRM pick a new passcode and send it. A successful log
 * in keeps the session (user details, app token, pin) in [SharedPrefManager].
 */
class PasscodeEntryViewModel(
    private val passcodeSessionType: PasscodeSessionType,
    private val mmeMixpanelManager: MMEMixpanelManager,
    private val sharedPrefManager: SharedPrefManager,
    private val email: String?,
    private val changePinBody: ChangePinBody?,
    private val notificationData: NotificationData?
) : ViewModel() {

    private val _passcodeEntryState = MutableLiveData<PasscodeEntryState>()
    val passcodeEntryState: LiveData<PasscodeEntryState>
        get() = _passcodeEntryState

    private val compositeDisposable = CompositeDisposable()

    /**
     * The screen opens in Default with the stored first name, which is null when no user has been
     * saved yet, as on a first LOGIN.
     */
    init {
        _passcodeEntryState.value = PasscodeEntryState.Default(
            passcodeSessionType,
            sharedPrefManager.getUserDetails()?.firstName
        )
    }

    /**
     * Called with the entered pin, or with no pin after a successful biometric prompt, in which
     * case the pin kept from the last log in is used.
     */
    fun userValidation(pin: String?, isBiometric: Boolean = false) {
        when (passcodeSessionType) {
            PasscodeSessionType.LOGIN -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.LoginPasscodeEntryContinue)
                login(email, pin)
            }
            PasscodeSessionType.EXPIRE -> {
                // A biometric unlock has no typed pin, so the one saved by the last successful log
                // in is sent instead; with none saved, login stops at the generic error.
                if (isBiometric) {
                    mmeMixpanelManager.track(MMAnalyticsEvents.PasscodeEntryBiometryLogin)
                    login(sharedPrefManager.getUserDetails()?.username, sharedPrefManager.getPin())
                } else {
                    mmeMixpanelManager.track(MMAnalyticsEvents.PasscodeEntrySessionExpiredContinue)
                    login(sharedPrefManager.getUserDetails()?.username, pin)
                }
            }
            // VERIFY, like LOGIN, logs in with the email the screen was opened with rather than a
            // stored user.
            PasscodeSessionType.VERIFY -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.SignUpPasscodeEntryPasscodeSent)
                login(email, pin)
            }
            PasscodeSessionType.CHANGE -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.SignUpPasscodeEntryNewPasscodeContinue)
                // The current pin is the verification code, kept as the pin when VERIFY succeeded.
                _passcodeEntryState.value = PasscodeEntryState.ChangePin(
                    ChangePinBody(changePinBody?.currentPin ?: sharedPrefManager.getPin(), pin)
                )
            }
            PasscodeSessionType.CONFIRM -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.SignUpPasscodeEntryConfirmNewPasscodeContinue)
                val body = changePinBody
                // The new pin is sent only when the repeat matches the one picked on the CHANGE
                // step: with newPin "1234", typing "1243" or nothing gives ConfirmFail and no
                // request.
                if (body != null && pin != null && body.newPin == pin) {
                    body.confirmNewPin = pin
                    changePin(body)
                } else {
                    _passcodeEntryState.value = PasscodeEntryState.ConfirmFail
                }
            }
        }
    }

    private fun login(username: String?, pin: String?) {
        // A missing or blank user or pin ends here with the generic error and no request, as for
        // an EXPIRE with no stored user details.
        if (username.isNullOrBlank() || pin.isNullOrBlank()) {
            _passcodeEntryState.value = PasscodeEntryState.Error(errorRes = R.string.error_generic)
            return
        }
        // The Mixpanel distinct id and the push token go with the log in, as empty strings when
        // either is unknown.
        val body = LoginBody(
            user = username,
            password = pin,
            mixpanelId = mmeMixpanelManager.distinctId.orEmpty(),
            pushServiceId = sharedPrefManager.getFirebaseToken().orEmpty()
        )
        // observeOn brings replies to the main thread, where LiveData's value may be set;
        // doOnSubscribe posts Loading when the chain is subscribed, from the calling thread.
        compositeDisposable.add(
            ApiClient().apiInterface.postLogin(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _passcodeEntryState.value = PasscodeEntryState.Loading }
                .subscribe({ customerDetails ->
                    if (customerDetails.accessToken.isNullOrBlank() && customerDetails.errorMessage != null) {
                        // A reply counts as failed only when it has no access token and does carry
                        // an error message; any other reply is taken as a log in.
                        _passcodeEntryState.value = PasscodeEntryState.Error(
                            ErrorHelper.getErrorMessage(customerDetails.errorMessage)
                        )
                    } else {
                        saveSession(customerDetails, pin)
                        _passcodeEntryState.value =
                            PasscodeEntryState.Success(passcodeSessionType, notificationData)
                    }
                }, {
                    _passcodeEntryState.value = PasscodeEntryState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * Keeps what a later unlock needs: the customer, the token for secured calls, and the pin read
     * back for biometric unlock and pin change; the soft-logged-out mark and the temporary email
     * are removed.
     */
    private fun saveSession(customerDetails: CustomerDetails, pin: String) {
        sharedPrefManager.setUserDetails(customerDetails)
        // A reply without a token leaves any earlier app token in place.
        customerDetails.accessToken?.let { sharedPrefManager.setAppToken(it) }
        sharedPrefManager.setPin(pin)
        sharedPrefManager.removeSoftLoggedOut()
        sharedPrefManager.removeTempEmail()
        // The customer id goes to AppsFlyer only when the reply has one.
        customerDetails.customerId?.let { AppsflyerManager.getInstance().setCustomerId(it) }
    }

    private fun changePin(body: ChangePinBody) {
        // The pin change is a secured call keyed by the stored customer id; without stored user
        // details it fails with the generic error before any request.
        val customerId = sharedPrefManager.getUserDetails()?.customerId
        if (customerId == null) {
            _passcodeEntryState.value = PasscodeEntryState.Error(errorRes = R.string.error_generic)
            return
        }
        compositeDisposable.add(
            ApiClient().securedApiInterface.postChangePin(customerId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _passcodeEntryState.value = PasscodeEntryState.Loading }
                .subscribe({ response ->
                    if (response.pinChangeSuccess) {
                        // Saving the new pin keeps the next biometric unlock, which sends the
                        // stored pin, in step with the server.
                        body.newPin?.let { sharedPrefManager.setPin(it) }
                        _passcodeEntryState.value =
                            PasscodeEntryState.Success(passcodeSessionType, notificationData)
                    } else {
                        _passcodeEntryState.value = PasscodeEntryState.Error(
                            ErrorHelper.getErrorMessage(response.errorMessage)
                        )
                    }
                }, {
                    _passcodeEntryState.value = PasscodeEntryState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * Sends the reset code to the user's email; the forgot screen then takes the customer id.
     */
    fun onForgetPasscodeClick() {
        // On a first LOGIN no user is stored yet, so the reset goes to the email the screen was
        // opened with; other types use the stored username.
        val username =
            if (passcodeSessionType == PasscodeSessionType.LOGIN) email
            else sharedPrefManager.getUserDetails()?.username
        // Only isSent == true counts as sent, so a null flag gives the generic error; the customer
        // id from the reply goes on to ForgetPassword.
        compositeDisposable.add(
            ApiClient().apiInterface.postForgotPasscodeEmail(ForgotPasscodeRequest(username))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _passcodeEntryState.value = PasscodeEntryState.Loading }
                .subscribe({ response ->
                    _passcodeEntryState.value =
                        if (response.isSent == true) PasscodeEntryState.ForgetPassword(response.customerId)
                        else PasscodeEntryState.Error(errorRes = R.string.error_generic)
                }, {
                    // When the server reports the last verification attempt, the screen gets
                    // ResetPasscodeDisabled with the server's title and text instead of a plain
                    // error.
                    val error = ErrorHelper.getMmeError(it)
                    _passcodeEntryState.value =
                        if (error.getErrorType() == ErrorType.INVALID_VERIFICATION_LAST_ATTEMPT) {
                            PasscodeEntryState.ResetPasscodeDisabled(error.title, error.userError)
                        } else {
                            PasscodeEntryState.Error(ErrorHelper.getErrorMessage(error))
                        }
                })
        )
    }

    fun dontHaveAnAccount() {
        _passcodeEntryState.value = PasscodeEntryState.Landing
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes every request still running, so no late reply sets state on a model
        // that is gone.
        compositeDisposable.clear()
    }
}
