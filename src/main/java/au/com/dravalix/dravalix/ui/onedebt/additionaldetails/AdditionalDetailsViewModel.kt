/*
 * Collects marital status, dependants and citizenship choices for a loan application and sends
 * them to the server as personal details. On construction it loads the dropdown options from the
 * lookup collection in SharedPrefManager and pre-selects any values already held in the form's
 * PersonalDetailsPostBody. The view reports picks by list index; onContinue either emits per-field
 * warnings or fills the shared post body and sends it. Results reach the view as
 * AdditionalDetailsState values through one LiveData. Requests are kept in a CompositeDisposable
 * that is cleared when the ViewModel is cleared.
 */
package au.com.dravalix.dravalix.ui.onedebt.additionaldetails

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

/**
 * confirmMode and updateCreditLimit are fixed at construction; confirmMode decides whether a
 * successful save ends in ConfirmChange or Proceed, and also forces the edit request over the
 * create request.
 */
class AdditionalDetailsViewModel(
        private val sharedPrefManager: SharedPrefManager,
        val loanApplicationForm: LoanApplicationForm,
        private val confirmMode: Boolean,
        private val updateCreditLimit: Boolean
) : ViewModel() {

    /**
     * Loading, AutoFillFields, InvalidFields, Proceed, ConfirmChange and Error are all published
     * here, so the view sees only the latest state.
     */
    private val _additionalDetailsState = MutableLiveData<AdditionalDetailsState>()

    /* Composite disposable collection. */
    private val compositeDisposable = CompositeDisposable()

    private val appsFlyerData = AppsFlyerData(
            AppsflyerManager.getInstance().appsFlyerId.toString(),
            sharedPrefManager.campaignId.toString(),
            sharedPrefManager.sourceId.toString()
    )

    /**
     * Each list starts empty and is replaced once in init; the selection handlers index into these
     * same lists, so the view's dropdown order must match them.
     */
    private val maritalStatusSelection = MutableLiveData<ArrayList<LookUp>>(ArrayList())
    private val dependantsSelection = MutableLiveData<ArrayList<LookUp>>(ArrayList())
    private val residentialSelection = MutableLiveData<ArrayList<LookUp>>(ArrayList())
    private val citizenshipStatusSelection = MutableLiveData<ArrayList<LookUp>>(ArrayList())

    /**
     * The current picks; null means nothing has been chosen yet, which onContinue treats as a
     * missing field.
     */
    private var maritalStatus: LookUp? = null
    private var dependants: LookUp? = null
    private var citizenshipStatus: LookUp? = null

    val maritalStatusList: LiveData<ArrayList<LookUp>> get() = maritalStatusSelection
    val dependantsList: LiveData<ArrayList<LookUp>> get() = dependantsSelection
    val residentialStatusList: LiveData<ArrayList<LookUp>> get() = residentialSelection
    val citizenshipStatusList: LiveData<ArrayList<LookUp>> get() = citizenshipStatusSelection

    /* View model communicates state changes through this */
    val applicationPersonalDetailsState: LiveData<AdditionalDetailsState> get() = _additionalDetailsState

    /**
     * The four option lists are filled first, then any earlier answers are matched against the
     * same lookup collection, so restored picks come from the lists the view shows.
     */
    init {
        /* Retrieve lookup data to populate fields with drop down values */
        sharedPrefManager.lookupCollection.apply {
            maritalStatusSelection.value = this.maritalStatusTypes.toCollection(ArrayList())
            dependantsSelection.value = this.dependentTypes.toCollection(ArrayList())
            residentialSelection.value = this.residentialStatuses.toCollection(ArrayList())
            citizenshipStatusSelection.value = this.citizenshipStatuses.toCollection(ArrayList())
        }

        /* Autofill previous inputs from existing personal details */
        loanApplicationForm.personalDetailsPostBody?.apply {
            // A key is matched to its LookUp entry; if no entry has that key, the pick stays null
            // and the field is treated as unanswered.
            maritalStatus = sharedPrefManager.lookupCollection.maritalStatusTypes.find { lookUp ->
                lookUp.key == maritalStatusId
            }
            dependants = sharedPrefManager.lookupCollection.dependentTypes
                    .find { lookUp -> lookUp.key == dependentsTypeId }
            citizenshipStatus = sharedPrefManager.lookupCollection.citizenshipStatuses.find { lookUp ->
                lookUp.key == citizenshipId
            }
        }

        // Autofill is only emitted for an application that already has an id. Each shown value may
        // still be null when its key was not found.
        if (loanApplicationForm.applicationId != null) {
            _additionalDetailsState.value = AdditionalDetailsState.AutoFillFields(
                    maritalStatus = maritalStatus?.value,
                    dependants = dependants?.value,
                    citizenship = citizenshipStatus?.value
            )
        }

        Log.d(TAG, "@additional info loanApplicationForm? $loanApplicationForm")
    }

    /**
     * Called when continue button is pressed
     * Handles the show/hide of warning text for areas that aren't provided
     * Aggregates all entered values and then proceeds to next section
     */
    fun onContinue() {
        /* Retrieve if any of the fields are empty to show required warning */
        val maritalStatusWarningText: Int? = if (maritalStatus == null) R.string.error_marital_status else null
        // Each field gets its own warning resource or null, so the view can flag only the fields
        // that are missing.
        val dependantsWarningText: Int? = if (dependants == null) R.string.error_dependants else null
        val citizenshipStatusWarningText: Int? = if (citizenshipStatus == null) R.string.error_citizenship_status else null

        /* If either one of the fields are invalid warn the user otherwise proceed */
        if (maritalStatusWarningText != null ||
                dependantsWarningText != null ||
                citizenshipStatusWarningText != null) {
            // With any warning present nothing is sent, and the picks are kept so the user can
            // complete the missing ones.
            _additionalDetailsState.value = AdditionalDetailsState.InvalidFields(
                    invalidMarital = maritalStatusWarningText,
                    invalidDependants = dependantsWarningText,
                    invalidCitizenship = citizenshipStatusWarningText
            )
        } else {
            /* Aggregate data and send request to server */
            loanApplicationForm.personalDetailsPostBody?.apply {
                // The selected values are written into the form's own post body object, so the
                // form carries the same data that is sent. If the form has no post body, this
                // block is skipped and no request is made.
                customerId = sharedPrefManager.getUserDetails()?.customerId
                type = loanApplicationForm.productType.code
                leadSourceId = "16"
                applicationTypeId = "87001"

                // Only the lookup keys are sent; the display values are used just for autofill.
                maritalStatusId = maritalStatus?.key
                dependentsTypeId = dependants?.key
                citizenshipId = citizenshipStatus?.key

                mediaSource = sharedPrefManager.sourceId
                campaignId = sharedPrefManager.campaignId

                // A null first address line is replaced with an empty string before the body is
                // sent.
                if (addressLine1 == null) addressLine1 = ""
                // The tracking data is rebuilt only when a source id is stored; otherwise the body
                // keeps whatever tracking data it already had.
                if (sharedPrefManager.sourceId != null) {
                    appsFlyerData = AppsFlyerData(
                            AppsflyerManager.getInstance().appsFlyerId.toString(),
                            sharedPrefManager.campaignId.toString(),
                            sharedPrefManager.sourceId.toString()
                    )
                }

                // The condition reduces to confirmMode or a non-empty application id. Examples:
                // confirmMode false with id "123" edits, confirmMode false with a null id posts a
                // new application, and confirmMode true always edits.
                if (confirmMode || (!confirmMode && !loanApplicationForm.applicationId.isNullOrEmpty())) {
                    editPersonalDetailsBody(this)
                } else {
                    postPersonalDetailsBody(this)
                }
            }
        }
    }

    /**
     * Called when item is selected within marital status selection field
     * @param index item that was selected within the internal array list
     */
    fun onMaritalStatusSelected(index: Int) {
        // The index must be within the option list; an index out of range makes ArrayList.get
        // throw.
        maritalStatus = maritalStatusSelection.value?.get(index)
    }

    /**
     * Called when item is selected within dependants selection field
     * @param index item that was selected within the internal array list
     */
    fun onDependantsSelected(index: Int) {
        dependants = dependantsSelection.value?.get(index)
    }

    /**
     * Called when item is selected within citizenship status selection field
     * @param index item that was selected within the internal array list
     */
    fun onCitizenshipStatusSelected(index: Int) {
        citizenshipStatus = citizenshipStatusSelection.value?.get(index)
    }

    /**
     * Send personal details post body to the server for a new application
     */
    private fun postPersonalDetailsBody(data: PersonalDetailsPostBody) {
        // The request runs on the IO scheduler and results are delivered on the main thread, where
        // LiveData.value may be set. Loading is emitted when the subscription starts.
        compositeDisposable.add(
                ApiClient().securedApiInterface
                        .postPersonalDetailsV2(data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { _additionalDetailsState.value = AdditionalDetailsState.Loading }
                        .subscribe({ applicationResponse ->
                            loanApplicationForm.updateFromResponse(applicationResponse)
                            // The form is updated from the create response first, so the Proceed
                            // state carries the server-assigned data to the next section.
                            _additionalDetailsState.value = AdditionalDetailsState.Proceed(loanApplicationForm)

                        }) { error ->
                            _additionalDetailsState.value = AdditionalDetailsState.Error(
                                    ErrorHelper.getErrorMessage(error)
                            )
                        }
        )
    }

    /**
     * Send updated personal details of an existing application to the server
     */
    private fun editPersonalDetailsBody(data: PersonalDetailsPostBody) {
        // The patch response body is not read and the form is not updated from it. Only success or
        // failure matters here.
        compositeDisposable.add(
                ApiClient().securedApiInterface
                        .patchApplicationPersonalDetails(data)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { _additionalDetailsState.value = AdditionalDetailsState.Loading }
                        .subscribe({
                            // In confirm mode a successful edit is reported as a change to
                            // confirm; otherwise the flow moves on just as after a new application
                            // is created.
                            if (confirmMode) {
                                _additionalDetailsState.value = AdditionalDetailsState.ConfirmChange(loanApplicationForm)
                            } else {
                                _additionalDetailsState.value = AdditionalDetailsState.Proceed(loanApplicationForm)
                            }

                        }) { error ->
                            _additionalDetailsState.value = AdditionalDetailsState.Error(
                                    ErrorHelper.getErrorMessage(error)
                            )
                        }
        )
    }

    /**
     * The callback receives the current application id, which may be null when no application was
     * created yet; a null callback makes this a log call only.
     */
    fun onBackPressed(getAppIdCallback: ((loanApplicationId: String?) -> Unit)? = null) {
        Log.d(TAG, "@back what is app id? ${loanApplicationForm.applicationId}")
        getAppIdCallback?.invoke(loanApplicationForm.applicationId)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any request still in flight, so its callbacks do not set state after
        // the ViewModel is gone.
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG = " MINE"
        private const val OTHER_ID = 22

        /**
         * Maximum amount of options you can select when picking your reason for loan
         */
        private const val MAX_SELECTED_LOAN_REASON = 3
    }
}
