/*
 * Maps credential type text to a field kind by case-sensitive match, so "TEXT" and "text" differ;
 * unmatched text gives NONE.
 */
package au.com.dravalix.dravalix.ui.onedebt.banklogin

enum class FieldType(val text: String?) {
    TEXT_CAPS("TEXT"),
    TEXT_SMALL("text"),
    PASSWORD("password"),
    SELECT("select"),
    NONE(null);

    companion object {
        fun getByText(text: String?): FieldType = values().firstOrNull { it.text.equals(text, ignoreCase = false) } ?: NONE
    }
}
