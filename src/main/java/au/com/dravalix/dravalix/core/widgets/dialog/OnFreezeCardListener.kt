package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of FreezeCardDialog: the user confirms freezing the card.
 */
interface OnFreezeCardListener {
    fun onFreezeCard()
}
