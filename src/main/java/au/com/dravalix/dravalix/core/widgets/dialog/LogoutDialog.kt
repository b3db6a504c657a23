/*
 * Reuses the different-bank-account layout and replaces its title, description and button labels
 * with logout strings. One onClick handles all three clicks by view id: close and no dismiss the
 * dialog, and yes only calls the listener without dismissing.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * Asks the user to confirm logging out. Yes tells the listener, which dismisses the dialog; close
 * and no dismiss it.
 */
class LogoutDialog(
    context: Context,
    private val listener: OnLogoutListener?
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The shared layout must keep the tvTitle, tvDescription, btnYes, btnNo and ivClose ids
        // that these lookups expect. Renaming any of them breaks this dialog and every other
        // dialog that inflates the same layout.
        setContentView(R.layout.dialog_different_bank_account)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = context.getString(R.string.logout_title)
        findViewById<AppCompatTextView>(R.id.tvDescription).text = context.getString(R.string.logout_text)
        findViewById<AppCompatButton>(R.id.btnYes).text = context.getString(R.string.logout_yes)
        findViewById<AppCompatButton>(R.id.btnNo).text = context.getString(R.string.logout_no)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> dismiss()
            R.id.btnNo -> dismiss()
            // With a null listener, yes does nothing and the dialog stays up.
            R.id.btnYes -> listener?.onLogout()
        }
    }
}
