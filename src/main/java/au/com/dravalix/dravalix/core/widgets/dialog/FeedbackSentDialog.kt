/*
 * Shows a feedback-confirmation dialog with a close icon and a close text. Both of these, and any
 * cancel, dismiss the dialog and then call onExit on the optional listener.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.dialog_feedback_sent.*

class FeedbackSentDialog(context: Context, private val actionListener: OnActionListener?) : AlertDialog(context), View.OnClickListener {

    interface OnActionListener {
        fun onExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feedback_sent)

        window?.apply {
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        setupListeners()
    }

    private fun setupListeners() {
        ivClose.setOnClickListener(this)
        tvClose.setOnClickListener(this)

        // Touch-outside cancelling is disabled, so this mainly catches the back key and keeps it
        // on the same exit path as the two close views.
        setOnCancelListener {
            dismiss()
            actionListener?.onExit()
        }
    }

    override fun onClick(v: View?) {
        // Both close views share one branch, and a click with any other view id is ignored.
        if (v?.id == ivClose.id || v?.id == tvClose.id) {
            dismiss()
            actionListener?.onExit()
        }
    }

}
