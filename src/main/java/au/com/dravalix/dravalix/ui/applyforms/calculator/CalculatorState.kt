/*
 * States the calculator screen observes: loading, an error message, hand-off of the filled form,
 * or an unset amount label.
 */
package au.com.dravalix.dravalix.ui.applyforms.calculator

import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm

sealed class CalculatorState {
    object Loading: CalculatorState()
    data class Error(val error: String?=null):CalculatorState()
    data class Proceed(val loanApplicationForm: LoanApplicationForm) : CalculatorState()
    object DefaultValuesError : CalculatorState(){

    }

}
