/*
 * Maps a credential keyboard type string to a keyboard kind, ignoring case, with DEFAULT for null
 * or unknown text.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_login

enum class KeyboardType(val text: String) {
    NUMBER("number"),
    EMAIL("email"),
    DEFAULT("default");

    companion object {
        fun getByText(text: String?): KeyboardType {
            return values().find { it.text.equals(text, true) } ?: DEFAULT
        }
    }
}
