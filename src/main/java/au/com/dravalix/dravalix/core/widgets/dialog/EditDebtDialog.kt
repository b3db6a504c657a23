package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates

/**
 * AddDebtDialog started from an existing debt: the form is filled with it and the edited debt,
 * which keeps its id, goes to onDebtEdited once validate reports no error.
 */
class EditDebtDialog(
    context: Context,
    customerDebt: CustomerDebt,
    types: List<SelectionItem>?,
    onDebtEdited: (CustomerDebt) -> Unit,
    validate: (CustomerDebt, (DebtConsolidationDetailsStates.DebtInvalidFiels) -> Unit) -> Unit
) : AddDebtDialog(context, types, onDebtEdited, validate, customerDebt)
