/*
 * Per-field validation outcome, posted in credential order; None marks a field that passed.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_login

sealed class InputError {
    data class EmptyInput(val fieldName: String) : InputError()
    data class BelowMinimumLength(val minimumCharacters: Int) : InputError()
    object None : InputError()
}
