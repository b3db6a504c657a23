/*
 * Shows a dialog whose description a caller-supplied message can replace, with only a close icon
 * and a pay-now button, both handled by one onClick by view id. Pay now dismisses the dialog
 * itself before it notifies the listener.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * Explains (with the server's message) why the limit can't change while a balance is
 * outstanding. "Pay now" closes it and tells the listener.
 */
class OutstandingBalanceDialog(
    context: Context,
    private val listener: OnOutStandingBalance?,
    private val message: String?
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_outstanding_balance)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        // A null message keeps the layout's default description, while an empty message blanks it.
        message?.let { findViewById<AppCompatTextView>(R.id.tvDescription).text = it }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> dismiss()
            R.id.btnYes -> {
                dismiss()
                // The dialog is dismissed even when the listener is null, so this button always
                // closes it.
                listener?.onOkayPayNow()
            }
        }
    }
}
