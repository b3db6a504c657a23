/*
 * Shows a notice that a credit limit update request is already pending. It reuses the
 * different-bank-account layout and overwrites its title, description and both button labels.
 * onCreate wires the three clickable views to this dialog, and onClick routes each tap to the
 * matching listener call.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.update_credit_limit.GetAllCreditLimitRequestInfoByCustId

class PendingUpdateRequestDialog(context: Context,
                                 private val listener: OnPendingUpdateRequest? = null,
                                 private val message: String?,
                                 private val data: GetAllCreditLimitRequestInfoByCustId?)
    : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_different_bank_account)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.attributes.windowAnimations = R.style.DialogAnimation
        }
        // Outside taps do nothing, but the back key can still cancel the dialog, and no listener
        // call is made then.
        setCanceledOnTouchOutside(false)

        // Every lookup uses !!, so the layout must contain each of these ids or onCreate throws.
        findViewById<AppCompatImageView>(R.id.ivClose)!!.setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo)!!.setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes)!!.setOnClickListener(this)

        findViewById<AppCompatTextView>(R.id.tvTitle)!!.text = context.getString(R.string.you_have_a_pending_update_request)
        findViewById<AppCompatTextView>(R.id.tvDescription)!!.text = message

        findViewById<AppCompatButton>(R.id.btnYes)!!.text = context.getString(R.string.okay_got_it)
        findViewById<AppCompatButton>(R.id.btnNo)!!.text = context.getString(R.string.cancel_request)
    }

    override fun onClick(v: View?) {
        // Branch values are looked up on each click and compared in order; a null view gives a
        // null id, which matches none of them.
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose)!!.id -> {
                dismiss()
            }

            findViewById<AppCompatButton>(R.id.btnYes)!!.id -> {
                // The request data is passed through unchanged, and this branch does not dismiss
                // the dialog itself.
                listener?.onOkayGotIt(data)
            }

            findViewById<AppCompatButton>(R.id.btnNo)!!.id -> {
                listener?.onCancelRequest()
                dismiss()
            }
        }
    }
}
