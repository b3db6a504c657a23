package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of CloseAccountReasonDialog: the non-blank reason for closing.
 */
interface OnReasonListener {
    fun onReasonConfirm(reason: String)
}
