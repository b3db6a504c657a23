/*
 * Models a closed set of screen states: payload-free singletons, and data classes that carry the
 * strings, flags or models each state needs. Because the hierarchy is sealed, an exhaustive when
 * over it must handle every subclass, so adding a state means updating those branches.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.update_credit_limit.GetAllCreditLimitRequestInfoByCustId

sealed class FreestyleSettingsState {
    /**
     * Same fields as CardActivated, but as a separate type, so equality checks and when branches
     * keep the two apart.
     */
    data class DefaultUi(val creditLimit: String?, val cardStatus: String?) :
        FreestyleSettingsState()

    /**
     * The message defaults to null, so Error() can be built without one.
     */
    data class Error(val error: String? = null) : FreestyleSettingsState()
    data class CardActivated(val creditLimit: String?, val cardStatus: String?) :
        FreestyleSettingsState()

    data class ShowCreditLimitUpdateCancelled(val creditLimit: String?) : FreestyleSettingsState()

    /**
     * Singleton objects carry no data, and every use is the same instance.
     */
    object ShowFreezeDialog : FreestyleSettingsState()
    object ShowCloseDialog : FreestyleSettingsState()
    object ShowFeatureDisabled : FreestyleSettingsState()
    object RequestSent : FreestyleSettingsState()

    object DismissDialog : FreestyleSettingsState()

    object Loading : FreestyleSettingsState()

    data class LaunchUpdateCreditLimit(
        val creditLimitDisplayAmount: String?,
        val applicationId: String?,
    ) : FreestyleSettingsState()

    /**
     * Unlike LaunchUpdateCreditLimit, applicationId is non-null here, while each Google Pay flag
     * may be true, false or null.
     */
    data class LaunchActivateCard(
        val applicationId: String,
        val isGooglePayInstalled: Boolean?,
        val isGooglePayEnabled: Boolean?,
    ) : FreestyleSettingsState()

    data class LaunchClearedPayments(val applicationId: String, val inArrears: Boolean?) :
        FreestyleSettingsState()

    data class LaunchDisputeATransaction(val inArrears: Boolean?) :
        FreestyleSettingsState()

    /**
     * Only message may be null; the request data must always be supplied.
     */
    data class ShowCreditLimitPendingRequest(
        val message: String?, val data: GetAllCreditLimitRequestInfoByCustId
    ) : FreestyleSettingsState()

    data class ShowSelectionOfBanks(
        val loanApplicationForm: LoanApplicationForm,
        val isUpdateCreditLimit: Boolean
    ) : FreestyleSettingsState()

    /**
     * Same fields as ShowSelectionOfBanks; only the type tells the two apart.
     */
    data class ShowSelectBankAccount(
        val loanApplicationForm: LoanApplicationForm,
        val isUpdateCreditLimit: Boolean
    ) : FreestyleSettingsState()

    object FreezeCard : FreestyleSettingsState()
    object UnfreezeCard : FreestyleSettingsState()

    object ShowOutStandingBalanceDialog : FreestyleSettingsState()
}
