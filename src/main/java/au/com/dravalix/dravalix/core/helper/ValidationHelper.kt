package au.com.dravalix.dravalix.core.helper

object ValidationHelper {

    fun validate(input: String?, validationType: ValidationType): Boolean {
        // Null never validates, and the whole string must match the type's regex.
        return input?.matches(validationType.regex) == true
    }
}
