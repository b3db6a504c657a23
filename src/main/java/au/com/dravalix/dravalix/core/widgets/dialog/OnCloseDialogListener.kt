package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Told by CardAddedDialog when the user closes it.
 */
interface OnCloseDialogListener {
    fun onClose()
}
