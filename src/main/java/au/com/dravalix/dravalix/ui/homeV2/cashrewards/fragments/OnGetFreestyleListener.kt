/*
 * Callback contract for a freestyle button tap that passes an optional loan application type.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import au.com.dravalix.dravalix.core.constant.LoanApplicationType

interface OnGetFreestyleListener {
    fun onGetFreestyleClick(loanApplicationType: LoanApplicationType?)
}
