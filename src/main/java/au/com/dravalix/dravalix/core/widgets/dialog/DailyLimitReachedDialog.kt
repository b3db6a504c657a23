/*
 * Tells the user a daily limit has been reached and offers a close icon and a Yes button. onCreate
 * inflates the layout, makes the window background transparent and ignores outside touches. Unlike
 * the other dialogs, it sets no window animation. Close dismisses the dialog. Yes passes
 * applicationId, which may be null, to the listener's onWithdrawNow and does not dismiss.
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

class DailyLimitReachedDialog(
    context: Context,
    private val listener: OnDailyLimitReached? = null,
    private val applicationId: String?
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_daily_limit_reached)
        window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)

        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)

    }

    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatImageView>(R.id.ivClose).id -> dismiss()
            findViewById<AppCompatButton>(R.id.btnYes).id -> listener?.onWithdrawNow(applicationId)
        }
    }
}
