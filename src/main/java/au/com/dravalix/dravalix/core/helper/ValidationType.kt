package au.com.dravalix.dravalix.core.helper

/**
 * The input rules that [ValidationHelper.validate] checks; each regex must match the whole text.
 */
enum class ValidationType(val regex: Regex) {
    /** A contact's display name picked from the phone book. */
    CONTACT_INFO(Regex("^[A-Za-z0-9][A-Za-z0-9 '.,&()-]*$")),

    EMAIL(Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")),

    /** An Australian mobile number in local form, e.g. 0412345678. */
    MOBILE(Regex("^04\\d{8}$")),

    /** Letters, spaces, apostrophes and hyphens; an empty name is left to the blank checks. */
    NAME(Regex("^[A-Za-z' -]*$")),

    /** The free-text description of an "other" loan reason. */
    OTHER_REASONS(Regex("^[A-Za-z0-9][A-Za-z0-9 .,'!?&()/$%:;\"\\n-]*$"))
}
