/*
 * Collects a free-text reason before an account is closed. Clicks from btnCloseAccount,
 * btnNoIllKeepIt and the close icon all go to onClick. On btnCloseAccount, the field text is
 * checked with isReasonValid. A valid reason hides the keyboard and is passed to the listener's
 * onReasonConfirm, but the dialog is not dismissed. A blank reason puts an error on the input
 * layout instead. The keep button and the close icon both just dismiss.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.setFieldError
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

class CloseAccountReasonDialog(context: Context, private val listener: OnReasonListener? = null) :
    AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_close_account_reason)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // Let the reason field take focus and show the keyboard
            it.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
            it.attributes.windowAnimations = R.style.DialogAnimation
        }
        setCanceledOnTouchOutside(false)

        findViewById<AppCompatButton>(R.id.btnCloseAccount).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNoIllKeepIt).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatButton>(R.id.btnCloseAccount).id -> {
                // The template copies the field's current contents into an immutable String before
                // it is checked and handed on.
                val reason = "${findViewById<TextInputEditText>(R.id.etTerminateReason).text}"

                if (isReasonValid(reason)) {
                    // The keyboard is hidden before the listener runs, so it is already gone if
                    // the listener dismisses the dialog or opens another screen.
                    context.hideKeyboard(findViewById<TextInputEditText>(R.id.etTerminateReason).rootView)
                    listener?.onReasonConfirm(reason)
                } else {
                    // The error is set only on failure and is not cleared here, so it stays on
                    // screen until the field or this dialog changes it.
                    findViewById<TextInputLayout>(R.id.tilTerminateReason).setFieldError(
                        context,
                        R.string.error_terminate_reason
                    )
                }
            }

            findViewById<AppCompatButton>(R.id.btnNoIllKeepIt).id,
            findViewById<AppCompatImageView>(R.id.ivClose).id -> dismiss()
        }
    }

    /**
     * Accepts any text with at least one non-whitespace character. For example, "   " fails and "
     * moving " passes. The reason is passed on untrimmed.
     */
    private fun isReasonValid(reason: String): Boolean {
        return reason.isNotBlank()
    }

}
