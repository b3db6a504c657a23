/*
 * Information popup from dialog_information whose image, title and text come from the
 * InformationType passed in. Each of the type's three values is applied only when non-null, so
 * missing ones keep the layout's defaults. Both the close icon and btnYes only dismiss.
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
import au.com.dravalix.dravalix.core.extension.show

class InformationDialog(
    context: Context,
    val type: InformationType
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_information)

        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.attributes.windowAnimations = R.style.DialogAnimation
        }

        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)

        type.image?.also {
            findViewById<AppCompatImageView>(R.id.ivImage).setImageResource(it)
        }

        type.title?.also {
            findViewById<AppCompatTextView>(R.id.tvTitle).setText(it)
        }

        type.text?.also {
            findViewById<AppCompatTextView>(R.id.tvText).setText(it)
        }

        // INTEREST_RATES is the only type for which the show extension is called on btnYes. For
        // every other type the button keeps the state set by the layout, though its click handler
        // is registered either way.
        if (type == InformationType.INTEREST_RATES) {
            findViewById<AppCompatButton>(R.id.btnYes).show()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.btnYes).id -> {
                dismiss()
            }
        }
    }

}
