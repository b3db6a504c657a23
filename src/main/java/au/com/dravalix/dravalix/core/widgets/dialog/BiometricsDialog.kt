/*
 * Asks whether to turn on biometrics. The close icon and the No button dismiss the dialog, while
 * Yes hands the decision to the listener. Unlike its neighbours, it sets no window animation, only
 * the transparent background, and tapping outside does not close it.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.dialog_biometrics.*

class BiometricsDialog(context: Context, private val listener: OnBiometricsConfirmListener): AlertDialog(context), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_biometrics)
        val window = window
        if (window != null) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)

        ivClose.setOnClickListener(this)
        // Focus starts on the No button rather than on Yes.
        btnNo.requestFocus()
        btnNo.setOnClickListener(this)
        btnYes.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ivClose.id, btnNo.id -> {
                dismiss()
            }
            // Yes only notifies the listener and does not dismiss, so the dialog stays open until
            // something else closes it.
            btnYes.id -> {
                listener.onBiometricsConfirm()
            }
        }
    }

}
