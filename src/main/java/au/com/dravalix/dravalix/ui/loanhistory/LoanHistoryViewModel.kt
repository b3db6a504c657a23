/*
 * Loads the loan history for the customer id held in SharedPrefManager and exposes the result to
 * the screen as LoanHistoryState through read-only LiveData. Each loadData call subscribes to the
 * API request and emits SkeletonLoading on subscribe, then NoLoans, LoadData or Error depending on
 * the outcome. Subscriptions are kept in a CompositeDisposable, which onCleared clears.
 */
package au.com.dravalix.dravalix.ui.loanhistory

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class LoanHistoryViewModel(private val sharedPrefManager: SharedPrefManager) : ViewModel() {
    private val compositeDisposable = CompositeDisposable()

    val loanHistoryState: LiveData<LoanHistoryState>
        get() = _loanHistoryState

    private val _loanHistoryState = MutableLiveData<LoanHistoryState>()

    /**
     * Retrieve data from api
     */
    fun loadData() {
        compositeDisposable.add(ApiClient().securedApiInterface
            .getLoanHistory(sharedPrefManager.userDetails?.customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _loanHistoryState.value = LoanHistoryState.SkeletonLoading }
            .subscribe({ loanHistoryResponse ->
                if (loanHistoryResponse.loans.isEmpty()) {
                    _loanHistoryState.value = LoanHistoryState.NoLoans
                } else {
                    _loanHistoryState.value = LoanHistoryState.LoadData(loanHistoryResponse.loans)
                }
            }, { throwable ->
                showErrorState(throwable)
            }))
    }

    /**
     * Retrieve error details from throwable and display error state to the user
     * @param throwable Throwable
     */
    private fun showErrorState(throwable: Throwable) {
        _loanHistoryState.value =
            LoanHistoryState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
