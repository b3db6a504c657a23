/*
 * Shows a title, a description and an optional icon, all passed in through the constructor. A
 * close icon and a close text only dismiss the dialog. The icon can come from a drawable resource,
 * a URL, or both, and keeps whatever the layout defines when neither is given.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import kotlinx.android.synthetic.main.dialog_field_info.*

class FieldInfoDialog @JvmOverloads constructor(context: Context,
                                                val title: String?,
                                                val description: String?,
                                                val iconDrawable: Int? = null,
                                                val iconUrl: String?=null)
    : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_field_info)

        window?.apply {
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // If both icon sources are set, the resource is applied first and loadImgUrl is then
        // called on the same icon_iv.
        iconDrawable?.apply {
            icon_iv.setImageResource(iconDrawable)
        }
        iconUrl?.apply {
            icon_iv.loadImgUrl(iconUrl)
        }

        setCanceledOnTouchOutside(false)

        ivClose.setOnClickListener(this)
        tvClose.setOnClickListener(this)

        tvTitle.text = title
        tvText.text = description
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // No listener is notified on close; the dialog only dismisses itself.
            ivClose.id, tvClose.id -> dismiss()
        }
    }

}
