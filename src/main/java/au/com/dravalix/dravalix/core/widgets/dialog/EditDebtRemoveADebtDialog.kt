package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates
import au.com.dravalix.dravalix.ui.applyforms.removeadebt.RemoveADebtStates

/**
 * EditDebtDialog for the remove-a-debt screens, whose validation reports
 * RemoveADebtStates.DebtInvalidFields; those errors are shown field by field the same way.
 */
class EditDebtRemoveADebtDialog(
    context: Context,
    customerDebt: CustomerDebt,
    consolidationDebtTypes: List<SelectionItem>?,
    onDebtEdited: (CustomerDebt) -> Unit,
    validate: (CustomerDebt, (RemoveADebtStates.DebtInvalidFields) -> Unit) -> Unit
) : AddDebtDialog(
    context,
    consolidationDebtTypes,
    onDebtEdited,
    { debt, report ->
        validate(debt) { fields ->
            report(
                DebtConsolidationDetailsStates.DebtInvalidFiels(
                    fields.debtTypeError,
                    fields.descriptionError,
                    fields.institutionError,
                    fields.balanceOwingError,
                    fields.interestRateError,
                    fields.monthlyRepaymentError
                )
            )
        }
    },
    customerDebt
)
