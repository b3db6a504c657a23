package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import au.com.dravalix.dravalix.R

/**
 * Explains what discretionary expenses are, from the bank-account screens. Close and okay dismiss
 * it.
 */
class DiscretionaryExpenseDialog(
    context: Context
) : GeneralDialog(
    context,
    context.getString(R.string.discretionary_expense_title),
    context.getString(R.string.discretionary_expense_text)
)
