/*
 * Shows fixed passcode-reset strings in the general layout. It sends both the close icon and the
 * okay button through one completion step, so either way the user closes it, it dismisses and then
 * notifies the listener.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * Confirms that the passcode was reset. It can't be cancelled; closing it tells the listener,
 * which moves on to home.
 */
class PasscodeResetDialog(
    context: Context,
    private val listener: OnPasscodeResetComplete?
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_general)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Back and outside taps are both disabled, so the user cannot leave the dialog without
        // going through complete.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).text =
            context.getString(R.string.passcode_reset_title)
        findViewById<AppCompatTextView>(R.id.tvDescription).text =
            context.getString(R.string.passcode_reset_text)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { complete() }
        findViewById<AppCompatButton>(R.id.btnOkay).setOnClickListener { complete() }
    }

    /**
     * Dismisses before notifying. A null listener still lets the dialog close, but nothing else
     * happens.
     */
    private fun complete() {
        dismiss()
        listener?.passcodeResetComplete()
    }
}
