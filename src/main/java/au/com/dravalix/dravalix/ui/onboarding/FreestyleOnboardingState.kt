/*
 * Screen actions FreestyleOnboardingActivity.renderUi handles, one per variant; none carries data.
 */
package au.com.dravalix.dravalix.ui.onboarding

sealed class FreestyleOnboardingState {

    object EnableGpay : FreestyleOnboardingState()

    object ShowPlayStore: FreestyleOnboardingState()

    object ShowCardAddedDialog: FreestyleOnboardingState()

    object CloseActivity: FreestyleOnboardingState()
}
