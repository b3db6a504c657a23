/*
 * Immutable set of four display flags: left arrow, right arrow, dark style and white bell.
 */
package au.com.dravalix.dravalix.ui.homeV2

class ArrowData(val showLeft: Boolean, val showRight: Boolean, val isDark: Boolean, val isBellWhite: Boolean)
