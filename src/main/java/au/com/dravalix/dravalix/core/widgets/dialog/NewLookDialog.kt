/*
 * Overrides the text of a shared yes/no layout and sends its three clicks through one onClick
 * keyed on view id. There is no listener interface, only a lambda that runs after the read-more
 * button.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * Announces the app's new look. "Read more" closes it and runs onReadMore; close and okay just
 * close it.
 */
class NewLookDialog(
    context: Context,
    private val onReadMore: () -> Unit
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_different_bank_account)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Outside taps can't close it, but the back key can, and that path never runs onReadMore.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = context.getString(R.string.new_look_title)
        findViewById<AppCompatTextView>(R.id.tvDescription).text = context.getString(R.string.new_look_text)
        // btnYes carries the read-more label, so the view id, not the text, decides which branch
        // runs below.
        findViewById<AppCompatButton>(R.id.btnYes).text = context.getString(R.string.read_more)
        findViewById<AppCompatButton>(R.id.btnNo).text = context.getString(R.string.okay_got_it)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> dismiss()
            R.id.btnNo -> dismiss()
            R.id.btnYes -> {
                // Dismiss is called first, so onReadMore runs after the dismissal has been
                // requested. Anything it shows does not sit under this dialog.
                dismiss()
                onReadMore()
            }
        }
    }
}
