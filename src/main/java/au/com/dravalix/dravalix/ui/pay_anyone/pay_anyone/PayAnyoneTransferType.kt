/*
 * Payee sources for pay-anyone; saved-contact row taps report SAVED_CONTACT.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone

enum class PayAnyoneTransferType {
  MOBILE_NUMBER,
  PHONE_CONTACTS,
  BANK_ACCOUNT,
  SAVED_CONTACT
}
