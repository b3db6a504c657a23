/*
 * Lists each state the settings screen can be put in, as a sealed hierarchy so a `when` over it
 * can be exhaustive. The objects carry no data and mark dialogs, progress or a sent request. The
 * data classes carry what the screen or the next screen needs, such as the application id or the
 * arrears flag.
 */
package au.com.dravalix.dravalix.ui.myproducts.moneymeplus_settings

sealed class DravaLixPlusSettingsState {

    object Loading : DravaLixPlusSettingsState()
    object ShowFeatureDisabled : DravaLixPlusSettingsState()
    object ShowCloseDialog : DravaLixPlusSettingsState()
    object ShowOutStandingBalanceDialog : DravaLixPlusSettingsState()
    object ShowReasonDialog : DravaLixPlusSettingsState()
    object RequestSent : DravaLixPlusSettingsState()

    /**
     * All fields are display strings made by the ViewModel; nextRepayment is an amount joined to a
     * date, or null.
     */
    data class LoanDetails(
        val creditLimitAmount: String?,
        val approvedDate: String?,
        val availableCredit: String?,
        val accountId: String?,
        val nextRepayment: String?
    ) : DravaLixPlusSettingsState()

    data class LaunchPayment(
        val applicationId: String
    ) : DravaLixPlusSettingsState()

    data class LaunchPaymentSchedule(
        val applicationId: String,
        val isArrears: Boolean,
        val balanceOwing: String? = null,
        val clearedPayments: String? = null
    ) : DravaLixPlusSettingsState()

    data class LaunchDisputeATransaction(
        val inArrears: Boolean?
    ) : DravaLixPlusSettingsState()

    data class Error(
        val error: String? = null
    ) : DravaLixPlusSettingsState()

}
