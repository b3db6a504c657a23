/*
 * Declares FreestyleV3VMFactory as an empty class with no members or behaviour.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.freestylev3

class FreestyleV3VMFactory
