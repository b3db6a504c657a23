/*
 * Lists the states the view model emits: SkeletonLoading then ShowTransactionDetails while
 * fetching, Loading then PaymentSent while posting, and Error for any failed request.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.payment_unsuccessful

sealed class PaymentUnsuccessfulState {
    object SkeletonLoading : PaymentUnsuccessfulState()
    object Loading : PaymentUnsuccessfulState()
    data class ShowTransactionDetails(
        val paymentAmount: String?,
        val sendTo: String?,
        val mobileNumber: String?,
        val paymentDescription: String?
    ): PaymentUnsuccessfulState()

    object PaymentSent: PaymentUnsuccessfulState()

    data class Error(val error: String) : PaymentUnsuccessfulState()
}
