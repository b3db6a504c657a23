package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of SkipForLaterDialog: go back and verify now.
 */
interface OnSkipForLaterListener {
    fun onBack()
}
