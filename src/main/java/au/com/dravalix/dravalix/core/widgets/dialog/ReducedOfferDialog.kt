/*
 * Presents a reduced offer built from an optional OneDebtCheckingResponse, and closes through
 * either the close icon or the acknowledge button. onCreate fills six text views from the
 * response. onClick dismisses in both cases and runs the optional callback first, but only for the
 * acknowledge button.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.onedebt.OneDebtCheckingResponse
import au.com.dravalix.dravalix.core.widgets.ButtonAsync

class ReducedOfferDialog(
    context: Context,
    val data: OneDebtCheckingResponse? = null,
    private val onButtonClickCallback: (() -> Unit)? = null
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reduced_offer)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Outside taps are ignored; a back press still cancels the dialog without invoking the
        // callback.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose)!!.setOnClickListener(this)
        findViewById<ButtonAsync>(R.id.btnIUnderstand)!!.setOnClickListener(this)
        // With no response the layout's own texts stay in place. Otherwise each field is shown
        // through toString(), so labels 1, 2, 5 and 6 take the requested and pre-approved messages
        // and the two amounts.
        if (data != null) {
            findViewById<AppCompatTextView>(R.id.tvTitle)!!.text = data.messageTitle.toString()
            findViewById<AppCompatTextView>(R.id.tvText)!!.text = data.messageSubTitle.toString()
            findViewById<AppCompatTextView>(R.id.label1)!!.text = data.requestedMessage.toString()
            findViewById<AppCompatTextView>(R.id.label2)!!.text = data.preApprovedMessage.toString()
            findViewById<AppCompatTextView>(R.id.label5)!!.text = data.totalRequestedAmount.toString()
            findViewById<AppCompatTextView>(R.id.label6)!!.text = data.offeredAmount.toString()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose)!!.id -> {
                dismiss()
            }

            findViewById<ButtonAsync>(R.id.btnIUnderstand)!!.id -> {
                // The callback runs before dismiss, so it runs while the dialog is still showing.
                onButtonClickCallback?.invoke()
                dismiss()
            }
        }
    }
}
