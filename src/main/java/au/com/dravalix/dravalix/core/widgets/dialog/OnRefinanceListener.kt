package au.com.dravalix.dravalix.core.widgets.dialog

import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication

/**
 * Answer of SelectAccountsRefinanceDialog: the sum of the chosen loans and the data to refinance
 * with.
 */
interface OnRefinanceListener {
    fun onRefinanceButtonClick(
        balanceOwing: Double?,
        loanSummary: LoanSummary?,
        loanApplication: LoanApplication?
    )
}
