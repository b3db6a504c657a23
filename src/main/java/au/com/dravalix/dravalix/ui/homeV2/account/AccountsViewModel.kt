/*
 * Supplies the account screen data: a name and email read once from SharedPrefManager when the
 * instance is built, and a logout that flags a soft logout and publishes LogoutSuccess.
 */
package au.com.dravalix.dravalix.ui.homeV2.account

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.SharedPrefManager

import io.reactivex.disposables.CompositeDisposable

class AccountsViewModel(private val sharedPrefManager: SharedPrefManager) : ViewModel() {

  private val _accountState = MutableLiveData<AccountState>()
  private val compositeDisposable = CompositeDisposable()

  private val firstName: String?
  private val lastName: String?
  val name: String
  val email: String?

  init {
    firstName = sharedPrefManager.userDetails?.firstName
    lastName = sharedPrefManager.userDetails?.lastName
    // Because these values are read only once, later changes to the stored user details do not
    // show in this instance.
    name = "$firstName $lastName"
    email = sharedPrefManager.userDetails?.username
  }

  fun getAccountState(): LiveData<AccountState> {
    return _accountState
  }

  fun logout() {
    sharedPrefManager.softLoggedOut = true
    // Assigning value directly requires the main thread, as LiveData's setValue does.
    _accountState.value = AccountState.LogoutSuccess
  }

  override fun onCleared() {
    super.onCleared()
    compositeDisposable.clear()
  }
}
