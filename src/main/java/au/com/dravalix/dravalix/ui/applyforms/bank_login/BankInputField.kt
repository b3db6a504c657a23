/*
 * Describes one bank login input: its label, field and keyboard type, optional choices and length
 * limit.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_login

class BankInputField(
    val name: String?,
    val fieldType: FieldType,
    val keyboardType: KeyboardType,
    val selectionList: ArrayList<String>? = null,
    val characterLimit: Int? = null
)
