/*
 * Backs the additional-details step of a loan application. On creation it loads the marital,
 * dependant, residential and citizenship lookup lists from shared preferences and restores any
 * earlier selections from the form. The screen reports choices by list index. On continue, the
 * three required choices are checked, written into the form's personal-details body, and either
 * posted as new or patched onto an existing application. Every outcome reaches the screen through
 * one LiveData of AdditionalDetailsState, and pending requests are held in a CompositeDisposable
 * that is cleared with the view model.
 */
package au.com.dravalix.dravalix.ui.applyforms.additionaldetails

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.model.request.PersonalDetailsPostBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class AdditionalDetailsViewModel(val loanApplicationForm: LoanApplicationForm?): ViewModel() {

    private val sharedPrefManager = SharedPrefManager.getInstance()
    private val _additionalDetailsState = MutableLiveData<AdditionalDetailsState>()
    private val compositeDisposable = CompositeDisposable()
    private val appsFlyerData : AppsFlyerData? = AppsFlyerData(
        AppsflyerManager.getInstance().appsFlyerId.toString(),
        sharedPrefManager.campaignId.toString(),
        sharedPrefManager.sourceId.toString()
    )

    private val maritalStatusSelection = MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    private val dependantsSelection = MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    private val residentialSelection = MutableLiveData<ArrayList<LookUp>>(arrayListOf())
    private val citizenshipStatusSelection = MutableLiveData<ArrayList<LookUp>>(arrayListOf())

    private var maritalStatus: LookUp? = null
    private var dependants: LookUp? = null
    private var citizenshipStatus: LookUp? = null

    /**
     * While false, onContinue posts or patches based only on whether the form already has an
     * applicationId.
     */
    private var confirmMode: Boolean = false
    private var updateCreditLimit: Boolean = false

    companion object {
        private const val OTHER_ID = 22
        private const val TAG = " MINE"
        private const val MAX_SELECTED_LOAN_REASON = 3
    }

    /**
     * The lists must be filled before the selections are restored, because the selection callbacks
     * later index into these same lists.
     */
    init{
        val lookupCollection = sharedPrefManager.lookupCollection
        maritalStatusSelection.value = lookupCollection.maritalStatusTypes.toCollection(ArrayList())
        dependantsSelection.value = lookupCollection.dependentTypes.toCollection(ArrayList())
        residentialSelection.value = lookupCollection.residentialStatuses.toCollection(ArrayList())
        citizenshipStatusSelection.value = lookupCollection.citizenshipStatuses.toCollection(ArrayList())

        loanApplicationForm?.personalDetailsPostBody?.apply {
            // A stored id is matched to a lookup entry by key. For example, maritalStatusId 2
            // picks the entry whose key is 2. If no key matches, the field stays null and
            // onContinue will flag it as missing.
            maritalStatus = sharedPrefManager.lookupCollection.maritalStatusTypes.firstOrNull {it.key == maritalStatusId}
            dependants = sharedPrefManager.lookupCollection.dependentTypes.firstOrNull {it.key == dependentsTypeId}
            citizenshipStatus = sharedPrefManager.lookupCollection.citizenshipStatuses.firstOrNull {it.key == citizenshipId}
        }
        // Only an existing application triggers an autofill. Any field without a matching lookup
        // is passed as a null value.
        if (loanApplicationForm?.applicationId != null) _additionalDetailsState.value = AdditionalDetailsState.AutoFillFields(maritalStatus?.value, dependants?.value, citizenshipStatus?.value)

        Log.d(TAG, "@additional info loanApplicationForm? $loanApplicationForm")
    }

    val maritalStatusList: LiveData<ArrayList<LookUp>> = maritalStatusSelection

    val dependantsList: LiveData<ArrayList<LookUp>> = dependantsSelection

    val residentialStatusList: LiveData<ArrayList<LookUp>> = residentialSelection

    val citizenshipStatusList: LiveData<ArrayList<LookUp>> = citizenshipStatusSelection

    val applicationPersonalDetailsState: LiveData<AdditionalDetailsState>
        get() = _additionalDetailsState

    fun onContinue() {

        // All three checks run before anything else, so InvalidFields can report every missing
        // choice at once, with null meaning that field is fine.
        val error1 = if (maritalStatus == null) R.string.error_marital_status else null
        val error2 = if (dependants == null) R.string.error_dependants else null
        val error3 = if (citizenshipStatus == null) R.string.error_citizenship_status else null

        if (error1 == null && error2 == null && error3 == null) {
            // If the form or its body is null, nothing is sent and no state is emitted.
            loanApplicationForm?.personalDetailsPostBody?.apply {
                customerId = sharedPrefManager.userDetails?.customerId
                type = loanApplicationForm.productType.code
                leadSourceId = "16"
                maritalStatusId = maritalStatus?.key
                dependentsTypeId = dependants?.key
                citizenshipId = citizenshipStatus?.key
                mediaSource = sharedPrefManager.sourceId
                campaignId = sharedPrefManager.campaignId

                // A null first address line is sent as an empty string rather than left null.
                if(addressLine1 == null) addressLine1 = ""
                // The tracking data is attached only when a source id has been stored.
                if (sharedPrefManager.sourceId != null) { //Appsflyer data
                    appsFlyerData = AppsFlyerData(
                        AppsflyerManager.getInstance().appsFlyerId.toString(),
                        sharedPrefManager.campaignId.toString(),
                        sharedPrefManager.sourceId.toString())
                }

                // A new application is posted; an existing one (or confirm mode) is patched
                if(!confirmMode && loanApplicationForm.applicationId.isNullOrEmpty()) postPersonalDetailsBody(this)
                else editPersonalDetailsBody(this)
            }
        } else {
            // For example, if only dependants is unset, InvalidFields receives (null, the
            // dependants error, null).
            _additionalDetailsState.value = AdditionalDetailsState.InvalidFields(error1, error2, error3)
        }
    }

    fun onMaritalStatusSelected(index: Int) {
        // The index is a position in the list shown on screen. An index outside the list throws,
        // while a null list leaves the selection null.
        maritalStatus = maritalStatusSelection.value?.get(index)
    }

    fun onDependantsSelected(index: Int) {
        dependants = dependantsSelection.value?.get(index)
    }

    fun onCitizenshipStatusSelected(index: Int) {
        citizenshipStatus = citizenshipStatusSelection.value?.get(index)
    }

    /**
     * Loading is emitted as the subscription starts. The request then runs on the IO scheduler,
     * and its result is handled on the main thread.
     */
    private fun postPersonalDetailsBody(data: PersonalDetailsPostBody) {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .postPersonalDetailsV2(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {_additionalDetailsState.value = AdditionalDetailsState.Loading}
                .subscribe(
                    { response ->
                        loanApplicationForm?.updateFromResponse(response)
                        // The response is merged into the form before Proceed is emitted, so the
                        // next step receives the updated form, including any new application id.
                        if (loanApplicationForm != null) _additionalDetailsState.value = AdditionalDetailsState.Proceed(loanApplicationForm)
                    },
                    { error -> _additionalDetailsState.value = AdditionalDetailsState.Error(ErrorHelper.getErrorMessage(error))}
                )
        )

    }

    /**
     * Unlike the post, the patch response is not read. Proceed carries the form exactly as it was
     * sent.
     */
    private fun editPersonalDetailsBody(data: PersonalDetailsPostBody) {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .patchApplicationPersonalDetails(data)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {_additionalDetailsState.value = AdditionalDetailsState.Loading}
                .subscribe(
                    {
                        if (loanApplicationForm != null) _additionalDetailsState.value = AdditionalDetailsState.Proceed(loanApplicationForm)
                    },
                    { error -> _additionalDetailsState.value = AdditionalDetailsState.Error(ErrorHelper.getErrorMessage(error))}
                )
        )
    }

    /**
     * The caller gets the current application id, which is null when nothing has been posted yet.
     */
    fun onBackPressed(getAppIdCallback: ((String?) -> Unit)? = null) {
        getAppIdCallback?.invoke(loanApplicationForm?.applicationId)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any request still in flight, so its callbacks cannot update state
        // after the view model is gone.
        compositeDisposable.clear()
    }
}
