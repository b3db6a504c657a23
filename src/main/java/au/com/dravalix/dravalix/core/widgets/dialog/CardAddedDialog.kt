/*
 * Confirms that a card was added, in a dialog that stays open until its close icon is tapped. At
 * that point it dismisses itself and informs the optional listener through onClose. It inflates
 * the layout, applies the animation and transparent background when a window exists, and ignores
 * taps outside the dialog.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.dialog_card_added.*

class CardAddedDialog(context: Context, private val listener: OnCloseDialogListener? = null): AlertDialog(context), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_card_added)
        val window = window
        if (window != null) {
            window.attributes.windowAnimations = R.style.DialogAnimation
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        ivClose.setOnClickListener(this)
    }

    // Only the close icon is handled: it closes the dialog and tells the listener. A null view
    // matches no branch.
    override fun onClick(v: View?) {
        when (v?.id) {
            ivClose.id -> {
                dismiss()
                listener?.onClose()
            }
        }
    }
}
