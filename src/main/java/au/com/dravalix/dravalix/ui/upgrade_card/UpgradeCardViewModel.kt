/*
 * Loads the contract for an application and exposes the result as UpgradeCardState through
 * read-only LiveData. It emits Loading on subscribe, then Default or Error.
 */
package au.com.dravalix.dravalix.ui.upgrade_card

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.FreedomContract
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UpgradeCardViewModel : ViewModel() {

    /**
     * Holds every in-flight fetch so that onCleared can cancel them.
     */
    private val compositeDisposable = CompositeDisposable()
    private val _upgradeCardState = MutableLiveData<UpgradeCardState>()

    val upgradeCardState: LiveData<UpgradeCardState>
        get() = _upgradeCardState

    fun fetchContractUrl(applicationId: String) {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .getContract(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs on the subscribing thread, which is the main thread when called from
                    // the activity, as setting LiveData.value requires.
                    _upgradeCardState.value = UpgradeCardState.Loading
                }
                .subscribe({ contract ->
                    showBalanceOwingData(contract)
                }, {
                    // ErrorHelper turns the throwable into display text, and the activity receives
                    // only that string.
                    showErrorState(it)
                })
        )
    }

    private fun showErrorState(throwable: Throwable) {
        _upgradeCardState.value =
            UpgradeCardState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    private fun showBalanceOwingData(freedomContract: FreedomContract) {
        _upgradeCardState.value = UpgradeCardState.Default(freedomContract)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops pending requests from posting state after the screen is gone.
        compositeDisposable.clear()
    }
}
