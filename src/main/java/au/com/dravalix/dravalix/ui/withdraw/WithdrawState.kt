/*
 * The loading, error and success states that the withdraw screen renders.
 */
package au.com.dravalix.dravalix.ui.withdraw

sealed class WithdrawState {
    object Loading : WithdrawState()
    data class Error(val error: String) : WithdrawState()
    data class WithdrawSuccess(val amount: Double, val accountNum: String, val date: String) : WithdrawState()
}
