/*
 * Shows a form for one debt and turns its fields into a CustomerDebt. onCreate builds the
 * debt-type grid, then sets up the fields and hides the amount fields, then fills the form when a
 * customerDebt is given. Choosing a type changes debtTypeId, and debtTypeId decides which fields
 * show and which reported errors count. Each add click clears old errors, builds the debt and
 * hands it to onValidateInputs. That callback marks the failing fields, and when hasError stays
 * false the dialog dismisses and passes the debt on.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.GridSelectionAdapter
import au.com.dravalix.dravalix.core.extension.addDecimalLimiter
import au.com.dravalix.dravalix.core.extension.filterEmoji
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.SelectionItem
import au.com.dravalix.dravalix.core.model.onedebt.CustomerDebt
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.CurrencyField
import au.com.dravalix.dravalix.core.widgets.EditField1
import au.com.dravalix.dravalix.ui.applyforms.debt_consolidation.DebtConsolidationDetailsStates

/**
 * Collects one debt. Validation is delegated to onValidateInputs, and only an input with no
 * reported errors dismisses the dialog and reaches onAddClickCallback. Given a customerDebt, the
 * form starts filled with it and the result keeps its customerDebtId (EditDebtDialog).
 */
open class AddDebtDialog(
    context: Context,
    private val selections: List<SelectionItem>? = null,
    val onAddClickCallback: ((CustomerDebt)-> Unit)? = null,
    private val onValidateInputs: ((CustomerDebt, (DebtConsolidationDetailsStates.DebtInvalidFiels)-> Unit)-> Unit)? = null, // reports the invalid fields to the given callback
    private val customerDebt: CustomerDebt? = null,
): AlertDialog(context), View.OnClickListener {
    /**
     * Debt-type grid. The add button checks whether it has a selected item, and fillForm marks the
     * edited debt's type in it.
     */
    private var adapter: GridSelectionAdapter = GridSelectionAdapter(context, true)
    /**
     * Reset on each add click and set by a missing type or by any reported error that is shown;
     * only false lets the validation callback dismiss.
     */
    var hasError = false
    /**
     * lookUp key of the chosen type. It stays null until a type is checked or fillForm runs.
     */
    var debtTypeId: Int? = null

    companion object
    {
        // Type keys compared with debtTypeId to drop fields and ignore their errors.
        private const val BUY_NOW_PAY_LATER = 85003
        private const val OTHERS = 85004
    }



    /**
     * Order matters: setupUI hides the amount fields, and fillForm, running last, shows them again
     * for an edited debt.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_add_debt)
        window?.run {
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // lets the soft keyboard open for the dialog's input fields
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        // Only the close icon or a successful add closes the dialog.
        setCanceledOnTouchOutside(false)

        setupDebtType()
        setupUI()
        customerDebt?.let { fillForm(it) }
    }

    private fun setupUI()
    {
        // Each field's inner value_et takes the limit, so amounts and rates keep at most two
        // decimal places.
        val  balanceOwingEt = findViewById<CurrencyField>(R.id.balance_owing).findViewById<AppCompatEditText>(R.id.value_et)
        balanceOwingEt.addDecimalLimiter(2)

        val  monthlyRepaymentAmountEt = findViewById<CurrencyField>(R.id.monthly_repayment_amount).findViewById<AppCompatEditText>(
            R.id.value_et)
        monthlyRepaymentAmountEt.addDecimalLimiter(2)

        val interestRateEt = findViewById<EditField1>(R.id.interest_rate).findViewById<AppCompatEditText>(R.id.value_et)
        interestRateEt.addDecimalLimiter(2)

        // Institution, balance and monthly repayment stay hidden until a type is chosen or
        // fillForm runs.
        hideTextViews()

        val descriptionEt = findViewById<EditField1>(R.id.debt_description).findViewById<AppCompatEditText>(R.id.value_et)
        descriptionEt.filterEmoji()
        val institutionNameEt = findViewById<EditField1>(R.id.institution_name).findViewById<AppCompatEditText>(R.id.value_et)
        institutionNameEt.filterEmoji()

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)

        findViewById<ButtonAsync>(R.id.add_btn).setOnClickListener {
            hasError = false
            clearErrors()
            // A missing type sets hasError but does not stop here, so validation still runs and
            // all field errors show together.
            if(!adapter.hasSelectedItem())
            {
                adapter.hasError(true)
                hasError = true
            }

            // Built from the current field values. customerDebtId comes from the edited debt and
            // is null when adding.
            val debt = CustomerDebt(null, customerDebt?.customerDebtId,findViewById<EditField1>(R.id.debt_description).value,debtTypeId,findViewById<EditField1>(R.id.institution_name).value)
            // An empty field becomes null rather than zero; "12.50" becomes 12.5.
            debt.interestRate = if(findViewById<EditField1>(R.id.interest_rate).value.isNotEmpty()) {
                (findViewById<EditField1>(R.id.interest_rate).value).toDouble()
            } else {null}
            debt.balanceAmount = if(findViewById<CurrencyField>(R.id.balance_owing).value.isNotEmpty()) {
                (findViewById<CurrencyField>(R.id.balance_owing).value).toDouble()
            } else {null}
            debt.monthlyRepaymentAmount =
                if(findViewById<CurrencyField>(R.id.monthly_repayment_amount).value.isNotEmpty()) {
                (findViewById<CurrencyField>(R.id.monthly_repayment_amount).value).toDouble()
            } else {null
            }

            // Dismissal only happens inside this callback. Without onValidateInputs, or if it
            // never calls back, an add click never closes the dialog.
            onValidateInputs?.invoke(debt){ invalidFields ->
                if(invalidFields.descriptionError.isNullOrEmpty().not())
                {
                    // A description error counts only for OTHERS, the one type that shows the
                    // description field.
                    if(debtTypeId == OTHERS)
                    {
                        hasError = true
                        invalidFields.descriptionError?.let {
                            findViewById<EditField1>(R.id.debt_description).setError(it)
                            findViewById<EditField1>(R.id.debt_description).showError()
                        }
                    }
                }

                if(invalidFields.institutionError.isNullOrEmpty().not())
                {
                    hasError = true
                    invalidFields.institutionError?.let {
                        findViewById<EditField1>(R.id.institution_name).setError(it)
                        findViewById<EditField1>(R.id.institution_name).showError()
                    }
                }

                if(invalidFields.balanceOwingError.isNullOrEmpty().not())
                {
                    hasError = true
                    invalidFields.balanceOwingError?.let {
                        findViewById<CurrencyField>(R.id.balance_owing).setError(it)
                        findViewById<CurrencyField>(R.id.balance_owing).showError()
                    }
                }

                if(invalidFields.interestRateError.isNullOrEmpty().not())
                {
                    // For BUY_NOW_PAY_LATER the interest rate field is removed, so its error is
                    // ignored rather than shown on a hidden field.
                    if(debtTypeId != BUY_NOW_PAY_LATER)
                    {
                        hasError = true
                        invalidFields.interestRateError?.let {
                            findViewById<EditField1>(R.id.interest_rate).setError(it)
                            findViewById<EditField1>(R.id.interest_rate).showError()
                        }
                    }
                }

                if(invalidFields.monthlyRepaymentError.isNullOrEmpty().not())
                {
                    hasError = true
                    invalidFields.monthlyRepaymentError?.let {
                        findViewById<CurrencyField>(R.id.monthly_repayment_amount).setError(it)
                        findViewById<CurrencyField>(R.id.monthly_repayment_amount).showError()
                    }
                }

                // With an institution error alone, hasError is true and the dialog stays open
                // showing that error. With only an interest error on a BUY_NOW_PAY_LATER debt, it
                // closes.
                if(!hasError)
                {
                    // The dialog is dismissed before the callback gets the debt.
                    dismiss()
                    onAddClickCallback?.invoke(debt)
                }
            }

        }
    }

    override fun onClick(v: View?) {
        when(v?.id)
        {
            // Matches the clicked view's id against the close icon, the only view that uses this
            // listener.
            findViewById<AppCompatImageView>(R.id.ivClose).id ->
                dismiss()
        }
    }

    /**
     * Takes every field and the grid out of the error state before a new attempt.
     */
    private fun clearErrors() {
        hasError = false
        adapter.hasError(false)
        findViewById<EditField1>(R.id.debt_description).clearError()
        findViewById<EditField1>(R.id.institution_name).clearError()
        findViewById<CurrencyField>(R.id.balance_owing).clearError()
        findViewById<EditField1>(R.id.interest_rate).clearError()
        findViewById<CurrencyField>(R.id.monthly_repayment_amount).clearError()
    }

    /**
     * With no selections the grid stays empty and has no listener, so debtTypeId changes only
     * through fillForm.
     */
    private fun setupDebtType()
    {
        selections?.let { items ->
            adapter.submitList(items)
            findViewById<RecyclerView>(R.id.type_of_debt_rv).run {
                // Four types per row.
                layoutManager = GridLayoutManager(context, 4)
                adapter = this@AddDebtDialog.adapter
            }

            adapter.setOnCheckChangedListener(object: GridSelectionAdapter.IOnCheckChangedListener{
                override fun onCheckChanged(selections: List<SelectionItem>?) {
                    // Any check change reveals the amount fields, even one that leaves nothing
                    // chosen.
                    showTextViews()

                    selections?.let {
                        // Only the first selected item counts. An empty list or a null position
                        // keeps the previous debtTypeId.
                        if(selections.isNotEmpty() && selections[0].position != null)
                        {
                            debtTypeId = selections[0].lookUp?.key
                        }
                    }
                    showFieldsForDebtType()
                }

            })
        }
    }

    /**
     * Shows or removes the description and interest rate fields for the current debtTypeId.
     */
    private fun showFieldsForDebtType() {
        // BUY_NOW_PAY_LATER drops the interest rate and description. OTHERS shows both description
        // and interest rate. Any other type shows interest rate and drops description.
        if(debtTypeId == BUY_NOW_PAY_LATER)
        {
            findViewById<EditField1>(R.id.interest_rate).remove()
            findViewById<EditField1>(R.id.debt_description).remove()

        }
         else{
             if(debtTypeId == OTHERS)
             {
                 findViewById<EditField1>(R.id.debt_description).show()
                 findViewById<EditField1>(R.id.interest_rate).show()
             } else{
                 findViewById<EditField1>(R.id.interest_rate).show()
                 findViewById<EditField1>(R.id.debt_description).remove()
             }

        }
    }

    /**
     * Starts the form from an existing debt: its type is checked in the grid and each field holds
     * its value.
     */
    private fun fillForm(debt: CustomerDebt) {
        // Set first so that showFieldsForDebtType below sees the edited debt's type.
        debtTypeId = debt.debtTypeId
        // When no selection has this key, the grid stays unmarked but debtTypeId still holds the
        // debt's type.
        selections?.firstOrNull { it.lookUp?.key == debt.debtTypeId }?.let { item ->
            item.isSelected = true
            adapter.addSelectedItem(item)
            // Redraws the grid so the marked item appears checked.
            adapter.notifyDataSetChanged()
        }
        // No check change fires here, so the fields that setupUI hid must be shown directly.
        showTextViews()
        showFieldsForDebtType()
        debt.debtDescription?.let { findViewById<EditField1>(R.id.debt_description).setValue(it) }
        debt.institutionName?.let { findViewById<EditField1>(R.id.institution_name).setValue(it) }
        // Doubles are written with toString, so 12.5 shows as "12.5".
        debt.interestRate?.let { findViewById<EditField1>(R.id.interest_rate).setValue(it.toString()) }
        debt.balanceAmount?.let { findViewById<CurrencyField>(R.id.balance_owing).setValue(it.toString()) }
        debt.monthlyRepaymentAmount?.let {
            findViewById<CurrencyField>(R.id.monthly_repayment_amount).setValue(it.toString())
        }
    }

    /**
     * balance_owing is hidden through its holder layout, not the field itself.
     */
    private fun hideTextViews() {

        findViewById<EditField1>(R.id.institution_name).remove()
        findViewById<LinearLayoutCompat>(R.id.balance_owing_holder).remove()
        findViewById<CurrencyField>(R.id.monthly_repayment_amount).remove()
    }

    /**
     * Undoes hideTextViews.
     */
    private fun showTextViews() {

        findViewById<EditField1>(R.id.institution_name).show()
        findViewById<LinearLayoutCompat>(R.id.balance_owing_holder).show()
        findViewById<CurrencyField>(R.id.monthly_repayment_amount).show()
    }
}
