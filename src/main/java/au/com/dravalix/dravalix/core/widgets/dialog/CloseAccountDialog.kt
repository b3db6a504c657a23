/*
 * Shows a close-account confirmation dialog with a close icon and Yes and No buttons, all routed
 * to onClick. The close icon and No dismiss the dialog, while Yes only calls the listener's
 * onClose, so the dialog stays open unless that listener closes it. A non-null message replaces
 * the description text; when it is null, the layout's own text stays.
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

class CloseAccountDialog(
    context: Context,
    private val message: String? = null,
    private val listener: OnCloseAccountListener? = null
) :
    AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_close_account)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            // A transparent window background lets the layout's own shape show in place of the
            // default dialog frame.
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Outside touches do not close the dialog, so a stray tap cannot skip the confirmation.
        setCanceledOnTouchOutside(false)

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)

        message?.let { findViewById<AppCompatTextView>(R.id.tvDescription).text = it }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.btnNo).id -> dismiss()

            findViewById<AppCompatButton>(R.id.btnYes).id -> listener?.onClose()

        }
    }
}
