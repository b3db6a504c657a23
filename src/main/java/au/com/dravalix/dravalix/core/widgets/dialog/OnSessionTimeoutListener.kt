/*
 * Declares two argument-free callbacks; implementers override both, and neither has a default.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answers of SessionTimeoutDialog.
 */
interface OnSessionTimeoutListener {
    fun onKeepMeLoggedIn()

    fun onLogMeOut()
}
