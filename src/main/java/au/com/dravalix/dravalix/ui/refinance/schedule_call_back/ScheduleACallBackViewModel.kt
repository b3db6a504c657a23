/*
 * Sends a call-back request for a time window and publishes the result as a ScheduleACallBackState
 * through the state LiveData. submitSchedule builds the request from the stored customer id and
 * the given dates. The request runs on the IO scheduler, and its outcome is delivered on the main
 * thread. A response becomes Success; any error becomes Error with text from ErrorHelper. The
 * class also supplies fixed time-slot lists for a picker, and it disposes of pending requests when
 * the view model is cleared.
 */
package au.com.dravalix.dravalix.ui.refinance.schedule_call_back

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.refinance.ScheduleACallBackBody
import au.com.dravalix.dravalix.core.model.refinance.ScheduleACallBackResponse
import au.com.dravalix.dravalix.core.model.refinance.TimeSlots
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class ScheduleACallBackViewModel(private val sharedPrefManager: SharedPrefManager) : ViewModel() {
    /**
     * Only this class writes state; observers see the read-only LiveData view.
     */
    private val _scheduleACallBackState = MutableLiveData<ScheduleACallBackState>()
    val state: LiveData<ScheduleACallBackState>
        get() = _scheduleACallBackState

    /**
     * Holds the in-flight request so onCleared can drop it.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Null when no user details are stored or they have no customerId; otherwise the stored id
     * converted with toInt.
     */
    fun customerId(): Int? = sharedPrefManager.getUserDetails()?.customerId?.toInt()

    /**
     * The parameter order is toDate then fromDate, the reverse of the request body's field order,
     * so callers must pass the end of the window first.
     */
    fun submitSchedule(toDate: String, fromDate: String) {
        val requestBody = ScheduleACallBackBody(
            customerId = customerId(),
            fromDate = fromDate,
            toDate = toDate
        )

        // A new ApiClient is made for each call. observeOn(mainThread) is needed because
        // LiveData.value may only be set on the main thread.
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().submitSchedule(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { it: ScheduleACallBackResponse ->
                        _scheduleACallBackState.value =
                            ScheduleACallBackState.Success(
                                it.successTitleMessage,
                                it.successMessage
                            )
                    },
                    { error ->
                        showErrorState(error)
                    })
        )
    }

    /**
     * Maps the throwable to user-facing text through ErrorHelper and publishes it as Error.
     */
    private fun showErrorState(throwable: Throwable) {
        _scheduleACallBackState.value =
            ScheduleACallBackState.Error(error = ErrorHelper.getErrorMessage(throwable))
    }

    /**
     * Hours are on a 24-hour clock and match the label, e.g. "5:00 PM to 9:00 PM" is 17 to 21.
     * Each call returns a new list.
     */
    fun weekEndTimeSlots(): ArrayList<TimeSlots> {
        return arrayListOf(
            TimeSlots("9:00 AM to 12:00 PM", fromHour = 9, toHour = 12),
            TimeSlots("12:00 PM to 5:00 PM", fromHour = 12, toHour = 17),
            TimeSlots("5:00 PM to 9:00 PM", fromHour = 17, toHour = 21)
        )
    }

    /**
     * Same as the weekend slots except that the first slot starts at 8 rather than 9.
     */
    fun weekDayTimeSlot(): ArrayList<TimeSlots> {
        return arrayListOf(
            TimeSlots("8:00 AM to 12:00 PM", fromHour = 8, toHour = 12),
            TimeSlots("12:00 PM to 5:00 PM", fromHour = 12, toHour = 17),
            TimeSlots("5:00 PM to 9:00 PM", fromHour = 17, toHour = 21)
        )
    }

    /**
     * Clearing disposes of the pending subscription, so a response that arrives after the screen
     * is gone does not touch state.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
