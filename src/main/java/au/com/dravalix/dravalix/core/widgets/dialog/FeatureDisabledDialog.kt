/*
 * Shows a notice that cannot be dismissed by touching outside it, with a close icon that dismisses
 * it and a pay-now button that only forwards to the optional listener.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.dialog_feature_disabled.*

class FeatureDisabledDialog @JvmOverloads constructor(
        context: Context, private val listener: OnPayNowListener? = null)
    : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_feature_disabled)

        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            attributes.windowAnimations = R.style.DialogAnimation
        }
        setCanceledOnTouchOutside(false)

        ivClose.setOnClickListener(this)
        btnPayNow.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ivClose.id -> dismiss()
            // The dialog stays open here. With the default null listener the button does nothing,
            // so any dismissal after paying is left to the listener.
            btnPayNow.id -> listener?.onPayNow()
        }
    }

}
