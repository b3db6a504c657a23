/*
 * Fetches a loan application's upcoming and past repayments and exposes each through its own
 * LiveData of PaymentScheduleState. Each fetch runs the API call on the io scheduler and sets
 * SkeletonLoading when subscribed. Once the result arrives on the main thread, it sets NoPayments,
 * the data or an Error. Both subscriptions share one CompositeDisposable, which onCleared empties
 * when the ViewModel is discarded.
 */
package au.com.dravalix.dravalix.ui.payment_schedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PaymentScheduleViewModel(private val applicationId: String?): ViewModel() {
    private val _upcomingPaymentsState = MutableLiveData<PaymentScheduleState>()
    val upcomingPaymentsState: LiveData<PaymentScheduleState>
        get() = _upcomingPaymentsState
    private val _clearedPaymentsState = MutableLiveData<PaymentScheduleState>()
    val clearedPayemntsState: LiveData<PaymentScheduleState>
        get() = _clearedPaymentsState
    private val compositeDisposable = CompositeDisposable()

    fun fetchRepayments() {
        // Without an application id, nothing is fetched and the state keeps whatever value it
        // already had.
        applicationId?: return
        val apiClient = ApiClient()
        compositeDisposable.add(
                apiClient.securedApiInterface.getRepaymentSchedule(applicationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            _upcomingPaymentsState.value = PaymentScheduleState.SkeletonLoading
                        }
                        .subscribe(
                                {
                                    // A null or empty list gives NoPayments, while a list of, say,
                                    // three repayments gives LoadData holding those three.
                                    _upcomingPaymentsState.value = when {
                                        it.isNullOrEmpty() -> {
                                            PaymentScheduleState.NoPayments
                                        }
                                        else -> {
                                            PaymentScheduleState.LoadData(it)
                                        }
                                    }
                                },
                                {
                                    // A failed call becomes an Error carrying the message
                                    // ErrorHelper derives from the throwable.
                                    _upcomingPaymentsState.value = PaymentScheduleState.Error(ErrorHelper.getErrorMessage(it))
                                }
                        )
        )
    }

    /**
     * Follows the same flow as fetchRepayments but for past repayments, reported through the
     * cleared state as LoadPastRepaymentsData; the same main-thread requirement applies.
     */
    fun fetchPastRepayments() {
        applicationId?: return
        val apiClient = ApiClient()
        compositeDisposable.add(
                apiClient.securedApiInterface.getPastRepayments(applicationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            _clearedPaymentsState.value = PaymentScheduleState.SkeletonLoading
                        }
                        .subscribe(
                                {
                                    _clearedPaymentsState.value = when {
                                        it.isNullOrEmpty() -> {
                                            PaymentScheduleState.NoPayments
                                        }
                                        else -> {
                                            PaymentScheduleState.LoadPastRepaymentsData(it)
                                        }
                                    }
                                },
                                {
                                    _clearedPaymentsState.value = PaymentScheduleState.Error(ErrorHelper.getErrorMessage(it))
                                }
                        )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the subscriptions stops a late response from setting state on a ViewModel that
        // is gone.
        compositeDisposable.clear()
    }
}
