/*
 * Declares a ViewModel that receives an optional Application, a LoanInfo, a nullable
 * isOperationHours flag, a SharedPrefManager and an EmlManager as private constructor values. Its
 * body is empty, so the class itself never reads them.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.freestylev3

import android.app.Application

import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.LoanInfo

class FreestyleV3ViewModel(
        private val appContext: Application?,
        private val loanInfo: LoanInfo,
        private val isOperationHours: Boolean?,
        private val sharedPrefManager: SharedPrefManager,
        private val emlManager: EmlManager) : ViewModel()
