package au.com.dravalix.dravalix.ui.applyforms.removeadebt

/**
 * Private to this file; other files cannot read these keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
