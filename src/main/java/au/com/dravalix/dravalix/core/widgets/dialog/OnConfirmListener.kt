package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answers of ConfirmationDialog: the positive button, or the close icon.
 */
interface OnConfirmListener {
    fun onConfirm()

    fun onClose()
}
