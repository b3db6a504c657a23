/*
 * Loads three lists for one application from the secured API, each into its own LiveData: upcoming
 * repayments, paged account activity and cleared payments. Each fetch runs its request on the IO
 * scheduler and delivers results on the main thread. Its stream moves from SkeletonLoading to an
 * empty state, a data state or Error. Every subscription is held in one CompositeDisposable, which
 * is cleared together with the view model. The fetches are independent and can run in any order;
 * calling one twice starts a second request, and the stream keeps whichever result arrives last.
 */
package au.com.dravalix.dravalix.ui.transactions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.PastRepayment
import au.com.dravalix.dravalix.core.model.RepaymentSchedule
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.ui.transactions.TransactionsState.Error
import au.com.dravalix.dravalix.ui.transactions.TransactionsState.LoadAccountActivityData
import au.com.dravalix.dravalix.ui.transactions.TransactionsState.LoadClearedPayments
import au.com.dravalix.dravalix.ui.transactions.TransactionsState.LoadData
import au.com.dravalix.dravalix.ui.transactions.TransactionsState.NoAccountActivity
import au.com.dravalix.dravalix.ui.transactions.TransactionsState.NoClearedPayments
import au.com.dravalix.dravalix.ui.transactions.TransactionsState.NoUpcomingPayments
import au.com.dravalix.dravalix.ui.transactions.TransactionsState.SkeletonLoading

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class TransactionsViewModel(private val applicationId: String?) : ViewModel() {

    /**
     * The mutable streams stay private; observers get the read-only LiveData views below.
     */
    private val _upcomingPaymentsState = MutableLiveData<TransactionsState>()
    private val _accountActivityState = MutableLiveData<TransactionsState>()
    private val _clearedPaymentsState = MutableLiveData<TransactionsState>()
    private val compositeDisposable = CompositeDisposable()

    val upcomingPaymentsState: LiveData<TransactionsState>
        get() = _upcomingPaymentsState
    val accountActivityState: LiveData<TransactionsState>
        get() = _accountActivityState
    val clearedPaymentsState: LiveData<TransactionsState>
        get() = _clearedPaymentsState

    /**
     * The page number and applicationId go to the request unchanged, even when applicationId is
     * null. An empty transactions list gives NoAccountActivity; otherwise the list is sent
     * together with its page.
     */
    fun fetchFreestyleTransactions(pageNumber: Int) {

        compositeDisposable.add(
            ApiClient()
                .getSecuredApiInterface()
                .getFreestyleTransactions(applicationId, pageNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe runs on the thread that calls the fetch, before the switch to
                    // IO, so the fetch must be called from the main thread for this value
                    // assignment.
                    _accountActivityState.value = SkeletonLoading
                }
                .subscribe({ response ->
                    if (response.transactions.isEmpty()) {
                        _accountActivityState.value = NoAccountActivity
                    } else {
                        _accountActivityState.value =
                            LoadAccountActivityData(response.transactions, response.page)
                    }
                }, {
                    _accountActivityState.value = Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    fun fetchRepayments() {
        // With no application id nothing is requested, and the stream keeps whatever value it had,
        // possibly none.
        if (applicationId == null) return

        compositeDisposable.add(
            ApiClient()
                .getSecuredApiInterface()
                .getRepaymentSchedule(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _upcomingPaymentsState.value = SkeletonLoading
                }
                .subscribe({ value: ArrayList<RepaymentSchedule> ->
                    if (value.isEmpty())
                        // An empty schedule gives NoUpcomingPayments; a list of three schedules
                        // becomes LoadData holding those three.
                        _upcomingPaymentsState.value = NoUpcomingPayments
                    else
                        _upcomingPaymentsState.value = LoadData(value)
                }, {
                    _upcomingPaymentsState.value = Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    fun fetchClearedPayments() {
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient()
                .getSecuredApiInterface()
                .getPastRepayments(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _clearedPaymentsState.value = SkeletonLoading
                }
                .subscribe({ pastRepayments: ArrayList<PastRepayment> ->
                    _clearedPaymentsState.value = if (pastRepayments.isNullOrEmpty())
                        NoClearedPayments
                    else
                        LoadClearedPayments(pastRepayments)
                }, {
                    // ErrorHelper turns the throwable into the message string that Error carries.
                    _clearedPaymentsState.value = Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every pending request, so no result is posted after the view model is
        // gone.
        compositeDisposable.clear()
    }
}
