/*
 * Confirmation popup from dialog_freeze_card that asks before freezing a card. The close icon and
 * the "don't freeze" button both just dismiss, and only the proceed button reaches the optional
 * listener.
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
import au.com.dravalix.dravalix.R

class FreezeCardDialog(
    context: Context,
    private val listener: OnFreezeCardListener? = null
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_freeze_card)

        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        // Outside taps are ignored, so the choice must be made through a button, the close icon or
        // the back key.
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnDontFreeze).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnProceed).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id,
            findViewById<AppCompatButton>(R.id.btnDontFreeze).id -> {
                dismiss()
            }
            // Proceeding calls onFreezeCard without dismissing, so the dialog stays visible until
            // the listener or the user closes it, and a null listener makes this button a no-op.
            findViewById<AppCompatButton>(R.id.btnProceed).id -> {
                listener?.onFreezeCard()
            }
        }
    }
}
