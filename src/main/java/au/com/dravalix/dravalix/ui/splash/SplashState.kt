/*
 * States a splash screen can report; EnterPasscode carries an email and Error a nullable message.
 */
package au.com.dravalix.dravalix.ui.splash

sealed class SplashState {
    object InProgress : SplashState()
    object NeedsUpdate : SplashState()
    data class EnterPasscode(val email: String) : SplashState()
    data class Error(val error: String?) : SplashState()
}
