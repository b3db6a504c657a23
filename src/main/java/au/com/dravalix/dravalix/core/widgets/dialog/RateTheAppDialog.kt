/*
 * Asks the user to rate the app and reports the outcome through OnActionListener. The two close
 * views and cancelling all end in onExit, while the rate button calls onRateInStore. onCreate sets
 * the window style and then calls setupListeners, which must run after setContentView so the views
 * can be found.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.widgets.ButtonAsync

class RateTheAppDialog(
    context: Context,
    private val actionListener: OnActionListener?
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_rate_app)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        setupListeners()
    }

    private fun setupListeners() {
        findViewById<AppCompatImageView>(R.id.ivClose)!!.setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvClose)!!.setOnClickListener(this)
        findViewById<ButtonAsync>(R.id.btn_rate_app)!!.setOnClickListener(this)

        // Outside taps are disabled, so this fires on a back press; it mirrors the close views so
        // every exit path reports onExit.
        setOnCancelListener {
            dismiss()
            actionListener?.onExit()
        }
    }

    override fun onClick(v: View?) {
        val viewId = v?.id
        if (viewId == findViewById<AppCompatImageView>(R.id.ivClose)!!.id ||
            viewId == findViewById<AppCompatTextView>(R.id.tvClose)!!.id) {
            dismiss()
            actionListener?.onExit()
            return
        }

        if (viewId == findViewById<ButtonAsync>(R.id.btn_rate_app)!!.id) {
            // Rating leaves the dialog open; only the exit paths dismiss it.
            actionListener?.onRateInStore()
            return
        }
    }

    interface OnActionListener {
        fun onRateInStore()
        fun onExit()
    }
}
