/*
 * Runs a foreground service that asks the backend whether customer feedback prompts should be
 * shown, then publishes the answer through a shared LiveData. start() puts the event type's name
 * in the intent, and onStartCommandTask reads it back and requests the flags for the stored
 * customer. On success or failure, a handler posts a Triple of the event type and two flags, then
 * calls stop. A failed request posts false for both flags, so observers still get a result. Any
 * pending request is dropped when the service is destroyed.
 */
package au.com.dravalix.dravalix.core.rating_feedback

import android.app.Service
import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.lifecycle.MutableLiveData
import au.com.dravalix.dravalix.core.base.BaseForegroundService
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.DisplayCustomerFeedbackResponse
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.EventState
import au.com.dravalix.dravalix.ui.rating_feedback.RatingFeedbackEventType
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RatingFeedbackHelperService : BaseForegroundService() {
    companion object {
        const val EXTRA_EVENT_TYPE = "extra_event_type"

        /**
         * The Triple holds the event type, the show-on-login flag and the show flag. It lives in
         * the companion, so observers can watch it without binding to the service. EventState lets
         * each result be consumed once.
         */
        val feedbackStatusResult =
            MutableLiveData<EventState<Triple<RatingFeedbackEventType, Boolean, Boolean>>>()

        /**
         * Starts the service for one event; it posts the answer to [feedbackStatusResult].
         */
        fun start(context: Context, type: RatingFeedbackEventType) {
            val intent = Intent(context, RatingFeedbackHelperService::class.java)
                .putExtra(EXTRA_EVENT_TYPE, type.name)
            BaseForegroundService.start(context, intent)
        }

        private fun handleFeedbackResponse(
            eventType: RatingFeedbackEventType,
            stop: () -> Unit,
            response: DisplayCustomerFeedbackResponse
        ) {
            // Assigning value must happen on the main thread, which observeOn(mainThread)
            // guarantees. A null flag in the response becomes false.
            feedbackStatusResult.value = EventState(
                Triple(
                    eventType,
                    response.displayCustomerFeedbackUponLogin ?: false,
                    response.displayCustomerFeedback ?: false
                )
            )
            stop()
        }

        private fun handleFeedbackError(
            service: RatingFeedbackHelperService,
            eventType: RatingFeedbackEventType,
            stop: () -> Unit,
            throwable: Throwable
        ) {
            val error = ErrorHelper.getErrorMessage(throwable)
            Log.d(service::class.java.simpleName, "Error: $error.")
            feedbackStatusResult.value = EventState(
                Triple(
                    eventType,
                    false,
                    false
                )
            )
            stop()
        }
    }

    private val sharedPrefManager = SharedPrefManager.getInstance()

    private val compositeDisposable: CompositeDisposable = CompositeDisposable()

    override fun onStartCommandTask(
        intent: Intent?,
        flags: Int,
        startId: Int,
        stop: () -> Unit
    ): Int {
        // A missing extra gives NONE, but a name that matches no constant makes valueOf throw
        // IllegalArgumentException.
        val eventType =
            intent?.getStringExtra(EXTRA_EVENT_TYPE)?.let { RatingFeedbackEventType.valueOf(it) }
                ?: RatingFeedbackEventType.NONE

        val apiInterface = ApiClient().getSecuredApiInterface()
        // If no user is stored, a null customerId is sent with the request.
        val user = sharedPrefManager.getUserDetails()

        compositeDisposable.add(
            apiInterface.getDisplayCustomerFeedback(user?.customerId, "1")
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    handleFeedbackResponse(eventType, stop, it)
                }, {
                    handleFeedbackError(this, eventType, stop, it)
                })
        )

        // START_NOT_STICKY means the system does not restart the service after killing it, so an
        // interrupted request is not retried.
        return Service.START_NOT_STICKY
    }

    override fun onDestroy() {
        // clear() disposes the pending subscription, so neither handler runs after the service is
        // gone.
        compositeDisposable.clear()
        super.onDestroy()
    }
}
