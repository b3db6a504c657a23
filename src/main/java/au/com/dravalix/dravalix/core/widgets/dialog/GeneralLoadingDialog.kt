package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import au.com.dravalix.dravalix.R

/**
 * Blocking spinner shown by LoadingDialog while a screen waits for the server. It can't be
 * cancelled by the user; only LoadingDialog.dismissDialog closes it.
 */
class GeneralLoadingDialog(activity: Activity) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_general_loading)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }
}
