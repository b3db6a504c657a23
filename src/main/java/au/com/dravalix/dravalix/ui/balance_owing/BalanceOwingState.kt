/*
 * These are the three states the view model posts: loading, a fetched balance owing, or an error
 * message.
 */
package au.com.dravalix.dravalix.ui.balance_owing

import au.com.dravalix.dravalix.core.model.BalanceOwing

sealed class BalanceOwingState {

    object Loading : BalanceOwingState()

    data class Default(val balanceOwing: BalanceOwing) : BalanceOwingState()

    data class Error(val error: String) : BalanceOwingState()
}
