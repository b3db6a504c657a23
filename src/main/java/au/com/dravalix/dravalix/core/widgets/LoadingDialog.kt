/*
 * Wraps one GeneralLoadingDialog, created eagerly for the given activity; startLoadingDialog shows
 * it, and dismissDialog dismisses it only while it is showing.
 */
package au.com.dravalix.dravalix.core.widgets

import android.app.Activity
import au.com.dravalix.dravalix.core.widgets.dialog.GeneralLoadingDialog

class LoadingDialog(val activity: Activity) {

    private var dialog: GeneralLoadingDialog? = null

    init {
        dialog = GeneralLoadingDialog(activity)
    }

    fun startLoadingDialog() {
        dialog?.show()
    }

    fun dismissDialog() {
        if (dialog != null && dialog!!.isShowing) {
            dialog?.dismiss()
        }
    }
}
