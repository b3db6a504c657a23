package au.com.dravalix.dravalix.ui.applyforms.additionaldetails

/**
 * Keys for values passed in the fragment's argument Bundle.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
