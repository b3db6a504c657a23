package au.com.dravalix.dravalix.ui.loanhistory

import au.com.dravalix.dravalix.core.model.Loans

/**
 * SkeletonLoading has no branch in renderUiState. handleLoading deals with it, and the other three
 * states each get a branch there.
 */
sealed class LoanHistoryState {
    /**
     * Used to display loading
     */
    object SkeletonLoading : LoanHistoryState()

    /**
     * Populates loan history screen
     */
    data class LoadData(val loanHistory: ArrayList<Loans>) : LoanHistoryState()

    /**
     * Display no records found state
     */
    object NoLoans : LoanHistoryState()

    /**
     * Display error when api fails to retrieve loan history data
     */
    data class Error(val error: String) : LoanHistoryState()

}
