/*
 * Month bounds and starting position for the duration selector.
 */
package au.com.dravalix.dravalix.ui.applyforms.calculator

data class LoanDurationData(
    val minMonths: Int,
    val maxMonths: Int,
    val progress: Int
)
