package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Answer of LogoutDialog: the user confirms logging out.
 */
interface OnLogoutListener {
    fun onLogout()
}
