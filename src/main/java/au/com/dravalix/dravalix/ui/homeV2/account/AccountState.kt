/*
 * A closed set of account screen states, where Error may carry a message, a string resource, or
 * neither.
 */
package au.com.dravalix.dravalix.ui.homeV2.account

import androidx.annotation.StringRes

sealed class AccountState {
  object Loading : AccountState()
  data class Error(val error: String? = null, @StringRes val errorRes: Int? = null) : AccountState()
  object LogoutSuccess : AccountState()
}
