/*
 * Requests a balance owing for an application ID from the secured API and exposes each stage as a
 * LiveData state. The request runs on an IO thread, and results are delivered on the main thread,
 * so state is written with value. Subscriptions are gathered in one composite disposable, which is
 * cleared in onCleared.
 */
package au.com.dravalix.dravalix.ui.balance_owing

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BalanceOwingViewModel : ViewModel() {

    private val compositeDisposable = CompositeDisposable()

    /**
     * The mutable backing field stays private, so only this class can post states; observers see
     * the read-only view.
     */
    private val _balanceOwingState = MutableLiveData<BalanceOwingState>()
    val balanceOwingState: LiveData<BalanceOwingState>
        get() = _balanceOwingState

    fun fetchBalanceOwing(applicationId: String) {
        // Each call adds another subscription and does not cancel earlier ones, so overlapping
        // calls post their states in the order they complete.
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getBalanceOwing(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe runs on the thread that calls fetchBalanceOwing, not the
                    // observeOn thread, so Loading is written with value only when the caller is
                    // on the main thread.
                    _balanceOwingState.value = BalanceOwingState.Loading
                }
                .subscribe({
                    showBalanceOwingData(it)
                }, { throwable ->
                    showErrorState(throwable)
                })
        )
    }

    private fun showErrorState(throwable: Throwable) {
        // ErrorHelper turns the throwable into the message string carried by the Error state.
        val errorMessage = ErrorHelper.getErrorMessage(throwable)
        _balanceOwingState.value = BalanceOwingState.Error(errorMessage)
    }

    private fun showBalanceOwingData(balanceOwing: BalanceOwing) {
        _balanceOwingState.value = BalanceOwingState.Default(balanceOwing)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending requests here stops any callback from writing state after the view
        // model is gone.
        compositeDisposable.clear()
    }
}
