/*
 * States that the add-to-wallet view model publishes and AddToWalletActivity renders; Loading has
 * no branch there, so it draws nothing.
 */
package au.com.dravalix.dravalix.ui.eml_modals.add_to_wallet

sealed class AddToWalletState {
	object Loading : AddToWalletState()
	data class Error(val error: String) : AddToWalletState()
	object ShowCardAddedDialog : AddToWalletState()
	object EnableGpay : AddToWalletState()
	object CloseActivity : AddToWalletState()
	/**
	 * The activity reads these ids from its intent instead of from these fields.
	 */
	data class LaunchChangeCardPin(val companyId: Int?, val externalAccountId: String?) : AddToWalletState()
	object ShowPlayStore : AddToWalletState()
}
