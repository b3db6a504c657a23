/*
 * Builds a PayAnyoneViewModel from the optional constructor values, passed through in the same
 * order, whatever modelClass is requested. The unchecked cast holds only when the caller asks for
 * PayAnyoneViewModel.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.core.model.TransferBody

class PayAnyoneVMFactory(
  private val applicationId: String? = null,
  private val transferBody: TransferBody? = null,
  private val payAnyoneTransferType: PayAnyoneTransferType? = null,
  private val dailyLimit: Double? = null,
  private val availableCreditLimit: String? = null
) : ViewModelProvider.Factory {
  override fun <T : ViewModel?> create(modelClass: Class<T>): T {
    return PayAnyoneViewModel(
      applicationId,
      transferBody,
      payAnyoneTransferType,
      dailyLimit,
      availableCreditLimit
    ) as T
  }
}
