package au.com.dravalix.dravalix.ui.passcode

/**
 * What the passcode screen is entered for; passed to it as the Serializable extra "extra_type".
 */
enum class PasscodeSessionType {
    /** First log in on this device, with the email from the login screen. */
    LOGIN,

    /** Unlock a stored session (start-up, idle lock, log out, 401). */
    EXPIRE,

    /** Sign-up: enter the verification code that was emailed. */
    VERIFY,

    /** Pick a new passcode. */
    CHANGE,

    /** Repeat the new passcode; it is then sent to the server. */
    CONFIRM
}
