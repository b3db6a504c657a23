package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import au.com.dravalix.dravalix.R

/**
 * Tells the user the application was declined. Its only button closes it and runs onActionClick
 * (the screens go back home).
 */
class DeclinedDialog(
    context: Context,
    private val onActionClick: () -> Unit
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_declined)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatButton>(R.id.btnOkay).setOnClickListener {
            dismiss()
            onActionClick()
        }
    }
}
