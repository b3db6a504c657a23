/*
 * Shows a layout with a close icon and two buttons, and sends all three clicks to one onClick that
 * switches on view id. Tapping outside does not close it, but the back key still can.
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
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.bank.BankAccount

/**
 * Asks whether the chosen account, which differs from the one on file, should be used. Yes hands
 * the application id and account to the listener, which dismisses the dialog.
 */
class DifferentBankAccountDialog(
    context: Context,
    private val listener: OnDifferentBankAccount?,
    private val applicationId: String,
    private val bankAccount: BankAccount
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_different_bank_account)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Only outside taps are blocked; the dialog stays cancelable with the back key, and that
        // path never reaches the listener.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose, R.id.btnNo -> dismiss()
            // Yes does not dismiss the dialog here. With a null listener, yes does nothing and the
            // dialog stays open.
            R.id.btnYes -> listener?.onDifferentBankAccount(applicationId, bankAccount)
        }
    }
}
