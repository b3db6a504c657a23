/*
 * Describes one bank login input; its choice list and character limit default to null.
 */
package au.com.dravalix.dravalix.ui.onedebt.banklogin

class BankInputField(
    val name: String?,
    val fieldType: FieldType,
    val keyboardType: KeyboardType,
    val selectionList: ArrayList<String>? = null,
    val characterLimit: Int? = null
)
