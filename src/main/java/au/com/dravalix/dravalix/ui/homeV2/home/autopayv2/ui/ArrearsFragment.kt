/*
 * Declares an empty class with no members, constructor parameters or supertype.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.autopayv2.ui

class ArrearsFragment
