/*
 * Maps a credential type string by exact, case-sensitive match, so "TEXT" and "text" differ.
 * Unmatched text gives NONE.
 */
package au.com.dravalix.dravalix.ui.applyv2.banklogin

enum class FieldType(val text: String?) {
    TEXT_CAPS("TEXT"),
    TEXT_SMALL("text"),
    PASSWORD("password"),
    SELECT("select"),
    NONE(null);

    companion object {
        fun getByText(text: String?) = values().firstOrNull { it.text == text } ?: NONE
    }
}
