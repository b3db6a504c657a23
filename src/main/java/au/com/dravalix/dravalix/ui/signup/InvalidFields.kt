/*
 * Records which sign-up fields failed validation, one variant per form step; a null field means no
 * error.
 */
package au.com.dravalix.dravalix.ui.signup

sealed class InvalidFields {
    data class Name(
        val salutation: Int? = null,
        val firstName: Int? = null,
        val lastName: Int? = null
    ) : InvalidFields()

    data class ContactDetails(
        val mobile: Int? = null,
        val email: Int? = null
    ) : InvalidFields()

    object ConsentToTerms : InvalidFields()
}
