/*
 * Callback through which a tapped saved contact is reported along with the transfer type.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone

import au.com.dravalix.dravalix.core.model.RecipientBankDetail

interface OnClickSavedContact {
  fun onSavedContactClick(
    recipientDetails: RecipientBankDetail,
    payAnyoneTransferType: PayAnyoneTransferType
  )
}
