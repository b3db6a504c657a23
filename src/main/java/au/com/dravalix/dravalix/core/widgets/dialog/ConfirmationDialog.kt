/*
 * Builds a general confirm dialog whose title, description and button labels are all optional
 * strings. onCreate inflates the layout and then calls setupDialogInterface. That order is
 * required, because every findViewById there needs the content view. A null negativeText hides the
 * No button and a null description hides the description view. A null title or positiveText just
 * keeps the layout's text.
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
import au.com.dravalix.dravalix.core.extension.setDrawableEnd

/**
 * A custom alert dialog that asks the user to confirm or dismiss
 */
class ConfirmationDialog(
    context: Context,
    private val title: String? = null,
    private val description: String? = null,
    private val positiveText: String? = null,
    private val negativeText: String? = null,
    private val listener: OnConfirmListener? = null
) :
    AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_confirm)

        setupDialogInterface()
    }

    private fun setupDialogInterface() {
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)

        // The visibility is set from null alone, so an empty but non-null label still shows an
        // empty No button.
        findViewById<AppCompatButton>(R.id.btnNo).visibility =
            if (negativeText == null) View.GONE else View.VISIBLE
        negativeText?.let { findViewById<AppCompatButton>(R.id.btnNo).text = it }

        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
        positiveText?.let { findViewById<AppCompatButton>(R.id.btnYes).text = it }

        findViewById<AppCompatTextView>(R.id.tvDescription).visibility =
            if (description == null) View.GONE else View.VISIBLE

        description?.let { findViewById<AppCompatTextView>(R.id.tvDescription).text = it }

        title?.let { findViewById<AppCompatTextView>(R.id.tvTitle).text = it }

        // Only this exact label, compared case-sensitively, gets the check icon at the button's
        // end; "Okay, Got it" or a translated label gets none.
        if (positiveText == "Okay, got it")
            findViewById<AppCompatButton>(R.id.btnYes).setDrawableEnd(R.drawable.ic_white_check)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatButton>(R.id.btnNo).id -> dismiss()
            // Yes dismisses first and then calls onConfirm, so the listener runs after dismissal
            // has been requested and can safely open another dialog.
            findViewById<AppCompatButton>(R.id.btnYes).id -> {
                dismiss()
                listener?.onConfirm()
            }
            // onClose returns a non-null Unit, so the elvis runs dismiss only when listener is
            // null. With a listener set, the dialog stays open unless onClose closes it.
            findViewById<AppCompatImageView>(R.id.ivClose).id -> listener?.onClose() ?: dismiss()
        }
    }
}
