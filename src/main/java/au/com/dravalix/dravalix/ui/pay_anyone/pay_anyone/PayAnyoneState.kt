/*
 * Defines a closed set of states for a pay-anyone flow. Data variants carry display data (a
 * contact list, an amount, a credit limit) or what a next step needs (a transfer body, transfer
 * type, application id and limits), while object variants signal a state with no payload.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone

import au.com.dravalix.dravalix.core.model.RecipientBankDetail
import au.com.dravalix.dravalix.core.model.TransferBody

/**
 * Being sealed, every subtype lives in this file, so a when over this type without an else branch
 * must handle each variant, and adding one breaks such expressions until it is covered.
 */
sealed class PayAnyoneState {
    data class LoadSavedContactsList(val recipientBankDetail: ArrayList<RecipientBankDetail>): PayAnyoneState()
    /**
     * These payload fields are nullable, so a receiver must cope with a missing id or limit.
     */
    data class LaunchEnterMobileNumber(val applicationId: String?, val dailyLimit: Double?, val availableCreditLimit: String?): PayAnyoneState()
    /**
     * Object variants are singletons, while data variants compare by their field values.
     */
    object LaunchPhoneContacts: PayAnyoneState()
    data class LaunchEnterBankDetails(val applicationId: String?, val dailyLimit: Double?, val availableCreditLimit: String?): PayAnyoneState()
    data class InputError(val error: ErrorFields): PayAnyoneState()
    data class DisplayAmount(val amount: String): PayAnyoneState()
    object NoSavedContacts: PayAnyoneState()
    object ShowSaveContact : PayAnyoneState()
    data class LaunchPaymentDescription(val transferBody : TransferBody?, val payAnyoneTransferType: PayAnyoneTransferType?, val availableCreditLimit: String?): PayAnyoneState()
    data class LaunchConfirmAndSend(val transferBody : TransferBody?, val payAnyoneTransferType: PayAnyoneTransferType?, val availableCreditLimit: String?): PayAnyoneState()
    data class Error(val error: String): PayAnyoneState()
    object PaymentTransferUnsuccessful : PayAnyoneState()
    data class ShowDailyLimitTransferDialog(val applicationId: String?) : PayAnyoneState()
    data class ShowConfirmationData(val transferBody : TransferBody?, val payAnyoneTransferType: PayAnyoneTransferType?) : PayAnyoneState()
    data class PaymentSent(val payAnyoneTransferType: PayAnyoneTransferType?, val applicationId: String?, val availableCreditLimit: String?): PayAnyoneState()
    object OneSavedContact: PayAnyoneState()
    data class GoToPayAnyoneScreen(val applicationId: String?, val availableCreditLimit: String?): PayAnyoneState()
    data class ShowAvailableCreditLimit(val availableCreditLimit: String?) : PayAnyoneState()
    object SkeletonLoading: PayAnyoneState()
    /**
     * dailyLimit is a Double but availableCreditLimit is a String, so the two limits arrive in
     * different forms.
     */
    data class LaunchWhoAreYouPaying(val transferBody : TransferBody?, val payAnyoneTransferType: PayAnyoneTransferType?, val dailyLimit: Double?, val availableCreditLimit: String?): PayAnyoneState()
    data class LaunchHowMuchIsThePayment(val transferBody : TransferBody?, val payAnyoneTransferType: PayAnyoneTransferType?, val dailyLimit: Double?, val availableCreditLimit: String?): PayAnyoneState()

}
