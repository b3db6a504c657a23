package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Builds [PerksViewModel] with a [PerksRepository] for the application. The screens always pass
 * their (attached) application; a missing one is a programming error.
 */
class PerksVMFactory(private val application: Application?) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return PerksViewModel(PerksRepository(application!!)) as T
    }
}
