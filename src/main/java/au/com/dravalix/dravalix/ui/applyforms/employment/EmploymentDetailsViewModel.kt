/*
 * Backs the employment-details step of a loan application form. It loads the status, industry and
 * tenure choices from the lookup collection in shared preferences and restores earlier answers
 * from the form's employment body. It exposes screen state through LiveData. Selections arrive as
 * list indexes and update the current picks and the field-visibility flags. On continue, the
 * inputs are validated and then either POSTed, PATCHed or handed back unchanged through an Exit
 * state. For repeat applications that lack an applicationId, personal details are posted first to
 * obtain one, and only then are the employment details submitted.
 */
package au.com.dravalix.dravalix.ui.applyforms.employment

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.data.AppsflyerManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.AppsFlyerData
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPatchBody
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPostBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Both flags are nullable and are compared against exact values, so a null updateCreditLimit
 * behaves as false. A null confirmMode fails the `confirmMode == false` test in doSubmit, so the
 * POST path is skipped.
 */
class EmploymentDetailsViewModel(
    val sharedPrefManager: SharedPrefManager,
    var loanApplicationForm: LoanApplicationForm?,
    private val confirmMode: Boolean? = false,
    private val updateCreditLimit: Boolean? = false
) : ViewModel() {

    private val _employmentDetailsState = MutableLiveData<EmploymentDetailsState>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Becomes false only after a successful POST, so every later continue on this instance sends a
     * PATCH instead.
     */
    private var firstSubmission = true

    /**
     * The three lists are filled once in init, and the selection callbacks index straight into
     * them.
     */
    private val employmentStatusSelectionList = MutableLiveData<ArrayList<LookUp>>(ArrayList())
    val employmentSelectionList: LiveData<ArrayList<LookUp>>
        get() = employmentStatusSelectionList

    private val _industrySelectionList = MutableLiveData<ArrayList<LookUp>>(ArrayList())
    val industrySelectionList: LiveData<ArrayList<LookUp>>
        get() = _industrySelectionList

    private val _tenureSelectionList = MutableLiveData<ArrayList<LookUp>>(ArrayList())
    val tenureSelectionList: LiveData<ArrayList<LookUp>>
        get() = _tenureSelectionList

    val applicationEmploymentDetailsState: LiveData<EmploymentDetailsState>
        get() = _employmentDetailsState

    /**
     * A null employmentStatus means nothing is chosen yet, and shouldHaveEmploymentDetails treats
     * that as employed.
     */
    private var employmentStatus: LookUp? = null
    private var industry: LookUp? = null
    private var tenure: LookUp? = null
    private var companyName: String? = null
    private var workNumber: String? = null


    init {
        val lookupCollection = sharedPrefManager.getLookupCollection()
        employmentStatusSelectionList.value = lookupCollection.employmentStatuses.toCollection(ArrayList<LookUp>())
        _industrySelectionList.value = lookupCollection.employmentSectors.toCollection(ArrayList<LookUp>())
        _tenureSelectionList.value = lookupCollection.employmentLengths.toCollection(ArrayList<LookUp>())

        Log.d(TAG, "@Employment loanApplicationForm? $loanApplicationForm")

        // Saved ids are matched against lookup keys; if a saved id has no match, firstOrNull
        // leaves that selection null and the field empty.
        loanApplicationForm?.employmentDetailsPostBody?.run {
            employmentStatus = sharedPrefManager.getLookupCollection().employmentStatuses.firstOrNull { it.key == statusId }
            industry = sharedPrefManager.getLookupCollection().employmentSectors.firstOrNull { it.key == sectorId }
            tenure = sharedPrefManager.getLookupCollection().employmentLengths.firstOrNull { it.key == lengthId }
            companyName = employerName
            workNumber = employerPhoneNo
        }

        // Only this first emission carries the restored values; later AutoFillFields emissions
        // pass just the visibility flags.
        _employmentDetailsState.value = EmploymentDetailsState.AutoFillFields(
            employmentStatus = employmentStatus?.value,
            industry = industry?.value,
            tenure = tenure?.value,
            companyName = companyName,
            workNumber = workNumber,
            showWorkDetails = shouldHaveEmploymentDetails(),
            showWorkPhoneNumber = shouldShowWorkNumber()
        )

        Console.log("updateCreditLimit? $updateCreditLimit")
    }

    /**
     * A null index clears the status but emits no state, so the visible fields keep their last
     * flags. ArrayList.get throws IndexOutOfBoundsException for an index outside the list.
     */
    fun onEmploymentStatusSelected(index: Int? = null) {
        if (index == null) employmentStatus = null
        index?.let {
            employmentStatus = employmentStatusSelectionList.value?.get(it)

            _employmentDetailsState.value = EmploymentDetailsState.AutoFillFields(
                showWorkDetails = shouldHaveEmploymentDetails(),
                showWorkPhoneNumber = shouldShowWorkNumber()
            )
        }
    }

    /**
     * Changing the industry can toggle whether the work phone field is shown, so the flags are
     * re-emitted.
     */
    fun onIndustrySelected(index: Int) {
        industry = _industrySelectionList.value?.get(index)

        _employmentDetailsState.value = EmploymentDetailsState.AutoFillFields(
            showWorkDetails = shouldHaveEmploymentDetails(),
            showWorkPhoneNumber = shouldShowWorkNumber()
        )
    }

    /**
     * Tenure affects no visibility rule, so no state is emitted here.
     */
    fun onTenureSelected(index: Int? = null) {
        if (index == null) tenure = null
        index?.let {
            tenure = _tenureSelectionList.value?.get(it)
        }
    }

    /**
     * Example: a status key of 22004 returns false and hides the work fields, while a null status
     * returns true because null differs from both constants.
     */
    private fun shouldHaveEmploymentDetails(): Boolean {
        val statusId = employmentStatus?.key

        return (statusId != STATUS_CENTRELINK && statusId != STATUS_UNEMPLOYED)
    }

    /**
     * Example: an industry key of 11030 returns true; any other key, or no industry, returns
     * false.
     */
    private fun shouldShowWorkNumber(): Boolean {
        val sectorId = industry?.key

        return sectorId == INDUSTRY_MANUFACTURING_TRADES_AND_SERVICES || sectorId == INDUSTRY_TRADES_AND_CONSTRUCTION
    }

    /**
     * Loading is emitted on subscribe. On success the form absorbs the response before Proceed, so
     * the next screen sees any ids the server returned. If the form is null, no Proceed follows
     * the Loading state.
     */
    private fun postEmploymentDetails(postBody: EmploymentDetailsPostBody) {
        compositeDisposable.add(
            ApiClient().securedApiInterface.postEmploymentDetailsV2(postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _employmentDetailsState.value = EmploymentDetailsState.Loading
                }
                .subscribe(
                    { loanApplicationResponse ->
                        firstSubmission = false
                        loanApplicationForm?.updateFromResponse(loanApplicationResponse)
                        loanApplicationForm?.let {
                            _employmentDetailsState.value = EmploymentDetailsState.Proceed(it)
                        }
                    },
                    { e: Throwable ->
                        _employmentDetailsState.value = EmploymentDetailsState.Error(ErrorHelper.getErrorMessage(e))
                    }
                )
        )
    }

    /**
     * Unlike the POST path, the response is not merged into the form; Proceed carries the form as
     * it already stands.
     */
    private fun patchEmploymentDetails(requestBody: EmploymentDetailsPatchBody) {
        compositeDisposable.add(
            ApiClient().securedApiInterface.patchEmploymentDetailsV2(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _employmentDetailsState.value = EmploymentDetailsState.Loading
                }
                .subscribe(
                    { _employmentDetailsState.value = loanApplicationForm?.let { EmploymentDetailsState.Proceed(it) } },
                    { e: Throwable ->
                        _employmentDetailsState.value = EmploymentDetailsState.Error(ErrorHelper.getErrorMessage(e))
                    }
                )
        )
    }

    private fun isCompanyNameValid(companyName: String?): Boolean {
        return !companyName.isNullOrBlank()
    }

    /**
     * Checks the trimmed length of the workNumber field, which doSubmit sets to this same input
     * just before calling. Example: "0412345678" has length 10 and passes, while "0412 345 678"
     * trims to length 12 and yields R.string.error_ten_digits.
     */
    private fun getWorkNumberError(workPhoneNum: String?): Int? {
        return when {
            workPhoneNum.isNullOrBlank() || workNumber?.trim()?.length != WORK_NUMBER_LENGTH -> R.string.error_ten_digits
            else -> null
        }
    }

    fun onContinue(cName: String, workPhoneNum: String) {
        // A repeat application has no applicationId yet, so a PersonalDetailsPost call
        // is made first to receive one before the employment details are submitted
        Console.log("##### @Employment original app id??? ${loanApplicationForm?.applicationId} #####")
        // Only a repeat application with no applicationId goes through createPersonalFromRepeat.
        // There, doSubmit runs only from its success callback, so a failed personal-details call
        // shows Error and submits nothing.
        if (loanApplicationForm?.loanApplicationType == LoanApplicationType.REPEAT) {
            if (loanApplicationForm?.applicationId == null) {
                createPersonalFromRepeat {
                    Console.log("##### newly created app id: ${loanApplicationForm?.applicationId} #####")
                    doSubmit(cName, workPhoneNum)
                }
            } else {
                doSubmit(cName, workPhoneNum)
            }
        } else {
            doSubmit(cName, workPhoneNum)
        }
    }

    /**
     * The raw inputs are stored first because the validation and body-building steps below read
     * the fields, not the parameters.
     */
    private fun doSubmit(cName: String, workPhoneNum: String) {
        companyName = cName
        workNumber = workPhoneNum

        val employmentStatusError = employmentStatus == null
        // Industry, tenure, company name and work number are required only when
        // shouldHaveEmploymentDetails holds. The work number is further required only when
        // shouldShowWorkNumber also holds.
        val industryError = (industry == null && shouldHaveEmploymentDetails())
        val tenureError = tenure == null && shouldHaveEmploymentDetails()
        val companyNameError =
            if (isCompanyNameValid(companyName) || !shouldHaveEmploymentDetails()) null else R.string.error_company_name
        val workNumberError =
            if (!shouldHaveEmploymentDetails() || !shouldShowWorkNumber()) null else getWorkNumberError(workNumber)

        // Any single failure emits InvalidFields with every flag and message together and stops
        // before any network call.
        if (employmentStatusError || industryError || tenureError || companyNameError != null || workNumberError != null) {
            _employmentDetailsState.value = EmploymentDetailsState.InvalidFields(
                employmentStatus = employmentStatusError,
                industry = industryError,
                tenure = tenureError,
                companyName = companyNameError,
                workNumber = workNumberError
            )

            return
        }

        // A body is created when none was restored, so both paths fill the same object stored on
        // the form.
        if (loanApplicationForm?.employmentDetailsPostBody == null) {
            loanApplicationForm?.employmentDetailsPostBody = EmploymentDetailsPostBody()
        }

        // Fields that do not apply are nulled rather than left stale. Example: switching to status
        // 22005 clears the employer name, phone, length and sector that an earlier employed answer
        // had set.
        loanApplicationForm?.employmentDetailsPostBody?.run {
            applicationId = loanApplicationForm?.applicationId
            statusId = employmentStatus?.key
            employerName = if (!shouldHaveEmploymentDetails()) null else companyName
            employerPhoneNo = if (!shouldHaveEmploymentDetails() || !shouldShowWorkNumber()) null else workNumber
            lengthId = if (!shouldHaveEmploymentDetails()) null else tenure?.key
            sectorId = if (!shouldHaveEmploymentDetails()) null else industry?.key
        }

        // With no form there is nothing to send, so the method ends silently.
        val postBody = loanApplicationForm?.employmentDetailsPostBody ?: return

        if (updateCreditLimit == true) { // UCL - use Exit state instead of submitting
            loanApplicationForm?.let {
                _employmentDetailsState.value = EmploymentDetailsState.Exit(it)
            }
        } else if (firstSubmission && confirmMode == false) {
            postEmploymentDetails(postBody)
        } else {
            // The PATCH body identifies the customer from the stored user details rather than by
            // applicationId.
            val patchBody = EmploymentDetailsPatchBody(
                customerId = sharedPrefManager.getUserDetails()?.customerId,
                employerName = postBody.employerName,
                statusId = postBody.statusId,
                sectorId = postBody.sectorId,
                lengthId = postBody.lengthId,
                employerPhoneNo = postBody.employerPhoneNo
            )

            patchEmploymentDetails(patchBody)
        }
    }

    /**
     * Called for repeat applications without an applicationId when users continue past
     * the employment page, so that an applicationId is received first.
     */
    private fun createPersonalFromRepeat(onSubscribeResult: (() -> Unit)? = null) {
        // If the form has no personal-details body, no request is made and the callback never
        // runs, so onContinue then has no visible effect.
        loanApplicationForm?.personalDetailsPostBody?.run {

            customerId = sharedPrefManager.getUserDetails()?.customerId
            type = loanApplicationForm?.productType?.code
            leadSourceId = "16"
            mediaSource = sharedPrefManager.getSourceId()
            campaignId = sharedPrefManager.getCampaignId()

            // AppsFlyer attribution is attached only when a source id is stored.
            if (sharedPrefManager.getSourceId() != null) {
                appsFlyerData = AppsFlyerData(
                    appsFlyerId = AppsflyerManager.getInstance().getAppsFlyerId().toString(),
                    campaignId = sharedPrefManager.getCampaignId().toString(),
                    mediaSource = sharedPrefManager.getSourceId().toString()
                )
            }

            // Sends this same personal-details body, with the fields just set, as the request.
            compositeDisposable.add(
                ApiClient().securedApiInterface.postPersonalDetailsV2(this)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        _employmentDetailsState.value = EmploymentDetailsState.Loading
                    }
                    .subscribe(
                        { loanApplicationResponse ->
                            loanApplicationForm?.updateFromResponse(loanApplicationResponse)

                            // Runs after updateFromResponse, so doSubmit reads the newly issued
                            // applicationId.
                            onSubscribeResult?.invoke()
                        },
                        { e: Throwable ->
                            _employmentDetailsState.value = EmploymentDetailsState.Error(ErrorHelper.getErrorMessage(e))
                        }
                    )
            )
        }
    }

    /**
     * Passes back the current applicationId, which can be null if none has been issued yet.
     */
    fun onBackPressed(getAppIdCallback: ((String?) -> Unit)? = null) {
        getAppIdCallback?.invoke(loanApplicationForm?.applicationId)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing the disposables drops in-flight requests, so their callbacks cannot write state
        // after the view model is gone.
        compositeDisposable.clear()
    }

    fun isRepeatApplication(): Boolean{
         return loanApplicationForm?.loanApplicationType == LoanApplicationType.REPEAT
    }

    fun isUcl(): Boolean {
        return updateCreditLimit == true
    }

    /**
     * The status and industry constants are compared against LookUp keys in the two visibility
     * rules.
     */
    companion object {
        private const val STATUS_UNEMPLOYED = 22005
        private const val STATUS_CENTRELINK = 22004

        private const val INDUSTRY_MANUFACTURING_TRADES_AND_SERVICES = 11020
        private const val INDUSTRY_TRADES_AND_CONSTRUCTION = 11030

        /**
         * The exact trimmed length that getWorkNumberError accepts.
         */
        private const val WORK_NUMBER_LENGTH = 10

        private const val TAG = "MINE"
    }
}
