/*
 * Shows a fixed title about offering less than requested, with the caller's message below it. The
 * close icon and No both dismiss. Yes calls listener.onAlternativeOffer and does not dismiss, so
 * the listener decides what happens next, and with no listener Yes does nothing.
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
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

class AlternativeOfferDialog(
    context: Context,
    private val listener: OnAlternativeOffer? = null,
    private val message: String?
): AlertDialog(context), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_different_bank_account)
        window?.run {
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Only the three buttons end the dialog.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)

        findViewById<AppCompatTextView>(R.id.tvTitle).text = context.getString(R.string.we_can_only_offer_you_less_than_you_requested)
        findViewById<AppCompatTextView>(R.id.tvDescription).text = message

    }

    override fun onClick(v: View?) {
        val id = v?.id
        when(id)
        {
            // Each click looks the views up again and compares their ids with the clicked view's
            // id.
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.btnNo).id -> dismiss()

            // The dialog stays open after this call.
            findViewById<AppCompatButton>(R.id.btnYes).id -> listener?.onAlternativeOffer()
        }
    }
}
