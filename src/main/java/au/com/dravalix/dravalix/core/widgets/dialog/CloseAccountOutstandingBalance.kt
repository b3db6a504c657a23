/*
 * Warns of an outstanding balance when an account is being closed, and offers a close icon and a
 * single Yes button. onCreate inflates the layout, makes the window transparent, sets the
 * animation and wires both views to onClick. A non-null description replaces the layout text.
 * Closing dismisses the dialog, while Yes only calls the listener's onCloseAccountPayNow and
 * leaves dismissal to that listener.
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

class CloseAccountOutstandingBalance(
    context: Context,
    private val description: String? = null,
    private val listener: OnCloseAccountOutstandingBalance? = null
) :
    AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_close_account_outstanding_balance)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.attributes.windowAnimations = R.style.DialogAnimation
        }
        // Outside taps are ignored, so only the close icon, a back press or the listener can end
        // the dialog.
        setCanceledOnTouchOutside(false)

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)

        description?.let { findViewById<AppCompatTextView>(R.id.tvDescription).text = it }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id -> dismiss()
            findViewById<AppCompatButton>(R.id.btnYes).id -> listener?.onCloseAccountPayNow()

        }
    }
}
