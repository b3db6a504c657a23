/*
 * Matches nullable text against a validation type's regex; null text never matches.
 */
package au.com.dravalix.dravalix.core.helper

object ValidationHelper {

    fun validate(text: String?, validationType: ValidationType): Boolean {
        return text?.matches(validationType.regex) == true
    }
}
