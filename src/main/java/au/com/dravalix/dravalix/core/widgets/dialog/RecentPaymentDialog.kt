/*
 * Asks whether a recently made card payment applies, and is built on the platform AlertDialog, so
 * findViewById is used without !!. The close icon and No both call onRecentPaymentDismiss, and Yes
 * hands back the stored CardPaymentBody, which may be null.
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
import au.com.dravalix.dravalix.core.model.payment.CardPaymentBody

class RecentPaymentDialog(
    context: Context,
    private val listener: OnRecentPayment? = null,
    private val cardPaymentBody: CardPaymentBody? = null
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_recent_payment)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        // The layout must hold these three ids; a missing one makes the call on a null view throw.
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Neither branch dismisses the dialog here, and a back press cancels it without any
        // listener call.
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.btnNo).id -> {
                listener?.onRecentPaymentDismiss()
            }

            findViewById<AppCompatButton>(R.id.btnYes).id -> {
                listener?.onHasRecentPayment(cardPaymentBody)
            }
        }
    }
}
