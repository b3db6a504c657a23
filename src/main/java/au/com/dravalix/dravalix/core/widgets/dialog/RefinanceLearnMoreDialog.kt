/*
 * Promotes refinancing with a learn-more button and a close icon, and records in SharedPrefManager
 * that the user has seen it. Close dismisses, while learn more only calls onClickLearnMore and
 * leaves the dialog open.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.widgets.ButtonAsync

class RefinanceLearnMoreDialog(
    context: Context,
    private val listener: OnRefinanceLearnMore? = null
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_refinance_learn_more)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<ButtonAsync>(R.id.btn_learn_more).setOnClickListener(this)
        // This runs in onCreate, which happens on first show, so the flag is set as soon as the
        // dialog appears, whichever way it is then closed.
        SharedPrefManager.getInstance().setSeenRefinanceLearnMore()
    }

    override fun onClick(v: View?) {
        when (v?.id) {

            findViewById<AppCompatImageView>(R.id.ivClose).id -> {
                dismiss()
            }

            findViewById<ButtonAsync>(R.id.btn_learn_more).id -> {
                listener?.onClickLearnMore()
            }
        }
    }
}
