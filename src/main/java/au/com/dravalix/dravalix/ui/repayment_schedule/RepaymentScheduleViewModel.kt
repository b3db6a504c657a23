/*
 * Fetches the repayment schedule for one application and publishes each stage of the request as a
 * RepaymentScheduleState through LiveData. loadData runs the request on the io scheduler and
 * delivers its results on the main thread. It emits SkeletonLoading first, then either NoLoans,
 * LoadData or Error. Every subscription goes into compositeDisposable, which is cleared in
 * onCleared.
 */
package au.com.dravalix.dravalix.ui.repayment_schedule

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RepaymentScheduleViewModel(private val applicationId: String?) : ViewModel() {

    private val _freestyleRepaymentScheduleState = MutableLiveData<RepaymentScheduleState>()
    val freestyleRepaymentScheduleState: LiveData<RepaymentScheduleState> = _freestyleRepaymentScheduleState

    private val compositeDisposable = CompositeDisposable()

    fun loadData() {
        // Nothing to load without an application id
        applicationId ?: return

        // Each call adds a new subscription and does not cancel earlier ones, so calling loadData
        // twice runs two requests that both write the same LiveData.
        compositeDisposable.add(
            ApiClient().securedApiInterface.getRepaymentSchedule(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // doOnSubscribe runs on the thread that calls loadData, before subscribeOn
                    // moves the work, so loadData must be called on the main thread to set value
                    // here.
                    _freestyleRepaymentScheduleState.value = RepaymentScheduleState.SkeletonLoading
                }
                .subscribe(
                    { repaymentList ->
                        _freestyleRepaymentScheduleState.value = if (repaymentList.isNullOrEmpty()) {
                            RepaymentScheduleState.NoLoans
                        } else {
                            RepaymentScheduleState.LoadData(repaymentList)
                        }
                    }, { e ->
                    _freestyleRepaymentScheduleState.value = RepaymentScheduleState.Error(ErrorHelper.getErrorMessage(e))
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so their callbacks no longer write state after the view model
        // is gone.
        compositeDisposable.clear()
    }
}
