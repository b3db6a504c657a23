/*
 * Lets the user pick a new limit on a slider set up with limitMin, limitMax and increment, and
 * shows the annual fee for the chosen value. Fees move in a loop: the dialog reports a limit
 * through onAnnualFeeUpdate, and updateAnnualFee is the entry point for writing the resulting fee
 * back into the view. Confirming sends the slider's progress through onUpdateLimit and then closes
 * the dialog.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.widgets.OnSliderTouchListener
import kotlinx.android.synthetic.main.dialog_change_limit.*

class ChangeLimitDialog(
    context: Context,
    private val limitMin: Int,
    private val limitMax: Int,
    private val increment: Int,
    private val listener: OnLimitUpdateListener? = null
) : AlertDialog(context), View.OnClickListener, OnSliderTouchListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_change_limit)
        setCanceledOnTouchOutside(false)

        sliderAmount.setIncrement(increment)
        sliderAmount.setMinMax(limitMin, limitMax)
        sliderAmount.setOnTouchListener(this)
        ivClose.setOnClickListener(this)
        btn_next.setOnClickListener(this)

        val window = window
        if (window != null) {
            window.attributes.windowAnimations = R.style.DialogAnimation
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Asks for the fee at limitMax right away, so the fee line can be filled before the first
        // slider release.
        listener?.onAnnualFeeUpdate(limitMax)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ivClose.id -> {
                dismiss()
            }
            btn_next.id -> {
                // The listener receives the slider's progress before the dialog closes. With no
                // listener, the button only closes the dialog.
                listener?.onUpdateLimit(sliderAmount.progress)
                dismiss()
            }
        }
    }

    // Each release reports the slider's current progress, so the fee can be refreshed for the
    // newly chosen limit.
    override fun onTouchReleased(progress: Int) {
        listener?.onAnnualFeeUpdate(progress)
    }

    fun updateAnnualFee(annualFee: Double?) {
        annualFee?.run {
            val fee = TextHelper.convertToDisplayFormat(this)
            // A null fee leaves the text unchanged. Exactly 0.0 is shown as "$0" instead of the
            // helper's format, and any other value, such as 1.5, shows TextHelper's output.
            tv_annual_fee_value.text = if (this == 0.0) "$0" else fee
        }
    }
}
