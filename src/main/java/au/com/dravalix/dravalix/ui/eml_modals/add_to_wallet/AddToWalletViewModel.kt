/*
 * Drives the add-to-wallet modal: a button click is routed by the Google Pay flags to a Play Store
 * state, an enable-Google-Pay state or a call to EmlManager.addToWallet made off the main thread.
 * A status of 3 from that call also starts a fetch of FreestyleInfo, which launchChangeCardPin
 * later reads to decide whether the PIN step follows. Every outcome is published through
 * addToWalletState, and all subscriptions share one CompositeDisposable that is cleared in
 * onCleared.
 */
package au.com.dravalix.dravalix.ui.eml_modals.add_to_wallet

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.freestyle.FreestyleInfo
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AddToWalletViewModel(
    private var companyId: Int?,
    private var externalAccountId: String?,
    private var emlManager: EmlManager?,
    private var sharedPrefManager: SharedPrefManager?,
    private var isGooglePayInstalled: Boolean?,
    private var isGooglePayEnabled: Boolean?
): ViewModel() {

    /**
     * Stays null until fetchFreestyleInfo succeeds; launchChangeCardPin reads it.
     */
    private var freestyleInfo: FreestyleInfo? = null
    private var compositeDisposable: CompositeDisposable = CompositeDisposable()
    private val _addToWalletState = MutableLiveData<AddToWalletState>()
    val addToWalletState: LiveData<AddToWalletState> = _addToWalletState

    /**
     * Marks the modal as seen as soon as the ViewModel is created, before any click.
     */
    init {
        sharedPrefManager?.setSeenAddToWallet()
    }

    /**
     * Both flags are nullable, so a null install flag, or installed with a null enabled flag,
     * falls through to launchAddToWallet; for example installed=true with enabled=null adds the
     * card.
     */
    fun onButtonClickAction() {
       if (isGooglePayInstalled == false) {
           launchGooglePayInPlayStore()
       } else if (isGooglePayInstalled == true && isGooglePayEnabled == false) {
           enableGooglePay()
       } else {
           launchAddToWallet()
       }
    }

    private fun enableGooglePay() {
        _addToWalletState.value = AddToWalletState.EnableGpay
    }

    private fun launchGooglePayInPlayStore() {
        _addToWalletState.value = AddToWalletState.ShowPlayStore
    }

    private fun launchAddToWallet() {
        // If the company id, external account id or manager is null, the call is skipped and no
        // state is emitted.
        companyId?.let { companyId ->
            externalAccountId?.let { externalAccountId ->
                emlManager?.let { emlManager ->
                    compositeDisposable.add(
                        emlManager.addToWallet(companyId, externalAccountId)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ cardStatusCodes ->
                                // Status 3 shows the card-added dialog, status 2 closes the screen
                                if (cardStatusCodes == 3) {
                                    _addToWalletState.value = AddToWalletState.ShowCardAddedDialog
                                    fetchFreestyleInfo()
                                } else if (cardStatusCodes == 2) {
                                    // Any code other than 3 or 2 leaves the state unchanged.
                                    _addToWalletState.value = AddToWalletState.CloseActivity
                                }
                            },
                            { e ->
                                ErrorHelper.logError(e)
                                // Errors are logged and also surfaced through the Error state.
                                setErrorState(e)
                            })
                    )
                }
            }
        }
    }

    private fun fetchFreestyleInfo() {
        val apiInterface = ApiClient().securedApiInterface
        compositeDisposable.add(apiInterface.getFreestyleInfo(sharedPrefManager?.userDetails?.customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _addToWalletState.value = AddToWalletState.Loading }
            .subscribe(
                { freestyleInfo = it},
                { e ->  setErrorState(e)}
            )
        )
    }

    private fun setErrorState(throwable: Throwable) {
        _addToWalletState.value =
            AddToWalletState.Error(error = ErrorHelper.getErrorMessage(throwable))
    }

    fun launchChangeCardPin() {
        // A null freestyleInfo makes this comparison false, so without a successful fetch the
        // screen closes; only an explicit isPinChanged of false opens the PIN step.
        if (freestyleInfo?.isPinChanged == false) {
            _addToWalletState.value = AddToWalletState.LaunchChangeCardPin(
                companyId = companyId,
                externalAccountId = externalAccountId
            )
        } else {
            _addToWalletState.value = AddToWalletState.CloseActivity
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending subscriptions stops their callbacks from posting after the ViewModel
        // is gone.
        compositeDisposable.clear()
    }
}
