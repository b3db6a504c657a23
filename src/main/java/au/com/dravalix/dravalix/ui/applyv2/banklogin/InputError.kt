package au.com.dravalix.dravalix.ui.applyv2.banklogin

/**
 * Validation result per credential; None means valid, the others carry message detail.
 */
sealed class InputError {
    object None: InputError()
    data class EmptyInput(val fieldName: String): InputError()
    data class BelowMinimumLength(val minimumCharacters: Int): InputError()
}
