/*
 * Fills the shared general layout with a title and a description. It wires the close icon and the
 * okay button to a plain dismiss and gives the caller no callback.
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
 * Shows a learn-more text with an optional title (the generic title when none is given). Close and
 * okay dismiss it.
 */
class LearnMoreDialog(
    context: Context,
    private val description: String?,
    private val title: String? = null
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_general)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Only outside taps are blocked; the back key can still cancel the dialog.
        setCanceledOnTouchOutside(false)
        // A null title falls back to the generic learn-more string, but an empty non-null title is
        // shown blank.
        findViewById<AppCompatTextView>(R.id.tvTitle).text = title ?: context.getString(R.string.learn_more)
        // A null description leaves the text view empty.
        findViewById<AppCompatTextView>(R.id.tvDescription).text = description
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<AppCompatButton>(R.id.btnOkay).setOnClickListener { dismiss() }
    }
}
