/*
 * Recognises the card scheme as a card number is typed. A TextWatcher classifies the whole text
 * after every edit with typeOf. It calls the listener only when the result differs from the last
 * one kept in cardType.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import com.google.android.material.textfield.TextInputEditText

/**
 * Card number field that recognises the card scheme from the leading digits and tells the
 * listener each time the scheme changes (NONE while it is unknown).
 */
class CreditCardEditText : TextInputEditText {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context, attrs, defStyleAttr)

    /**
     * Set through setListener; changes that happen before one is set are not reported later.
     */
    private var listener: ((CardType) -> Unit)? = null
    private var cardType: CardType = CardType.NONE

    init {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val type = typeOf(s?.toString().orEmpty())
                // Typing more digits of the same scheme sends nothing; only a switch, such as from
                // NONE to VISA, is reported.
                if (type != cardType) {
                    cardType = type
                    listener?.invoke(type)
                }
            }
        })
    }

    fun setListener(listener: (CardType) -> Unit) {
        this.listener = listener
    }

    private fun typeOf(number: String): CardType {
        // A prefix that is missing or not numeric becomes -1, which matches no range. For example,
        // "5" gives 5, so it stays NONE until a second digit makes it, say, 53.
        val prefix2 = number.take(2).toIntOrNull() ?: -1
        val prefix4 = number.take(4).toIntOrNull() ?: -1
        return when {
            // The order matters: a leading 4 wins first. After that, "2221..." falls in the
            // four-digit range and is Mastercard, while "34" or "37" is Amex.
            number.startsWith("4") -> CardType.VISA
            prefix2 in 51..55 || (number.length >= 4 && prefix4 in 2221..2720) -> CardType.MASTERCARD
            prefix2 == 34 || prefix2 == 37 -> CardType.AMEX
            else -> CardType.NONE
        }
    }
}
