/*
 * Lets a ViewModelProvider build FreestyleOnboardingViewModel with its account ids, EmlManager and
 * the two Google Pay flags, which default to false.
 */
package au.com.dravalix.dravalix.ui.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.EmlManager

class FreestyleOnboardingVMFactory(
        private val companyId: Int?,
        private val externalAccountId: String?,
        private val emlManager: EmlManager,
        private val isGooglePayInstalled: Boolean = false,
        private val isGooglePayEnabled: Boolean = false
        ): ViewModelProvider.Factory {
    override fun <T : ViewModel?> create(modelClass: Class<T>): T {
        // modelClass is ignored, and the unchecked cast assumes only this ViewModel is ever
        // requested.
        return FreestyleOnboardingViewModel(companyId, externalAccountId, emlManager, isGooglePayInstalled, isGooglePayEnabled) as T
    }
}
