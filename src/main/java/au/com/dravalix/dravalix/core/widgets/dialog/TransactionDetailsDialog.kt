/*
 * Shows one Transaction's already formatted fields in a read-only dialog. onCreate copies each
 * field into its text view through setText, and for the name, date and type it falls back to a
 * second field. Both the close icon and Okay dismiss the dialog, and an outside touch does not.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.transactions.Transaction

/**
 * Details of one transaction from the account activity list, shown as the server formatted them.
 * A missing value shows as a dash.
 */
class TransactionDetailsDialog(
    context: Context,
    private val transaction: Transaction
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_transaction_details)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        // The second field of each pair is used only when the first is null, for example
        // recipientName when transactionName is null.
        transaction.run {
            setText(R.id.tvName, transactionName ?: recipientName)
            setText(R.id.tvAmount, transactionDisplayAmount)
            setText(R.id.tvDate, transactionDisplayDate ?: transactionDate)
            setText(R.id.tvType, typeDescription ?: transactionCategory)
            setText(R.id.tvStatus, status)
            setText(R.id.tvFrom, transactionFrom)
            setText(R.id.tvDescription, payAnyoneDescription)
        }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<AppCompatButton>(R.id.btnOkay).setOnClickListener { dismiss() }
    }

    /**
     * Null, empty or whitespace-only values show as a single dash, so no row is left blank.
     */
    private fun setText(id: Int, value: String?) {
        findViewById<AppCompatTextView>(id).text = if (value.isNullOrBlank()) "-" else value
    }
}
