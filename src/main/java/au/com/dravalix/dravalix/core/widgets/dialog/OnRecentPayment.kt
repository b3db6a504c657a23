package au.com.dravalix.dravalix.core.widgets.dialog

import au.com.dravalix.dravalix.core.model.payment.CardPaymentBody

/**
 * Answers of RecentPaymentDialog: pay anyway with the given card payment, or drop it.
 */
interface OnRecentPayment {
    fun onHasRecentPayment(cardPaymentBody: CardPaymentBody?)

    fun onRecentPaymentDismiss()
}
