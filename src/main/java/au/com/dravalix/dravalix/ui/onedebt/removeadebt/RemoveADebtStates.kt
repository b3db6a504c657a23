/*
 * Closed set of outcomes for removing a debt, each subclass carrying its own payload, so a when
 * over RemoveADebtStates can cover every case without an else branch.
 */
package au.com.dravalix.dravalix.ui.onedebt.removeadebt

import au.com.dravalix.dravalix.core.model.apply.RepaymentEstimates
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtApplicationResponse

sealed class RemoveADebtStates {
    data class Error(val error:String):RemoveADebtStates()
    data class OneDebtApplication(val result: OneDebtApplicationResponse):RemoveADebtStates()
    data class Proceed(val data: OneDebtApplicationResponse):RemoveADebtStates()
    /**
     * isMaxError is nullable and defaults to false, so a check on it must treat null like false.
     */
    data class InvalidAmount(
        val error:String,
        val desc: String,
        val isMaxError:Boolean?=false
    ):RemoveADebtStates()
    data class ValidAmount(val isValid:Boolean?=false):RemoveADebtStates()
    data class RepaymentEstimate(
        val result: RepaymentEstimates,
        val totalDebt:Double?=null
    ):RemoveADebtStates()

    /**
     * Each field defaults to null, which marks that field as error-free.
     */
    data class DebtInvalidFields(
        var debtTypeError:String?=null,
        var descriptionError:String?=null,
        var institutionError: String?=null,
        var balanceOwingError: String?=null,
        var interestRateError: String?=null,
        var monthlyRepaymentError: String?=null
    ):RemoveADebtStates()
    /**
     * A single shared instance, so every Loading emission is equal.
     */
    object Loading: RemoveADebtStates()
}
