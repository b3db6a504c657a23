/*
 * Builds a `FreestyleV2ViewModel` from values held when the factory is made. An Android
 * `ViewModelProvider` calls `create` only when it has no stored instance, and passes in the values
 * unchanged.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.freestyleV2

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.LoanInfo

/**
 * Only `sharedPrefManager` and `emlManager` must be given. The loan, refinance and hours values
 * default to null, and `appContext` may be null.
 */
class FreestyleV2VMFactory(
    private val appContext: Application?,
    private val loanInfo: LoanInfo? = null,
    private val isOperationHours: Boolean? = null,
    private val sharedPrefManager: SharedPrefManager,
    private val emlManager: EmlManager,
    private val refinanceInfo: LoanInfo? = null
) : ViewModelProvider.Factory {

    /**
     * `modelClass` is not read. Each call builds a new `FreestyleV2ViewModel` from the stored
     * values and casts it to `T`.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T = FreestyleV2ViewModel(
        appContext, loanInfo, isOperationHours, sharedPrefManager, emlManager, refinanceInfo
    ) as T
}
