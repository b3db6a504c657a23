/*
 * Holds the loan slider's maximum, default position and end labels as whole numbers.
 */
package au.com.dravalix.dravalix.ui.applyforms.calculator

data class LoanSliderData(
    val maxAmount: Int,
    val defaultProgress: Int,
    val minLabel: Int,
    val maxLabel: Int
)
