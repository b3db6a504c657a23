/*
 * TextWatcher that rewrites an EditText's whole-number text with US comma grouping after every
 * edit.
 */
package au.com.dravalix.dravalix.core.widgets

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import java.text.NumberFormat
import java.util.Locale

class NumberFormatTextWatcher(private val editText: EditText) : TextWatcher {
    companion object {
        private const val COMMA: String = ","
    }

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable) {
        // Detached during the rewrite because setText would otherwise call afterTextChanged again,
        // over and over.
        editText.removeTextChangedListener(this)
        try {
            val longval: Long
            val originalString: String = s.toString()
            // Example: "1234567" loses its commas, parses to 1234567 and becomes "1,234,567".
            // Empty, decimal or out-of-range text throws here, and the text is left unchanged.
            longval = originalString.replace(COMMA.toRegex(), "").toLong()
            val formatter: NumberFormat = NumberFormat.getInstance(Locale.US)
            val formattedString: String = formatter.format(longval)
            editText.setText(formattedString)
            // to place the cursor at the end of text
            editText.setSelection(editText.text.toString().length)
        } catch (nfe: NumberFormatException) {
            nfe.printStackTrace()
        }
        // Reattached even after a parse failure.
        editText.addTextChangedListener(this)
    }
}
