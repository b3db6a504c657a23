/*
 * States rendered by MyAccountActivity: Initial and NewUser carry switch values, Loading shows the
 * dialog, Error carries a toast message, and Default only dismisses the dialog.
 */
package au.com.dravalix.dravalix.ui.settings

sealed class MyAccountState {
    data class Initial(val biometricsEnabled: Boolean, val notifEnabled: Boolean) : MyAccountState()
    data class NewUser(val biometricsEnabled: Boolean, val notifEnabled: Boolean) : MyAccountState()
    object Default : MyAccountState()
    object Loading : MyAccountState()
    data class Error(val error: String) : MyAccountState()
}
