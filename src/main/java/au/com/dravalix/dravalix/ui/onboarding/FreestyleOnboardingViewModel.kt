/*
 * Decides what the onboarding screen does when its Google Pay button is pressed, and publishes
 * that step as a FreestyleOnboardingState through LiveData. The two Google Pay flags choose
 * between the Play Store, enabling Google Pay, or adding the card to the wallet. Only the wallet
 * path does async work: it calls emlManager.addToWallet on the io scheduler and emits its result
 * on the main thread. That subscription is held in a CompositeDisposable, which onCleared clears.
 */
package au.com.dravalix.dravalix.ui.onboarding

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class FreestyleOnboardingViewModel(
        private val companyId: Int?,
        private val externalAccountId: String?,
        private val emlManager: EmlManager,
        private val isGooglePayInstalled: Boolean = false,
        private val isGooglePayEnabled: Boolean = false
) : ViewModel() {

    /**
     * Set through value, which must happen on the main thread; the view observes the read-only
     * freestyleOnboardingState.
     */
    private val _freestyleOnboardingState = MutableLiveData<FreestyleOnboardingState>()

    val freestyleOnboardingState: LiveData<FreestyleOnboardingState>
        get() = _freestyleOnboardingState

    private val compositeDisposable = CompositeDisposable()

    override fun onCleared() {
        compositeDisposable.clear()
        super.onCleared()
    }

    private fun enableGooglePay() {
        _freestyleOnboardingState.value = FreestyleOnboardingState.EnableGpay
    }

    private fun launchGooglePayInPlayStore() {
        _freestyleOnboardingState.value = FreestyleOnboardingState.ShowPlayStore
    }

    private fun launchAddToWallet() {
        // Without both ids, nothing is requested and no state is emitted.
        if (companyId == null || externalAccountId == null)
            return

        // Because of the ?. chain, a null from addToWallet leaves no subscription and nothing is
        // added to compositeDisposable.
        val disposable = emlManager.addToWallet(companyId, externalAccountId)
                ?.subscribeOn(Schedulers.io())
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ addToWalletResult ->
                    // Result code 3: card added to the wallet; 2: flow closed
                    when (addToWalletResult) {
                        // Any other result code leaves the state unchanged, and errors are only
                        // logged.
                        3 -> _freestyleOnboardingState.value = FreestyleOnboardingState.ShowCardAddedDialog
                        2 -> _freestyleOnboardingState.value = FreestyleOnboardingState.CloseActivity
                    }
                }, { error -> ErrorHelper.logError(error)})
        disposable?.apply {
            compositeDisposable.add(disposable)
        }
    }

    fun onGpayButtonClicked() {
       // Installed but disabled asks to enable Google Pay; installed and enabled starts
       // add-to-wallet.
       if (!isGooglePayInstalled) {
           launchGooglePayInPlayStore()
       } else if (isGooglePayInstalled && !isGooglePayEnabled) {
           enableGooglePay()
       } else {
           launchAddToWallet()
       }
    }
}
