/*
 * Callback that receives whether the entered payment details are currently valid.
 */
package au.com.dravalix.dravalix.core.adapter.multicheck

interface PaymentDetailsValidityWatcher {
    fun onPaymentDetailsChange(isValid: Boolean)
}
