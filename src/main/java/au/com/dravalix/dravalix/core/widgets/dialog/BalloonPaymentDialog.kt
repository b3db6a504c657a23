/*
 * Shows a balloon payment message in a dialog that closes from either the close icon or the close
 * text. The amount is formatted into the balloon_payment_text string resource, and tapping outside
 * the dialog does not close it.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.dialog_balloon_payment.*

class BalloonPaymentDialog(context: Context, private val balloonPayment: String?) : AlertDialog(context), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_balloon_payment)
        val window = window
        if (window != null) {
            window.attributes.windowAnimations = R.style.DialogAnimation
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        ivClose.setOnClickListener(this)
        tvClose.setOnClickListener(this)
        tvText.text = context.getString(R.string.balloon_payment_text, balloonPayment)
    }

    override fun onClick(v: View?) {
        // Both close controls lead to the same dismiss. A null view matches neither id, so it does
        // nothing.
        if (v?.id == ivClose.id || v?.id == tvClose.id) {
            dismiss()
        }
    }
}
