/*
 * Keeps the account settings screen's biometric and notification switches in a LiveData state and
 * persists the user's choices. Construction publishes a NewUser or Initial state built from the
 * stored flags. The biometric switch writes straight to SharedPrefManager. The notification switch
 * calls the secured API, emitting Loading first and then either Default or an Error. Any failed
 * call is followed by a reset to the stored flags, so the switch falls back to its saved value.
 * onCleared disposes any request still in flight.
 */
package au.com.dravalix.dravalix.ui.settings

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.request.UpdateTokenBody
import au.com.dravalix.dravalix.core.model.response.UpdateResponse
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class MyAccountViewModel(
    private val sharedPrefManager: SharedPrefManager?,
    private val loanSummary: LoanSummary?
) : ViewModel() {

    /**
     * Written only from the main thread, since every Rx callback is observed on
     * AndroidSchedulers.mainThread(), so synchronous value assignment is used throughout.
     */
    private val _myAccountState = MutableLiveData<MyAccountState>()
    private val compositeDisposable = CompositeDisposable()
    val myAccountState: LiveData<MyAccountState>
        get() = _myAccountState

    init {
        setInitialState()
    }

    fun onBiometricToggle(isChecked: Boolean) {
        sharedPrefManager?.setBioMetrics(isChecked)
    }

    fun onNotificationToggle(isChecked: Boolean) {
        if (isChecked) {
            postNotifications()
        } else {
            postNotificationsOff()
        }
    }

    /**
     * Both branches read the same two stored flags and differ only in the state type; with no
     * SharedPrefManager the state becomes null.
     */
    private fun setInitialState() {
        if (newUser()) {
            _myAccountState.value =
                sharedPrefManager?.let {
                    MyAccountState.NewUser(
                        it.isBiometricsEnabled,
                        it.notificationsEnabled
                    )
                }
        } else {
            _myAccountState.value =
                sharedPrefManager?.let {
                    MyAccountState.Initial(
                        it.isBiometricsEnabled,
                        it.notificationsEnabled
                    )
                }
        }
    }

    private fun postNotifications() {
        // Without a stored customer id nothing is sent and no Loading state is emitted, so the
        // switch keeps whatever position the user gave it.
        val customerId = sharedPrefManager?.userDetails?.customerId ?: return

        // The smart cast holds here because the elvis return above proved sharedPrefManager and
        // its user details non-null.
        val body = UpdateTokenBody(sharedPrefManager.firebaseToken)
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .putNotificationToken(customerId, body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _myAccountState.value = MyAccountState.Loading
                }
                .subscribe(
                    { response: UpdateResponse ->
                        if (response.isSuccess) {
                            // The preference is only flipped after the server confirms, so a
                            // failed call leaves the stored flag unchanged.
                            sharedPrefManager.setNotifications(true)
                            _myAccountState.value = MyAccountState.Default
                        } else {
                            _myAccountState.value =
                                MyAccountState.Error(ErrorHelper.getErrorMessage(response.error))
                            // The Error is dispatched first so an active observer can show it,
                            // then setInitialState overwrites it with the unchanged stored flags,
                            // e.g. stored false keeps the switch off.
                            setInitialState()
                        }
                    },
                    { throwable: Throwable ->
                        setErrorState(throwable)
                    })
        )

    }

    private fun postNotificationsOff() {
        val customerId = sharedPrefManager?.userDetails?.customerId ?: return

        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .putNotificationOff(customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _myAccountState.value = MyAccountState.Loading
                }
                .subscribe(
                    { response: UpdateResponse ->
                        if (response.isSuccess) {
                            sharedPrefManager.setNotifications(false)
                            _myAccountState.value = MyAccountState.Default
                        } else {
                            _myAccountState.value =
                                MyAccountState.Error(ErrorHelper.getErrorMessage(response.error))
                            setInitialState()
                        }
                    },
                    { throwable: Throwable ->
                        setErrorState(throwable)
                    })
        )

    }

    private fun setErrorState(throwable: Throwable) {
        _myAccountState.value = MyAccountState.Error(ErrorHelper.getErrorMessage(throwable))
        setInitialState()
    }

    /**
     * True when the current loan is APPLY_NOW, or when the application type is NEW and there are
     * no loans; the loans list is only read in that second case.
     */
    private fun newUser() =
        loanSummary?.currentLoan?.loanStatus == LoanStatus.APPLY_NOW
                || (loanSummary?.loanApplicationType == LoanApplicationType.NEW
                && loanSummary.loans!!.isEmpty())

    override fun onCleared() {
        super.onCleared()
        // Disposing the pending subscriptions stops their callbacks from writing into a ViewModel
        // that is no longer used.
        compositeDisposable.clear()
    }

}
