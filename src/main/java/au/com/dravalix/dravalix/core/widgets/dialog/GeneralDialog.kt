/*
 * Plain message popup built from dialog_general that shows a title and a description with a single
 * okay button. It is declared open so subclasses can extend it, and both the close icon and the
 * okay button only dismiss.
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

open class GeneralDialog(
    context: Context,
    private val title: String?,
    private val description: String?,
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_general)

        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The texts are set right after the layout is inflated, and a null value leaves the view
        // empty.
        findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        findViewById<AppCompatTextView>(R.id.tvDescription).text = description

        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnOkay).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // The ids compared here are read back from the views, so they equal R.id.ivClose and
        // R.id.btnOkay, and any other clicked view falls through with no effect.
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.btnOkay).id -> {
                dismiss()
            }
        }
    }
}
