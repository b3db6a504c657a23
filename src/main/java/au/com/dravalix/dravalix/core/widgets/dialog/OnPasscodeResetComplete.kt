package au.com.dravalix.dravalix.core.widgets.dialog

/**
 * Told by PasscodeResetDialog once the user has seen that the passcode was reset.
 */
interface OnPasscodeResetComplete {
    fun passcodeResetComplete()
}
