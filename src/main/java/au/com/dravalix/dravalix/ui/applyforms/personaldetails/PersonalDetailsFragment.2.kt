package au.com.dravalix.dravalix.ui.applyforms.personaldetails

/**
 * Bundle argument keys, private to this file, so only this file uses them.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
