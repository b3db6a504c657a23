/*
 * Maps a form field's type text to a constant. getByText returns the constant whose text matches
 * exactly, or null when none matches or the text is null.
 */
package au.com.dravalix.dravalix.ui.applyv2.bankmfa

enum class MFAFieldType(val text: String) {
    INPUT("input"),
    PASSWORD("password"),
    HEADER("header"),
    INSTRUCTIONS("instructions"),
    IMAGE("image"),
    CAPTCHA("captcha"),
    HIDDEN("hidden"),
    OPTIONS("options"),
    HTML("html"),
    SET("set"),
    JAVASCRIPT("javascript"),
    BUTTON("button");

    companion object {
        fun getByText(text: String?): MFAFieldType? {
            return MFAFieldType.values().find { it.text == text }
        }
    }
}
