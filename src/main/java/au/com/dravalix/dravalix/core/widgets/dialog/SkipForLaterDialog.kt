/*
 * Shows a confirmation dialog for skipping a step, with a close icon, a Yes button and a text link
 * for verifying income later; touches outside it do not cancel it.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * A dialog to confirm skipping for later, with an option to go back
 */
class SkipForLaterDialog(context: Context,
                         private val listener: OnSkipForLaterListener? = null
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.dialog_skip_for_later)
        window?.run {
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(0))
        }
        setCanceledOnTouchOutside(false)

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_verify_my_income_later).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {

            // The close icon and Yes share one branch, which only dismisses the dialog and never
            // notifies the listener.
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.btnYes).id -> dismiss()

            // This link calls onBack and leaves the dialog open. If no listener was passed, the
            // tap does nothing.
            findViewById<AppCompatTextView>(R.id.tv_verify_my_income_later).id -> listener?.onBack()
        }
    }
}
