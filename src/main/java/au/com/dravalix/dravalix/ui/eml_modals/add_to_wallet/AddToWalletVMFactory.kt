/*
 * Passes the activity's extras and the shared EmlManager and SharedPrefManager instances into a
 * new AddToWalletViewModel. ViewModelProvider calls create only when no view model is already
 * stored for the activity, so after recreation the values given to a new factory are ignored and
 * the existing view model is kept.
 */
package au.com.dravalix.dravalix.ui.eml_modals.add_to_wallet

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager

class AddToWalletVMFactory(
        private var companyId: Int?,
        private var externalAccountId: String?,
        private var emlManager: EmlManager,
        private var sharedPrefManager: SharedPrefManager,
        private var isGooglePayInstalled: Boolean?,
        private var isGooglePayEnabled: Boolean?,
) : ViewModelProvider.Factory {
	/**
	 * modelClass is ignored, so the cast to T holds only when AddToWalletViewModel is the class
	 * requested, as it is in AddToWalletActivity.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun <T : ViewModel?> create(modelClass: Class<T>): T {
		return AddToWalletViewModel(
			companyId = companyId,
			externalAccountId = externalAccountId,
			emlManager = emlManager,
			sharedPrefManager = sharedPrefManager,
			isGooglePayInstalled = isGooglePayInstalled,
			isGooglePayEnabled = isGooglePayEnabled,
		) as T
	}
}
