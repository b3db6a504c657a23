/*
 * Declares FreestyleV3State as an empty class with no members or state.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.freestylev3

class FreestyleV3State
