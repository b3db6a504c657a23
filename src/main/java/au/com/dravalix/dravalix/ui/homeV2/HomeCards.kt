/*
 * Sealed set of card payloads; three loan variants share a LoanInfo, an operational-hours flag
 * defaulting to true and an optional refinance LoanInfo.
 */
package au.com.dravalix.dravalix.ui.homeV2

import au.com.dravalix.dravalix.core.model.CurrentLoan
import au.com.dravalix.dravalix.core.model.CustomerAccess
import au.com.dravalix.dravalix.core.model.LoanInfo

sealed class HomeCards {
    data class PersonalLoan(
        val loanInfo: LoanInfo,
        val isOperationalHours: Boolean = true,
        val refinanceInfo: LoanInfo? = null
    ) : HomeCards()
    /**
     * Unlike the other variants, every field here may be null, and the last two default to null.
     */
    data class Generic(
        val currentLoan: CurrentLoan?,
        val isBlackListed: Boolean? = null,
        val customerAccess: CustomerAccess?=null
    ) : HomeCards()
    data class Freestyle(
        val loanInfo: LoanInfo,
        val isOperationalHours: Boolean = true,
        val refinanceInfo: LoanInfo? = null
    ) : HomeCards()
    data class DravaLixPlus(
        val loanInfo: LoanInfo,
        val isOperationalHours: Boolean = true,
        val refinanceInfo: LoanInfo? = null
    ) : HomeCards()
    data class AutoPay(val loanInfo: LoanInfo) : HomeCards()
    /**
     * Defaults isOperationalHours to true but has no refinance field.
     */
    data class OneDebt(val loanInfo: LoanInfo,val isOperationalHours: Boolean = true) : HomeCards()
}
