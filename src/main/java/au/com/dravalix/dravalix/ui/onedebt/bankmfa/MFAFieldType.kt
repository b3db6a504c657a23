/*
 * Maps the type strings of MFA form fields to enum constants. getByText does an exact,
 * case-sensitive match across all constants and returns null for null or unknown text.
 */
package au.com.dravalix.dravalix.ui.onedebt.bankmfa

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
            MFAFieldType.values().forEach {
                if (it.text == text) {
                    return it
                }
            }

            return null
        }
    }
}
