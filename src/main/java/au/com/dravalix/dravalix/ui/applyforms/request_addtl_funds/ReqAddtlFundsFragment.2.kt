package au.com.dravalix.dravalix.ui.applyforms.request_addtl_funds

/**
 * File-private argument keys; each fragment file declares its own pair.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
