/*
 * Screen states for the card upgrade: loading, a loaded contract, or an error message.
 */
package au.com.dravalix.dravalix.ui.upgrade_card

import au.com.dravalix.dravalix.core.model.FreedomContract

sealed class UpgradeCardState {
    data class Default(var freedomContract: FreedomContract) : UpgradeCardState()
    data class Error(val error: String) : UpgradeCardState()
    object Loading : UpgradeCardState()
}
