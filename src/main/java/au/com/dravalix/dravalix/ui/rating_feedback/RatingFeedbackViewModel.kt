/*
 * Drives the rating flow as LiveData: it opens with the enjoying dialog, picks the next dialog
 * from the rating, and posts the feedback with the stored rating through RxJava, reporting
 * progress, success or error as states. Every change uses setValue, so each public method must be
 * called on the main thread.
 */
package au.com.dravalix.dravalix.ui.rating_feedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.SaveFeedbackBody
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RatingFeedbackViewModel(
        private val sharedPrefManager: SharedPrefManager,
        private val applicationId: Int,
        private val eventType: RatingFeedbackEventType?
): ViewModel() {
    private val _ratingState: MutableLiveData<RatingFeedbackState> = MutableLiveData()

    fun getUIState(): LiveData<RatingFeedbackState> = _ratingState

    private val compositeDisposable = CompositeDisposable()

    /**
     * Set by onRate and sent with the feedback; stays 0 if feedback is sent before any rating.
     */
    private var rating: Int = 0

    init {
        // Runs once per view model instance, not on each activity recreation.
        _ratingState.value = RatingFeedbackState.RenderDialog(RatingFeedbackDialogType.ENJOYING_MME_DIALOG, true)
    }

    fun onRate(rating: Int) {
        this.rating = rating
        // Low ratings ask for feedback, high ratings ask for a store review
        val nextDialog = if (rating < 4) RatingFeedbackDialogType.FEEDBACK_DIALOG else RatingFeedbackDialogType.RATE_THE_APP_DIALOG
        // With the threshold of 4, a rating of 3 shows FEEDBACK_DIALOG, while 4 or 5 shows
        // RATE_THE_APP_DIALOG.
        _ratingState.value = RatingFeedbackState.RenderDialog(nextDialog, true)
    }

    fun onSendFeedback(feedback: String) {
        // customerId is null when no user details are stored, and a null eventType is sent as
        // "none".
        val saveFeedbackBody = SaveFeedbackBody(
                applicationId = applicationId,
                customerId = sharedPrefManager.userDetails?.customerId?.toInt(),
                eventType = (eventType ?: RatingFeedbackEventType.NONE).type,
                feedback = feedback,
                rating = rating,
        )

        compositeDisposable.add(
            ApiClient().securedApiInterface.postSaveFeedback(saveFeedbackBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // doOnSubscribe runs on the thread that calls subscribe, not on the io
                        // thread.
                        _ratingState.value = RatingFeedbackState.RenderSendFeedbackDialogProgress(true)
                    }
                    .subscribe({
                        // Posted in turn: an active observer sees the hide and then the show,
                        // while an inactive one keeps only the last. Progress is not stopped
                        // because the dialog is dismissed.
                        _ratingState.value = RatingFeedbackState.RenderDialog(RatingFeedbackDialogType.FEEDBACK_DIALOG, false)
                        _ratingState.value = RatingFeedbackState.RenderDialog(RatingFeedbackDialogType.FEEDBACK_SENT_DIALOG, true)
                    }, {
                        _ratingState.value = RatingFeedbackState.RenderSendFeedbackDialogProgress(false)
                        setError(it)
                    })
        )
    }

    fun onExit() {
        _ratingState.value = RatingFeedbackState.Exit
    }

    private fun setError(throwable: Throwable) {
        val errorString = ErrorHelper.getErrorMessage(throwable)
        _ratingState.value = RatingFeedbackState.Error(errorString)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests so their callbacks no longer post states.
        compositeDisposable.clear()
    }
}
