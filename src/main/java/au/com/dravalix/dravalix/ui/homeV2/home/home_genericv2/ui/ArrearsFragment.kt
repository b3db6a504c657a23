/*
 * Declares an empty ArrearsFragment class with no members or behaviour.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.home_genericv2.ui

class ArrearsFragment
