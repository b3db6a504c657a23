/*
 * Maps credential keyboard text to a keyboard kind, ignoring case; null or unmatched text gives
 * DEFAULT.
 */
package au.com.dravalix.dravalix.ui.onedebt.banklogin

enum class KeyboardType(val text: String) {
    NUMBER("number"),
    EMAIL("email"),
    DEFAULT("default");

    companion object {
        fun getByText(text: String?): KeyboardType = values().firstOrNull { it.text.equals(text, ignoreCase = true) } ?: DEFAULT
    }
}
