/*
 * Declares two argument-free callbacks that every implementation must provide.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answers of PaymentFailedDialog.
 */
interface OnPaymentFailed {
    fun onCallNow()

    fun onGoBack()
}
