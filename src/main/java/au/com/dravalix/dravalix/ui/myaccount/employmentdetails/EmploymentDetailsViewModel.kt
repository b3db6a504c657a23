/*
 * Backs an employment details screen: it loads the customer's employment record, switches between
 * viewing and editing, tracks the chosen industry sector and submits edits. The sector choices
 * come from the lookup collection in SharedPrefManager and are copied into industryList once, at
 * construction. Each network call runs on the io scheduler, delivers on the main thread and emits
 * Loading before Default, DetailsUpdated or Error through employmentDetailsState. savedSectorId
 * keeps the sector last confirmed by a fetch or save, so leaving edit mode can roll the selection
 * back.
 */
package au.com.dravalix.dravalix.ui.myaccount.employmentdetails

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.customer.EditEmploymentBody
import au.com.dravalix.dravalix.core.model.request.AccountDetailsBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class EmploymentDetailsViewModel(
    private val sharedPrefManager: SharedPrefManager,
    private val isArrears: Boolean?
) : ViewModel() {

    private val _employmentDetailsState = MutableLiveData<EmploymentDetailsState>()
    val employmentDetailsState: LiveData<EmploymentDetailsState>
        get() = _employmentDetailsState
    /**
     * Every subscription is added here so that onCleared can dispose of all of them at once.
     */
    private val compositeDisposable = CompositeDisposable()
    private val _industryList: MutableLiveData<ArrayList<LookUp>> =
        MutableLiveData(
            arrayListOf()
        )
    val industryList: LiveData<ArrayList<LookUp>>
        get() = _industryList

    var industry: LookUp? = null
    var accountDetails = MutableLiveData<AccountDetailsBody>()
    private var editMode = false
    /**
     * The sector id last confirmed by the server, from a successful fetch or save; editMode reads
     * it when edit mode is switched off.
     */
    private var savedSectorId: Int? = null

    init {
        sharedPrefManager.getLookupCollection().employmentSectors.toCollection(
            ArrayList()
        ).also {
            _industryList.value = it
        }
    }

    fun fetchEmploymentDetails() {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().getEmploymentDetails(
                sharedPrefManager.getUserDetails()?.customerId
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _employmentDetailsState.value = EmploymentDetailsState.Loading }
                .subscribe({ response ->
                    accountDetails.value = response
                    savedSectorId = response.employerSectorId
                    // If the id is null or matches no lookup key, industry becomes null and
                    // Default carries null.
                    setIndustryValue(response.employerSectorId)
                    _employmentDetailsState.value = EmploymentDetailsState.Default(industry)
                }, {
                    _employmentDetailsState.value =
                        EmploymentDetailsState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * Searches the lookup collection in SharedPrefManager rather than _industryList and takes the
     * first entry whose key equals the id.
     */
    private fun setIndustryValue(employmentSectorId: Int?) {
        industry = sharedPrefManager.getLookupCollection().employmentSectors.firstOrNull {
            it.key == employmentSectorId
        }
    }

    fun onSelectedIndustry(index: Int) {
        // The index must lie within the list, because an index outside it makes get throw
        // IndexOutOfBoundsException.
        industry = _industryList.value?.get(index)
        _employmentDetailsState.value = EmploymentDetailsState.WorkNumber(shouldShowWorkNumber())
    }

    /**
     * Only sector keys 11020 and 11030 show the work number, and a null industry gives false.
     */
    private fun shouldShowWorkNumber(): Boolean {
        return industry?.key == INDUSTRY_MANUFACTURING_TRADES_AND_SERVICES || industry?.key == INDUSTRY_TRADES_AND_CONSTRUCTION
    }

    /**
     * Each call flips the flag, so a second call returns to view mode.
     */
    fun editMode() {
        editMode = !editMode
        _employmentDetailsState.value = if (editMode) {
            EmploymentDetailsState.EditMode
        } else {
            // Cancelling edit mode without saving restores the sector from the last fetched or
            // saved details, discarding any pick made through onSelectedIndustry; before a fetch
            // or save succeeds the id passed is null.
            setIndustryValue(savedSectorId)
            EmploymentDetailsState.Default(industry)
        }
    }

    fun onSaveChanges(employerName: String? = null, workPhone: String? = null) {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().editEmployment(
                EditEmploymentBody(
                    customerId = sharedPrefManager.getUserDetails()?.customerId,
                    employerName = employerName,
                    employmentSectorId = industry?.key,
                    employerPhoneNo = workPhone
                )
            ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _employmentDetailsState.value = EmploymentDetailsState.Loading }
                .subscribe({
                    editMode = false
                    // Makes the submitted sector the rollback point for later cancels. For
                    // example, picking key 11030 and saving means a later cancel restores 11030.
                    savedSectorId = industry?.key
                    _employmentDetailsState.value = EmploymentDetailsState.DetailsUpdated(industry)
                }, {
                    _employmentDetailsState.value =
                        EmploymentDetailsState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops late responses from updating LiveData after the ViewModel is gone.
        compositeDisposable.clear()
    }

    fun getIsEditMode(): Boolean = editMode

    companion object {
        private const val INDUSTRY_MANUFACTURING_TRADES_AND_SERVICES = 11020
        private const val INDUSTRY_TRADES_AND_CONSTRUCTION = 11030
    }
}
