/*
 * Lists the outcome screens, each constant holding the resources one screen needs. A constant
 * either plays a raw animation and leaves image null, or sets animationJson to -1 and names a
 * drawable instead. header, desc and actionText are string resources, actionText may be null, and
 * isClickable says whether the action text takes taps. Every animated constant uses the same raw
 * resource.
 */
package au.com.dravalix.dravalix.ui.confirm

import androidx.annotation.DrawableRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import au.com.dravalix.dravalix.R

/**
 * What an outcome screen shows: a Lottie animation (or -1 for the static [image]), the header,
 * description and action texts, and whether the action text is tapped to move on.
 */
enum class ConfirmationType(
    @RawRes val animationJson: Int,
    @DrawableRes val image: Int?,
    @StringRes val header: Int?,
    @StringRes val desc: Int?,
    @StringRes val actionText: Int?,
    val isClickable: Boolean
) {
    /**
     * This is the only constant with no action text.
     */
    ACCOUNT_CREATED(
        R.raw.sent, null, R.string.confirm_account_created_header,
        R.string.confirm_account_created_desc, null, false
    ),
    /**
     * This constant has an action text but is not clickable, unlike every constant below it.
     */
    APPLICATION_SENT(
        R.raw.sent, null, R.string.confirm_application_sent_header,
        R.string.confirm_application_sent_desc, R.string.confirm_tap_to_continue, false
    ),
    PAYMENT_SENT(
        R.raw.sent, null, R.string.confirm_payment_sent_header,
        R.string.confirm_payment_sent_desc, R.string.confirm_back_to_home, true
    ),
    REQUEST_SENT(
        R.raw.sent, null, R.string.confirm_request_sent_header,
        R.string.confirm_request_sent_desc, R.string.confirm_done, true
    ),
    /**
     * -1 means there is no animation, so the pending drawable is shown instead;
     * CREDIT_LIMIT_UPDATE_CANCELLED uses the same drawable.
     */
    FOR_APPROVAL(
        -1, R.drawable.ic_confirm_pending, R.string.confirm_for_approval_header,
        R.string.confirm_for_approval_desc, R.string.confirm_done, true
    ),
    CREDIT_LIMIT_UPDATED(
        R.raw.sent, null, R.string.confirm_credit_limit_updated_header,
        R.string.confirm_credit_limit_updated_desc, R.string.confirm_done, true
    ),
    /**
     * The two unsuccessful credit-limit outcomes share one drawable and differ only in their
     * texts.
     */
    CREDIT_LIMIT_UNSUCCESSFUL(
        -1, R.drawable.ic_confirm_unsuccessful, R.string.confirm_credit_limit_unsuccessful_header,
        R.string.confirm_credit_limit_unsuccessful_desc, R.string.confirm_done, true
    ),
    CREDIT_LIMIT_UNAVAILABLE(
        -1, R.drawable.ic_confirm_unsuccessful, R.string.confirm_credit_limit_unavailable_header,
        R.string.confirm_credit_limit_unavailable_desc, R.string.confirm_done, true
    ),
    CREDIT_LIMIT_UPDATE_CANCELLED(
        -1, R.drawable.ic_confirm_pending, R.string.confirm_credit_limit_cancelled_header,
        R.string.confirm_credit_limit_cancelled_desc, R.string.confirm_done, true
    )
}
