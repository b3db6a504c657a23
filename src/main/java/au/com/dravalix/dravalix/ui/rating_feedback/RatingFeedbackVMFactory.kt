/*
 * Builds a RatingFeedbackViewModel from the preference manager, application id and optional event
 * type, whatever class is requested, relying on an unchecked cast to return it.
 */
package au.com.dravalix.dravalix.ui.rating_feedback

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.data.SharedPrefManager

class RatingFeedbackVMFactory(
        private val sharedPrefManager: SharedPrefManager,
        private val applicationId: Int,
        private val eventType: RatingFeedbackEventType?
): ViewModelProvider.Factory {
    override fun <T: ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return RatingFeedbackViewModel(sharedPrefManager, applicationId, eventType) as T
    }
}
