/*
 * Displays a repayment schedule from three preformatted strings: the monthly amount, the start
 * date and the final date. They go straight into text views without parsing, and the close icon or
 * a back press are the only ways out.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

class RepaymentScheduleDialog(
    context: Context,
    private val monthlyRepaymentAmount: String?,
    private val repaymentStartsOn: String?,
    private val finalRepaymentDate: String?
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_repayment_schedule)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        // A null argument leaves its TextView empty, since setText with null shows no text.
        findViewById<AppCompatTextView>(R.id.tvAmount).text = monthlyRepaymentAmount
        findViewById<AppCompatTextView>(R.id.tv_repayment_start).text = repaymentStartsOn
        findViewById<AppCompatTextView>(R.id.tv_final_repayment).text = finalRepaymentDate
    }

    override fun onClick(v: View?) {
        // The only branch is the close icon; no other view has this dialog as its click listener.
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id -> {
                dismiss()
            }
        }
    }
}
