/*
 * Defines a closed set of states as a sealed class, so a when over HomeGenericState can be
 * exhaustive without an else branch. The data-carrying cases hold application, loan or checking
 * details, while Loading and BlacklistedApplicationState are singletons that carry nothing.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.home_generic

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtCheckingResponse

sealed class HomeGenericState {
    /**
     * Only applicationTypeId has a default, so callers must pass the other four nullable values
     * even when they are null.
     */
    data class CurrentApplicationState(
        val requestedAmount: String?, val duration: String?, val loanNumber: String?, val requestedProduct: String?,
        val applicationTypeId: String? = null
    ): HomeGenericState()

    data class DeclinedApplicationState(
        val applicationDate: String? = null,
        val requestedAmount: String? = null,
        val canApplyAgain: String? = null
    ): HomeGenericState()

    object BlacklistedApplicationState: HomeGenericState()
    data class ContinueApplication(
        val loanApplicationForm: LoanApplicationForm?
    ): HomeGenericState()

    data class NewContinueApplication(
        val loanApplication: LoanApplication?
    ): HomeGenericState()

    data class RunOneDebtChecking(
        val data: OneDebtCheckingResponse
    ): HomeGenericState()

    data class Error(val error: String): HomeGenericState()
    object Loading: HomeGenericState()
}
