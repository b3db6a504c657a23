/*
 * Child row of the expandable loan-reason list. Each row is a checkable reason showing either a
 * label with an optional tooltip or, for the "Other" reason, a free-text field. bind picks the
 * layout from the description, sets the checkbox from the selected reason ids, hides the divider
 * on the last row and attaches the check listener from CheckableChildViewHolder. The caller uses
 * validateReasonDetailed to show or clear an error on the free-text field, and setTvInfoVisibility
 * to show or hide the tooltip after a check change.
 */
package au.com.dravalix.dravalix.core.adapter.multicheck

import android.content.Context
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.expandable_recyclerview.listeners.OnChildCheckChangedListener
import au.com.dravalix.dravalix.core.expandable_recyclerview.viewholders.CheckableChildViewHolder
import au.com.dravalix.dravalix.core.extension.clearError
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.LoanReason
import com.google.android.material.textfield.TextInputLayout

class LoanReasonChildViewHolder (val context: Context, itemView: View) :
    CheckableChildViewHolder(itemView) {

    private val cbReason: CheckBox = itemView.findViewById(R.id.cbLoanReason)
    private val tvLoanReason: AppCompatTextView = itemView.findViewById(R.id.tvLoanReason)
    private val tvInfo: AppCompatTextView = itemView.findViewById(R.id.tvItemInfo)
    private val divider: View = itemView.findViewById(R.id.divider)
    private val etOthers: AppCompatEditText = itemView.findViewById(R.id.etOthers)
    private val tilOthers: TextInputLayout = itemView.findViewById(R.id.tilOthers)

    /**
     * The base holder uses this checkbox as the row's checkable control.
     */
    override fun getCheckable(): CheckBox {
        return cbReason
    }

    fun setTvInfoVisibility(isVisible: Boolean) {
        tvInfo.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun bind(
        loanReason: LoanReason,
        selectedReasons: ArrayList<Int>,
        otherReasons: String?,
        lastItemOnList: Boolean,
        onChildCheckChangedListener: OnChildCheckChangedListener,
        detailedLoanReasonTextWatcher: TextWatcher,
    ) {
        // The match ignores case, so "other" or "OTHER" also gets the free-text field instead of a
        // label.
        if (loanReason.description.equals(OTHER, true)) {
            tvLoanReason.remove()
            tilOthers.show()
            etOthers.setText(otherReasons)
            etOthers.addTextChangedListener(detailedLoanReasonTextWatcher)
            cbReason.isChecked = selectedReasons.contains(loanReason.loanReasonId)
            tvInfo.remove()
        } else {
            tvLoanReason.show()
            tvLoanReason.text = loanReason.description
            tilOthers.remove()
            cbReason.isChecked = selectedReasons.contains(loanReason.loanReasonId)
            tvInfo.text = loanReason.tooltip
            // The tooltip appears only when it is non-empty and the reason is checked; an
            // unchecked reason with a tooltip keeps it hidden.
            tvInfo.visibility =
                if (loanReason.tooltip?.isNotEmpty() == true && cbReason.isChecked) View.VISIBLE else View.GONE
        }
        // The last row in the group has no divider below it.
        divider.visibility = if (lastItemOnList) View.GONE else View.VISIBLE
        setOnChildCheckedListener(onChildCheckChangedListener)
    }

    /**
     * isValid false puts the error_other_reasons message on the free-text layout; true removes any
     * shown error.
     */
    fun validateReasonDetailed(isValid: Boolean) {
        if (isValid){
            tilOthers.clearError()
        }else{
            tilOthers.error = context.getString(R.string.error_other_reasons)
        }
    }

    companion object {
        private const val OTHER = "Other"
    }
}
