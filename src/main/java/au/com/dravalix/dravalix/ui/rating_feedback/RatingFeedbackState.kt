/*
 * States the view model posts for the activity: show or hide a dialog, toggle feedback progress,
 * exit, or show an error.
 */
package au.com.dravalix.dravalix.ui.rating_feedback

sealed class RatingFeedbackState {
    data class RenderDialog(val dialogType: RatingFeedbackDialogType, val show: Boolean): RatingFeedbackState()
    data class RenderSendFeedbackDialogProgress(val inProgress: Boolean): RatingFeedbackState()

    object Exit: RatingFeedbackState()
    data class Error(val error: String): RatingFeedbackState()
}
