/*
 * Loads a customer's personal details, lets the user pick a marital status and a dependants option
 * from lookup lists, and saves those picks, reporting progress through one LiveData of
 * PersonalDetailsState. The lookup lists come from SharedPrefManager once, in init, and the
 * onSelected methods index into them. fetchCustomerDetails emits Loading, then Default or Error.
 * editMode toggles between EditMode and Default, and onSaveChanges emits Loading, then
 * DetailsUpdated or Error. accountDetails caches the last loaded or saved values so that leaving
 * edit mode can restore the picks.
 */
package au.com.dravalix.dravalix.ui.myaccount.personaldetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.AccountDetails
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.customer.EditPersonalBody
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PersonalDetailsViewModel(private val sharedPrefManager: SharedPrefManager) : ViewModel() {

    /**
     * Flipped by editMode(); a successful save sets it back to false.
     */
    private var editMode = false
    private val _personalDetailsState = MutableLiveData<PersonalDetailsState>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Filled once in init and never refreshed afterwards, so selection indexes refer to the lists
     * as they were at construction.
     */
    private val maritalStatusList = MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    private val dependantsList = MutableLiveData<ArrayList<LookUp>>(arrayListOf())

    var accountDetails = MutableLiveData<AccountDetails>()
    /**
     * These hold the current picks and can be null when no lookup key matches the stored id.
     */
    var maritalStatus: LookUp? = null
    var dependants: LookUp? = null

    init {
        val lookupCollection = sharedPrefManager.lookupCollection
        maritalStatusList.value = lookupCollection.maritalStatusTypes.toCollection(ArrayList())
        dependantsList.value = lookupCollection.dependentTypes.toCollection(ArrayList())
    }


    /**
     * The casts hand out read-only LiveData views of the mutable holders.
     */
    fun getPersonalDetailsState() = _personalDetailsState as LiveData<PersonalDetailsState>
    fun getMaritalStatusList() = maritalStatusList as LiveData<ArrayList<LookUp>>
    fun getDependantsList() = dependantsList as LiveData<ArrayList<LookUp>>


    /**
     * customerId is null when userDetails is null, and it is passed on unchanged.
     */
    fun fetchCustomerDetails() {
        val apiService = ApiClient().securedApiInterface
        val customerId = sharedPrefManager.userDetails?.customerId
        compositeDisposable.add(apiService.getAccountDetails(customerId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _personalDetailsState.value = PersonalDetailsState.Loading
            }
            .subscribe(
                {
                    accountDetails.value = it
                    // The picks must be resolved before Default is built, because Default carries
                    // them to the view.
                    setMaritalStatusAndDependantsValue(it)
                    _personalDetailsState.value = PersonalDetailsState.Default(dependants, maritalStatus)
                },
                {
                    _personalDetailsState.value = PersonalDetailsState.Error(ErrorHelper.getErrorMessage(it))
                }
            ))
    }

    private fun setMaritalStatusAndDependantsValue(accountDetails: AccountDetails) {
        // Takes the last lookup entry whose key equals the stored id, so the later entry wins when
        // keys repeat. If nothing matches, the value is set to null.
        maritalStatus = sharedPrefManager.lookupCollection.maritalStatusTypes.lastOrNull { it.key == accountDetails.maritalStatusTypeId }
        dependants = sharedPrefManager.lookupCollection.dependentTypes.lastOrNull { it.key == accountDetails.dependentsTypeId }
    }

    /**
     * index must lie within the list's bounds, or get throws IndexOutOfBoundsException.
     */
    fun onSelectedMaritalStatus(index: Int) {
        maritalStatus = maritalStatusList.value?.get(index)
    }

    fun onSelectedDependants(index: Int) {
        dependants = dependantsList.value?.get(index)
    }

    /**
     * Leaving edit mode without saving drops unsaved picks. For example, choosing index 2 and
     * toggling off restores the lookup whose key matches accountDetails.maritalStatusTypeId.
     */
    fun editMode() {
        editMode = !editMode
        _personalDetailsState.value = when (editMode) {
            true -> PersonalDetailsState.EditMode
            false -> {
                // revert change
                accountDetails.value?.let { setMaritalStatusAndDependantsValue(it) }
                PersonalDetailsState.Default(dependants, maritalStatus)
            }
        }
    }

    fun onSaveChanges() {
        val apiService = ApiClient().securedApiInterface
        val customerId = sharedPrefManager.userDetails?.customerId
        // Only lookup keys are sent, so a null pick sends a null key.
        val body = EditPersonalBody(customerId, dependants?.key, maritalStatus?.key)
        compositeDisposable.add(apiService.editPersonal(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _personalDetailsState.value = PersonalDetailsState.Loading
            }
            .subscribe(
                {
                    // This resets the flag so that the next editMode() call enters edit mode again
                    // instead of reverting.
                    editMode = false

                    // Writing the saved keys into the cached details makes a later revert in
                    // editMode restore the saved values, not the pre-save ones.
                    accountDetails.value?.apply {
                        dependentsTypeId = dependants?.key
                        maritalStatusTypeId = maritalStatus?.key
                    }

                    _personalDetailsState.value =
                        PersonalDetailsState.DetailsUpdated(dependants, maritalStatus)
                },
                {
                    _personalDetailsState.value = PersonalDetailsState.Error(ErrorHelper.getErrorMessage(it))
                }
            ))
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes pending requests, so their callbacks no longer touch state after the
        // ViewModel is cleared.
        compositeDisposable.clear()
    }
}
