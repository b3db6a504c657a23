/*
 * Modal yes/no prompt built from dialog_financial_hardship that forwards the answer to an optional
 * listener. onClick maps the close icon to dismissal and the two buttons to onCanRepay and
 * onLikelyNot.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import au.com.dravalix.dravalix.R

class FinancialHardshipDialog(
    context: Context,
    private val listener: OnFinancialHardshipListener? = null
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_financial_hardship)

        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Taps outside the card are ignored, so the close icon, the back key or the listener are
        // the ways out.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id -> {
                dismiss()
            }
            // Neither answer dismisses the dialog here, so it stays open unless the listener
            // closes it, and with a null listener both buttons do nothing.
            findViewById<AppCompatButton>(R.id.btnYes).id -> {
                listener?.onCanRepay()
            }
            findViewById<AppCompatButton>(R.id.btnNo).id -> {
                listener?.onLikelyNot()
            }
        }
    }
}
