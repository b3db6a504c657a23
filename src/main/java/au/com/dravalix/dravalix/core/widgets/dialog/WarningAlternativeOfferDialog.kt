/*
 * Shows a warning-titled message in the shared two-button layout. onCreate wires the close icon
 * and both buttons to onClick, sets the title from a string resource and the body from message.
 * Close and No dismiss the dialog. Yes only calls the listener, which may be null, so the dialog
 * stays open unless the listener closes it.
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
 * Like AlternativeOfferDialog, with a warning title: shows the server's message; Yes notifies the
 * listener, Close and No dismiss.
 */
class WarningAlternativeOfferDialog(
    context: Context,
    private val listener: OnWarningAlternativeOffer? = null,
    private val message: String?
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_different_bank_account)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvTitle).text =
            context.getString(R.string.warning_alternative_offer_title)
        // A null message leaves the description empty.
        findViewById<AppCompatTextView>(R.id.tvDescription).text = message
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Yes does not dismiss, and with no listener the tap does nothing.
            R.id.ivClose, R.id.btnNo -> dismiss()
            R.id.btnYes -> listener?.onWarningAlternativeOffer()
        }
    }
}
