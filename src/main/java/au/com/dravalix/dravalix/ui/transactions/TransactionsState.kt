/*
 * Lists every state a transactions tab can render: one shared loading state, an empty state per
 * list, a data state carrying each list, and an error with its message. The view model posts these
 * through three separate LiveData streams.
 */
package au.com.dravalix.dravalix.ui.transactions

import au.com.dravalix.dravalix.core.model.PastRepayment
import au.com.dravalix.dravalix.core.model.RepaymentSchedule
import au.com.dravalix.dravalix.core.model.transactions.Page
import au.com.dravalix.dravalix.core.model.transactions.Transaction

import java.util.ArrayList

sealed class TransactionsState {
    object SkeletonLoading : TransactionsState()
    object NoUpcomingPayments : TransactionsState()
    object NoAccountActivity : TransactionsState()
    object NoClearedPayments : TransactionsState()
    data class LoadData(val repayments: ArrayList<RepaymentSchedule>) : TransactionsState()
    /**
     * page is nullable and is passed through exactly as the response gives it.
     */
    data class LoadAccountActivityData(
        val transaction: ArrayList<Transaction>,
        val page: Page?
    ) : TransactionsState()

    data class LoadClearedPayments(
        val pastRepayment: ArrayList<PastRepayment>
    ) : TransactionsState()

    data class Error(val error: String) : TransactionsState()
}
