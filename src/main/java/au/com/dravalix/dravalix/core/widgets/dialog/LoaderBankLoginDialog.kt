package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import au.com.dravalix.dravalix.R

/**
 * Blocking loader shown while the app logs in to the user's bank or fetches its accounts. The
 * screen that shows it also dismisses it.
 */
class LoaderBankLoginDialog(context: Context) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loader_bank_login)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
