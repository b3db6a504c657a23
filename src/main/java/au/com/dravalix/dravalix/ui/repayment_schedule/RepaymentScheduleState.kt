/*
 * States of the repayment schedule screen: skeleton loading, a loaded list, no loans, or an error
 * with message text.
 */
package au.com.dravalix.dravalix.ui.repayment_schedule

import au.com.dravalix.dravalix.core.model.RepaymentSchedule

import java.util.ArrayList

sealed class RepaymentScheduleState {
    object SkeletonLoading : RepaymentScheduleState()
    data class LoadData(val repayments: ArrayList<RepaymentSchedule>) : RepaymentScheduleState()
    object NoLoans : RepaymentScheduleState()
    data class Error(val error: String) : RepaymentScheduleState()
}
