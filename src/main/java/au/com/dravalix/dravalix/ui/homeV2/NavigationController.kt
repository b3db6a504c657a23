/*
 * Callbacks for starting a payment on an application and reporting whether payment is ready.
 */
package au.com.dravalix.dravalix.ui.homeV2

interface NavigationController {
  fun onMakePayment(applicationId: String)

  fun onPaymentReady(paymentReady: Boolean)
}
