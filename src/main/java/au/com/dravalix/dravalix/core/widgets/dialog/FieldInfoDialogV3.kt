/*
 * Variant of the field info popup that adds configurable button text and two callbacks. onCreate
 * inflates dialog_field_info_v3, fills the views and registers a dismiss listener. onClick then
 * separates the close icon, which only dismisses, from the button, which runs
 * onButtonClickCallback before dismissing. Because every dismissal passes through that listener,
 * onDismissCallback also fires on the button path, so a button tap yields the button callback
 * followed by the dismiss callback.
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

class FieldInfoDialogV3(
    context: Context,
    val title: String?,
    val description: String?,
    val ctaText: String? = null,
    val iconDrawable: Int? = null,
    val iconUrl: String? = null,
    private val onButtonClickCallback: (() -> Unit)? = null,
    private val onDismissCallback: (() -> Unit)? = null
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_field_info_v3)

        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        iconDrawable?.let {
            findViewById<AppCompatImageView>(R.id.icon_iv).setImageResource(it)
        }

        iconUrl?.let {
            findViewById<AppCompatImageView>(R.id.icon_iv).loadImgUrl(it)
        }

        // Without ctaText the button keeps the label from the layout.
        ctaText?.let {
            findViewById<AppCompatButton>(R.id.tvClose).text = it
        }

        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.tvClose).setOnClickListener(this)

        findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        findViewById<AppCompatTextView>(R.id.tvText).text = description

        // Set inside onCreate, so it replaces any dismiss listener attached to this dialog before
        // its first show, and it also fires when the back key cancels the dialog.
        setOnDismissListener {
            onDismissCallback?.invoke()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id -> {
                dismiss()
            }
            findViewById<AppCompatButton>(R.id.tvClose).id -> {
                onButtonClickCallback?.invoke()
                dismiss()
            }
        }
    }
}
