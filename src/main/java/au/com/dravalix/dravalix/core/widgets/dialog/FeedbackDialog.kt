/*
 * Collects free-text feedback in a dialog whose send button state follows whether the trimmed text
 * is non-empty. That check runs again after every edit through the TextWatcher callbacks. The host
 * receives the trimmed text through onSendFeedback and can lock the inputs with startProgress
 * while it works, then restore them with stopProgress. Closing or cancelling dismisses the dialog
 * and then calls onExit.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.dialog_get_feedback.*

class FeedbackDialog(context: Context, private val actionListener: OnActionListener?) : AlertDialog(context), View.OnClickListener, TextWatcher {

    interface OnActionListener {
        fun onSendFeedback(feedback: String)
        fun onExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_get_feedback)

        window?.apply {
            // Clearing these flags lets the window take focus and use the input method, so the
            // soft keyboard requested on the next line can open for value_et.
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        setupListeners()
    }

    private fun setupListeners() {
        value_et.addTextChangedListener(this)
        // Sets the starting state before any typing happens, so an empty field begins with send
        // disabled.
        validateFeedbackValue()

        ivClose.setOnClickListener(this)
        ivClose.setOnClickListener(this)
        btn_send.setOnClickListener(this)

        setOnCancelListener {
            dismiss()
            actionListener?.onExit()
        }
    }

    override fun afterTextChanged(s: Editable?) {
        validateFeedbackValue()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    private fun getFeedback(): String {
        // Trimming means whitespace-only input counts as empty, and "  hi  " is sent as "hi".
        return value_et.text.toString().trim()
    }

    private fun validateFeedbackValue() = btn_send.isEnabled(getFeedback().isNotEmpty())

    // Locks the close icon and the text field while btn_send shows progress. Nothing here unlocks
    // them, so the host must call stopProgress afterwards.
    fun startProgress() {
        ivClose.isClickable = false
        value_et.apply {
            isClickable = false
            isFocusable = false
            isFocusableInTouchMode = false
        }
        btn_send.startProgress()
    }

    fun stopProgress() {
        ivClose.isClickable = true
        value_et.apply {
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true
        }
        btn_send.stopProgress()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ivClose.id -> {
                dismiss()
                actionListener?.onExit()
            }
            btn_send.id -> {
                value_et.clearFocus()
                btn_send.stopProgress()
                actionListener?.onSendFeedback(getFeedback())
            }
        }
    }

}
