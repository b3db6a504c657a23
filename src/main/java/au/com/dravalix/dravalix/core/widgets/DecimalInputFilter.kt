/*
 * Accepts an edit only when the resulting text is an optional minus, digits or commas, and an
 * optional dot with limited decimals, or is empty, or is a lone dot.
 */
package au.com.dravalix.dravalix.core.widgets

import android.text.InputFilter
import android.text.Spanned
import java.util.regex.Pattern

class DecimalInputFilter(digitsBeforeZero: Int? = DIGITS_BEFORE_ZERO_DEFAULT, digitsAfterZero: Int? = DIGITS_AFTER_ZERO_DEFAULT) : InputFilter {

    private val pattern: Pattern =
        Pattern.compile("-?[0-9,]{0,${digitsBeforeZero}}+((\\.[0-9]{0,${digitsAfterZero}})?)||(\\.)?")

    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {

        val text = "" +
                dest.subSequence(0, dstart) +
                source.subSequence(start, end) +
                dest.subSequence(dend, dest.length)

        return if (pattern.matcher(text).matches()) {
            null
        } else {
            // Returning null keeps an accepted edit as typed. A rejected deletion returns the
            // removed span so it stays, and a rejected insertion returns "" so nothing is added.
            // With digitsAfterZero 2, typing "5" after "12.34" builds "12.345", which fails, so
            // the key is dropped.
            if (source.isEmpty()) dest.subSequence(dstart, dend) else ""
        }
    }

    companion object {

        private const val DIGITS_BEFORE_ZERO_DEFAULT = 100
        private const val DIGITS_AFTER_ZERO_DEFAULT = 100
    }
}
