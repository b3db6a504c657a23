/*
 * Shows a modal info popup with a title, a description and an optional icon, built from the
 * dialog_field_info_v2 layout when the dialog is first created. The close icon and the close
 * button both route through onClick, which only dismisses, so the dialog reports nothing back to
 * its caller.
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
import au.com.dravalix.dravalix.core.extension.loadImgUrl

class FieldInfoDialogV2(
    context: Context,
    val title: String?,
    val description: String?,
    val iconDrawable: Int? = null,
    val iconUrl: String? = null,
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_field_info_v2)

        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // When both iconDrawable and iconUrl are given, the resource is set first and the URL load
        // below is then applied to the same view.
        iconDrawable?.let {
            findViewById<AppCompatImageView>(R.id.icon_iv).setImageResource(it)
        }

        iconUrl?.let {
            findViewById<AppCompatImageView>(R.id.icon_iv).loadImgUrl(it)
        }

        // Outside touches are ignored, but the back key can still cancel because cancelable is
        // left at its default.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.tvClose).setOnClickListener(this)

        // A null title or description leaves the text view empty.
        findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        findViewById<AppCompatTextView>(R.id.tvText).text = description
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.tvClose).id -> {
                dismiss()
            }
        }
    }
}
