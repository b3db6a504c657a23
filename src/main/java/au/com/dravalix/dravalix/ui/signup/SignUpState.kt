/*
 * Lists every state SignUpViewModel can emit to the sign-up screens, from loading and errors to
 * field validation failures and the next-screen navigation targets.
 */
package au.com.dravalix.dravalix.ui.signup

import au.com.dravalix.dravalix.core.model.request.SignupBody

sealed class SignUpState {
    object GenericLoading: SignUpState()
    data class Error(val error: String): SignUpState()
    data class LaunchPasscodePage(val email: String): SignUpState()
    object Loading: SignUpState()
    data class LaunchSignupSecondStage(val data: SignupBody): SignUpState()
    data class InputError(val error: InvalidFields): SignUpState()
}
