/*
 * Matches keyboard text ignoring case, so "NUMBER" gives NUMBER. Null or unknown text gives
 * DEFAULT.
 */
package au.com.dravalix.dravalix.ui.applyv2.banklogin

enum class KeyboardType(val text: String) {
    NUMBER("number"),
    EMAIL("email"),
    DEFAULT("default");

    companion object {
        fun getByText(text: String?) = values().firstOrNull { it.text.equals(text, ignoreCase = true) } ?: DEFAULT
    }
}
