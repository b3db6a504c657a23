/*
 * Turns badge text into a BadgeCode and then into a display label or a background and tail colour
 * pair. Both lookups go through getByText, so unknown or null text takes their fallback branch.
 */
package au.com.dravalix.dravalix.core.constant

import android.graphics.Color

enum class BadgeCode(val badgeCode: String) {
    Exclusive("Exclusive"),
    EndDateCount("EndDateCount"),
    NewStore("NewStore"),
    DoubleCashback("DoubleCashback"),
    /**
     * The stored text has a capital B, but getByText ignores case, so "TripleCashback" still
     * matches this entry.
     */
    TripleCashback("TripleCashBack"),
    QuadrupleCashback("QuadrupleCashback");

    /**
     * Holds two colour ints that Color.parseColor produces from the hex strings below.
     */
    data class BadgeColor(val bgColor: Int, val tailColor: Int)

    companion object {
        /**
         * Returns the first entry whose text equals the input, ignoring case; null input or
         * unmatched text gives null.
         */
        fun getByText(text: String?): BadgeCode? {
            BadgeCode.values().forEach {
                if (it.badgeCode.equals(text, ignoreCase = true))
                    return it
            }
            return null
        }

        /**
         * Returns a spaced label such as "End Date Count" for "enddatecount", or an empty string
         * when getByText finds nothing.
         */
        fun getByString(text: String?): String {
            return when(getByText(text)) {
                Exclusive -> "Exclusive"
                EndDateCount -> "End Date Count"
                NewStore -> "New Store"
                DoubleCashback -> "Double Cashback"
                TripleCashback -> "Triple Cashback"
                QuadrupleCashback -> "Quadruple Cashback"
                else -> ""
            }
        }

        /**
         * All three cashback badges share one colour pair, and unmatched text falls back to the
         * same pair as NewStore.
         */
        fun getBackgroundColorByString(text: String?): BadgeColor {
            return when(getByText(text)) {
                Exclusive -> BadgeColor(Color.parseColor("#37c4f8"), Color.parseColor("#49fafe"))
                EndDateCount -> BadgeColor(Color.parseColor("#F87377"), Color.parseColor("#e53935"))
                NewStore -> BadgeColor(Color.parseColor("#39CA00"), Color.parseColor("#28A745"))
                DoubleCashback -> BadgeColor(Color.parseColor("#fd7e14"), Color.parseColor("#ffc107"))
                TripleCashback -> BadgeColor(Color.parseColor("#fd7e14"), Color.parseColor("#ffc107"))
                QuadrupleCashback -> BadgeColor(Color.parseColor("#fd7e14"), Color.parseColor("#ffc107"))
                else -> BadgeColor(Color.parseColor("#39CA00"), Color.parseColor("#28A745"))
            }
        }
    }
}
