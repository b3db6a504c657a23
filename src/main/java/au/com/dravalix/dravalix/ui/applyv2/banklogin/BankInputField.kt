/*
 * Immutable description of one bank login input field and its entry constraints.
 */
package au.com.dravalix.dravalix.ui.applyv2.banklogin

import java.util.ArrayList

class BankInputField(
    val name: String?,
    val fieldType: FieldType,
    val keyboardType: KeyboardType,
    val selectionList: ArrayList<String>? = null,
    val characterLimit: Int? = null
) {
}
