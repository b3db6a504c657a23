/*
 * Runs the card PIN change flow for one card and publishes its progress as ChangePinCardState
 * through LiveData. pinUpdate opens the EML PIN screen. When that screen succeeds, fetchData asks
 * the API whether the PIN changed: if it did, the modal closes; if not, the app token is refreshed
 * and the EML auth token re-initialised before the default UI returns. Every request is held in
 * one CompositeDisposable that is cleared with the ViewModel.
 */
package au.com.dravalix.dravalix.ui.eml_modals.change_pin_card

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.freestyle.FreestyleInfo
import au.com.dravalix.dravalix.core.network.ApiClient
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ChangePinCardViewModel(
    private val companyId: Int?,
    private val externalAccountId: String?,
    private val emlManager: EmlManager?,
    private val sharedPrefManager: SharedPrefManager?
) : ViewModel() {

    private val _changePinCardState = MutableLiveData<ChangePinCardState>()
    val changeCardPinState: LiveData<ChangePinCardState> = _changePinCardState

    private val compositeDisposable = CompositeDisposable()
    private var freestyleInfo: FreestyleInfo? = null

    /**
     * Creating the ViewModel records in preferences that the change-PIN prompt was seen, and seeds
     * the state so an observer gets a value on first attach.
     */
    init {
        sharedPrefManager?.setSeenChangeCardPin()
        _changePinCardState.value = ChangePinCardState.DefaultUi
    }

    fun pinUpdate(activity: Activity) {
        // If emlManager is null nothing runs. If companyId or externalAccountId is null, the elvis
        // return leaves pinUpdate before showUpdatePin is called, so the state is unchanged.
        emlManager
            ?.showUpdatePin(activity, companyId ?: return, externalAccountId ?: return)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.doOnSubscribe {
                _changePinCardState.value = ChangePinCardState.Loading
            }
            ?.subscribe({
                fetchData()
            }, {
                showEmlError(it)
                logError(it.message)
            })
            ?.also(compositeDisposable::add)
    }

    private fun fetchData() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.getFreestyleInfo(
                sharedPrefManager?.userDetails?.customerId
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _changePinCardState.value = ChangePinCardState.Loading
                }
                .subscribe({
                    freestyleInfo = it
                    // A missing info object or a null flag counts as not changed, so the token
                    // refresh path runs.
                    if (freestyleInfo?.isPinChanged == true) {
                        _changePinCardState.value = ChangePinCardState.Close
                    } else {
                        initRefreshedToken()
                    }
                }, { setErrorState(it) })
        )
    }

    private fun initRefreshedToken() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.getRefreshToken()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _changePinCardState.value = ChangePinCardState.Loading
                }.flatMapCompletable {
                    sharedPrefManager?.setAppToken(it.accessToken)
                    emlManager?.initAuthToken()
                }
                .subscribe({
                    _changePinCardState.value = ChangePinCardState.DefaultUi
                }, {
                    setErrorState(it)
                })
        )
    }

    private fun setErrorState(throwable: Throwable) {
        _changePinCardState.value = ChangePinCardState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    private fun showEmlError(throwable: Throwable) {
        // This uses the raw message rather than ErrorHelper; a throwable with no message falls back
        // to ErrorHelper's message.
        _changePinCardState.value =
            ChangePinCardState.Error(throwable.message ?: ErrorHelper.getErrorMessage(throwable))
    }

    private fun logError(error: String?) {
        // A null message is logged as the text "null".
        FirebaseCrashlytics.getInstance().log(error.toString())
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the pending requests stops their callbacks from posting state after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }
}
