/*
 * Closed set of states a repay flow can be in. The singletons carry no data; the data classes
 * carry optional result title and body text, a nullable maximum amount, or a required error
 * message.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay

sealed class RepayState {

    object SkeletonLoading : RepayState()
    object Loading : RepayState()

    object ShowRecentPaymentDialog : RepayState()

    object NoPayableLoans : RepayState()
    object Data : RepayState()
    data class PaymentSuccess(val title: String? = null, val body: String? = null) : RepayState()
    data class PaymentFailed(val title: String? = null, val body: String? = null) : RepayState()
    data class ShowPaymentDialog(
        val maxAmount: Double?
    ) : RepayState()

    data class Error(val error: String) : RepayState()
}
