/*
 * Loads the account details for the stored customer id and exposes them, together with a request
 * state, as LiveData for the contact details screen. Each fetch runs on an IO thread and delivers
 * on the main thread. It moves the state to Loading on subscribe, then to Default after storing
 * the data, or to Error with a message. Subscriptions are kept together and cleared when the view
 * model is cleared.
 */
package au.com.dravalix.dravalix.ui.myaccount.contactdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.AccountDetails
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * [ContactDetailsViewModel] Handles the business logic of the contact details UI of the customer's account
 */
class ContactDetailsViewModel(private val sharedPrefManager: SharedPrefManager) : ViewModel() {
    private val _contactDetailsState = MutableLiveData<ContactDetailsState>()
    /**
     * Read-only view of the state, so only this class can change it.
     */
    val contactDetailsState: LiveData<ContactDetailsState> get() = _contactDetailsState
    private val compositeDisposable = CompositeDisposable()
    /**
     * Set only on success, so after an error it keeps any previously loaded value.
     */
    var accountDetails = MutableLiveData<AccountDetails>()

    fun fetchCustomerDetails() {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getAccountDetails(sharedPrefManager.userDetails?.customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _contactDetailsState.value = ContactDetailsState.Loading }
                .subscribe({
                    accountDetails.value = it
                    _contactDetailsState.value = ContactDetailsState.Default
                }, {
                    // The throwable is turned into a display string by ErrorHelper before it
                    // reaches the state.
                    _contactDetailsState.value = ContactDetailsState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing pending requests stops late results from writing to LiveData after the screen
        // is gone.
        compositeDisposable.clear()
    }
}
