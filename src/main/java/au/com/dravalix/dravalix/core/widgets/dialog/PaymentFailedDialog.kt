/*
 * Shows a failed-repayment notice in the shared two-button layout and hands every tap to the
 * caller. onCreate fills the title and body with the given strings, relabels the Yes and No
 * buttons, and routes the close icon and both buttons to onClick. onClick maps those taps onto the
 * listener's two callbacks and never calls dismiss, so closing the dialog is left to the listener.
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
 * Tells the user a repayment failed, with the server's title and body. The buttons go to the
 * listener (call us, or go back), which dismisses the dialog.
 */
class PaymentFailedDialog(
    context: Context,
    private val title: String?,
    private val body: String?,
    private val listener: OnPaymentFailed?
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_different_bank_account)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // An outside touch does not close the dialog, so a tap on one of the three wired views is
        // the way out.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        findViewById<AppCompatTextView>(R.id.tvDescription).text = body
        // The layout is also used by WarningAlternativeOfferDialog, so the button labels are set
        // here for this dialog.
        findViewById<AppCompatButton>(R.id.btnYes).text = context.getString(R.string.call_now)
        findViewById<AppCompatButton>(R.id.btnNo).text = context.getString(R.string.go_back)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // A null view matches no branch and nothing happens; the close icon and No both lead to
        // onGoBack.
        when (v?.id) {
            R.id.ivClose -> listener?.onGoBack()
            R.id.btnNo -> listener?.onGoBack()
            R.id.btnYes -> listener?.onCallNow()
        }
    }
}
