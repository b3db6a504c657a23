/*
 * Text helpers for money amounts: checking that a string is a plain number, stripping "$", commas
 * and spaces, and formatting or rounding doubles to two decimals.
 */
package au.com.dravalix.dravalix.core.helper

import android.content.Context
import android.content.res.Resources
import androidx.annotation.StringRes
import java.text.DecimalFormat

object TextHelper {
    fun isNumberWithAtMostTwoDecimals(amount: String): Boolean {
        // Accepts digits with an optional dot and one or two decimals: "12.5" and ".50" pass,
        // "12." and "1.234" fail. The regex alone would accept "", so the empty string is rejected
        // first.
        return if (amount.isEmpty()) false else amount.matches(Regex("^[0-9]*([.][0-9]{1,2})?$"))
    }

    fun removeDollarSignCommaAndSpace(string: String): String {
        val regex = Regex("[\$,\\s]")
        return regex.replace(string, "")
    }

    /**
     * True when the text is a number once "$", commas and spaces are stripped: "$1,500.50" is,
     * while "" and "." are not.
     */
    fun isAmount(string: String): Boolean = removeDollarSignCommaAndSpace(string).toDoubleOrNull() != null

    fun removeDollarSign(string: String): String {
        val regex = Regex("[\$]")
        return regex.replace(string, "")
    }

    fun removeMonths(string: String): String {
        val regex = Regex("[ months]")
        return regex.replace(string, "")
    }


    private fun doesResourceExist(context: Context, @StringRes resId: Int) {
        try {
            context.resources.getResourceName(resId)
        } catch (e: Resources.NotFoundException) {
            throw Resources.NotFoundException()
        }
    }

    fun convertToDisplayFormat(amount: Double): String {
        // For example, 1234.5 gives "$1,234.50".
        val df = DecimalFormat("#,###.00")
        return "$" + df.format(amount)
    }

    fun roundToTwoDecimals(number: Double): Double {
        val df = DecimalFormat("0.00")
        // Rounds by formatting to two decimals and parsing the text back, so 3.14159 gives 3.14; a
        // null parse result gives 0.0.
        return df.parse(df.format(number))?.toDouble() ?: 0.0
    }
}
