package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of CloseAccountDialog: the user confirms closing the account.
 */
interface OnCloseAccountListener {
    fun onClose()
}
