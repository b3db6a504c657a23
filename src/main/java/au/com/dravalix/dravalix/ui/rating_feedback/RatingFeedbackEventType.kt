/*
 * Each constant carries the lowercase string sent as the feedback event type; NONE is used when no
 * type was given.
 */
package au.com.dravalix.dravalix.ui.rating_feedback

enum class RatingFeedbackEventType(val type: String) {
    LOGIN("login"),
    PAY_ANYONE_SUCCESS("pay_anyone_success"),
    WITHDRAWAL_SUCCESS("withdrawal_success"),
    PURCHASE_PERKS("purchase_perks"),
    CREDIT_LIMIT_INCREASE_APPROVAL("credit_limit_increase_approval"),
    REFINANCE_SUCCESS_APPROVAL("refinance_success_approval"),
    NONE("none"),
}
