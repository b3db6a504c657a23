/*
 * Names the four dialogs the rating flow can show or hide.
 */
package au.com.dravalix.dravalix.ui.rating_feedback

enum class RatingFeedbackDialogType {
    ENJOYING_MME_DIALOG,
    RATE_THE_APP_DIALOG,
    FEEDBACK_DIALOG,
    FEEDBACK_SENT_DIALOG,
}
