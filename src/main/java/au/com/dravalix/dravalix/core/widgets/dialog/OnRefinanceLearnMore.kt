package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of RefinanceLearnMoreDialog: the user wants to read more about refinancing.
 */
interface OnRefinanceLearnMore {
    fun onClickLearnMore()
}
