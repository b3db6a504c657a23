/*
 * Declares two callbacks without arguments; an implementer must supply both.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answers of FinancialHardshipDialog.
 */
interface OnFinancialHardshipListener {
    fun onCanRepay()

    fun onLikelyNot()
}
