/*
 * Shows a fixed notice that an SMS was sent. It takes no listener, and closing it is its only
 * action.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * A dialog to show Sms Sent
 */
class SmsSentDialog(context: Context) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_sms_sent)
        window?.run {
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(0))
        }
        // Because outside touches are ignored, the close icon and the close text are the layout's
        // ways to dismiss it.
        setCanceledOnTouchOutside(false)

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvClose).setOnClickListener(this)

    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Both controls dismiss the dialog; any other view id matches no branch and does
            // nothing.
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatTextView>(R.id.tvClose).id -> dismiss()
        }
    }
}
