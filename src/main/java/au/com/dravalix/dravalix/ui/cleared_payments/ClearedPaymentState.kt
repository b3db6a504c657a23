/*
 * Lists the states of the cleared payments screen: the view model posts them, and the activity
 * renders each one.
 */
package au.com.dravalix.dravalix.ui.cleared_payments

import au.com.dravalix.dravalix.core.model.PastRepayment

/**
 * Define the state of the screen.
 */

sealed class ClearedPaymentState {
    object SkeletonLoading : ClearedPaymentState()
    data class LoadData(val pastRepayment: ArrayList<PastRepayment>) : ClearedPaymentState()
    object NoLoans : ClearedPaymentState()
    data class Error(val error: String) : ClearedPaymentState()
}
