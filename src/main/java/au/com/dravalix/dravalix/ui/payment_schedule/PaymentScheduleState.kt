/*
 * Lists the states a payment schedule list can be in: loading, empty, upcoming repayments, past
 * repayments or an error message. Because the class is sealed, observers can cover every case in
 * an exhaustive when.
 */
package au.com.dravalix.dravalix.ui.payment_schedule

import au.com.dravalix.dravalix.core.model.PastRepayment
import au.com.dravalix.dravalix.core.model.RepaymentSchedule

sealed class PaymentScheduleState {
    object SkeletonLoading: PaymentScheduleState()
    object NoPayments: PaymentScheduleState()
    data class LoadData(val repayments: ArrayList<RepaymentSchedule>): PaymentScheduleState()
    data class LoadPastRepaymentsData(val pastRepayments: ArrayList<PastRepayment>): PaymentScheduleState()
    data class Error(val error: String): PaymentScheduleState()
}
