/*
 * Gives one validation outcome per field; None marks a passing field and is compared by identity.
 */
package au.com.dravalix.dravalix.ui.onedebt.banklogin

sealed class InputError {
    object None: InputError()
    data class EmptyInput(val fieldName: String): InputError()
    data class BelowMinimumLength(val minimumCharacters: Int): InputError()
}
