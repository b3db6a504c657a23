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
 * Tells the user the app won't run on a rooted device. The splash screen finishes when it is
 * dismissed.
 */
class ShowRootedDialog(
    context: Context
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_general)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = context.getString(R.string.rooted_device_title)
        findViewById<AppCompatTextView>(R.id.tvDescription).text = context.getString(R.string.rooted_device_text)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<AppCompatButton>(R.id.btnOkay).setOnClickListener { dismiss() }
    }
}
