/*
 * Backs an employment-details step of a loan application. It loads status, sector and length
 * choices from the lookup collection in SharedPrefManager and restores earlier answers from the
 * form's post body. It also fetches the one-debt application to expose a DebtConsolidation and
 * whether extra funds were requested. Selections change which inputs apply and are pushed as state
 * through LiveData. On continue, doSubmit validates the input, writes the answers into
 * loanApplicationForm, and posts the details until a post succeeds, then patches them afterwards.
 * Every request is held in one CompositeDisposable that is cleared with the ViewModel.
 */
package au.com.dravalix.dravalix.ui.onedebt.employment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPatchBody
import au.com.dravalix.dravalix.core.model.request.EmploymentDetailsPostBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * loanApplicationForm is shared state: doSubmit writes into its employmentDetailsPostBody, and a
 * successful post refreshes it from the response before Proceed hands it on.
 */
class ApplicationEmploymentDetailsViewModelV2(
        val sharedPrefManager: SharedPrefManager,
        var loanApplicationForm: LoanApplicationForm
) : ViewModel() {

    companion object {

        private const val TAG = "MINE"
        /**
         * Required trimmed length of the work number; getWorkNumberError returns
         * R.string.error_ten_digits for any other length.
         */
        private const val WORK_NUMBER_LENGTH = 10

        //@formatter:off
        private const val INDUSTRY_MANUFACTURING_TRADES_AND_SERVICES = 11020
        private const val INDUSTRY_TRADES_AND_CONSTRUCTION = 11030
        private const val STATUS_CENTRELINK = 22004
        private const val STATUS_UNEMPLOYED = 22005
        //@formatter:on
    }

    private val _employmentDetailsState by lazy { MutableLiveData<ApplicationEmploymentDetailsStateV2>() }
    /**
     * Set true only when the one-debt request succeeds with additionFundsRequested above zero; it
     * never goes back to false.
     */
    private var hasRequestFunds: Boolean = false
    private val compositeDisposable by lazy { CompositeDisposable() }
    /**
     * Chooses post over patch in doSubmit; only a successful post clears it, so a failed post
     * leaves the next submit posting again.
     */
    private var firstSubmission: Boolean = true

    private lateinit var _tenureSelectionList: MutableLiveData<ArrayList<LookUp>>
    private lateinit var employmentStatusSelectionList: MutableLiveData<ArrayList<LookUp>>
    private lateinit var _industrySelectionList: MutableLiveData<ArrayList<LookUp>>

    private var employmentStatus: LookUp? = null
    private var tenure: LookUp? = null
    private var industry: LookUp? = null

    private var companyName: String? = null
    private var workNumber: String? = null

    private val _debtConsolidation by lazy { MutableLiveData<DebtConsolidation>() }


    val applicationEmploymentDetailsState: LiveData<ApplicationEmploymentDetailsStateV2>
        get() = _employmentDetailsState

    val employmentSelectionList: LiveData<ArrayList<LookUp>>
        get() = employmentStatusSelectionList

    val industrySelectionList: LiveData<ArrayList<LookUp>>
        get() = _industrySelectionList

    val tenureSelectionList: LiveData<ArrayList<LookUp>>
        get() = _tenureSelectionList

    val debtConsolidation: LiveData<DebtConsolidation>
        get() = _debtConsolidation


    init {
        // Each list starts empty and is then filled from the lookup collection; the public getters
        // read these, so they must be assigned before any access.
        employmentStatusSelectionList = MutableLiveData<ArrayList<LookUp>>(ArrayList())
        _industrySelectionList = MutableLiveData<ArrayList<LookUp>>(ArrayList())
        _tenureSelectionList = MutableLiveData<ArrayList<LookUp>>(ArrayList())

        val lookupCollection = sharedPrefManager.lookupCollection
        employmentStatusSelectionList.value = lookupCollection.employmentStatuses.toCollection(ArrayList<LookUp>())
        _industrySelectionList.value = lookupCollection.employmentSectors.toCollection(ArrayList<LookUp>())
        _tenureSelectionList.value = lookupCollection.employmentLengths.toCollection(ArrayList<LookUp>())


        val lApp =  loanApplicationForm

        // Restores a previous answer by matching stored ids against lookup keys; an id with no
        // match leaves that selection null.
        lApp.employmentDetailsPostBody?.let { body ->
            employmentStatus = sharedPrefManager.lookupCollection.employmentStatuses.find { it.key == body.statusId }
            industry = sharedPrefManager.lookupCollection.employmentSectors.find { it.key == body.sectorId }
            tenure = sharedPrefManager.lookupCollection.employmentLengths.find { it.key == body.lengthId }
            companyName = body.employerName
            workNumber = body.employerPhoneNo
        }

        // Subscribing sets Loading; the AutoFillFields value assigned next replaces it, so the
        // restored fields and visibility flags are what the screen holds until the request fails
        // or ends.
        requestOneDebtApplication()

        _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.AutoFillFields(employmentStatus?.value,industry?.value,tenure?.value,companyName,workNumber,shouldHaveEmploymentDetails(),shouldShowWorkNumber())

        Console.log("loanApplication ${lApp}")
    }

    /**
     * A null index clears the status without emitting state; an index reads from the status list
     * and throws if out of range.
     */
    fun onEmploymentStatusSelected(index: Int? = null) {
        if (index == null) {
            employmentStatus = null
        }
        else {
            employmentStatus = employmentStatusSelectionList.value?.get(index)
            // Only the two flags matter here: the null text values carry no fill data, and the
            // flags recompute which inputs are shown for the new status.
            _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.AutoFillFields(null,null,null,null,null,shouldHaveEmploymentDetails(),shouldShowWorkNumber())
        }
    }

    fun onIndustrySelected(index:Int) {
        industry = _industrySelectionList.value?.get(index)
        _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.AutoFillFields(null,null,null,null,null,shouldHaveEmploymentDetails(),shouldShowWorkNumber())

    }
    /**
     * Tenure changes no visibility, so neither branch emits state.
     */
    fun onTenureSelected(index: Int? = null) {
        if (index == null) {
            tenure = null
        }
        else{
            tenure = _tenureSelectionList.value?.get(index)
        }
    }

    /**
     * True when no status is chosen or its key is neither of the two status keys; a status keyed
     * STATUS_UNEMPLOYED gives false, so industry, tenure, company and phone are neither required
     * nor sent.
     */
    private fun shouldHaveEmploymentDetails(): Boolean {
        return (employmentStatus == null || employmentStatus?.key != STATUS_CENTRELINK)
                && (employmentStatus == null || employmentStatus?.key != STATUS_UNEMPLOYED)
    }

    private fun shouldShowWorkNumber(): Boolean {

        // True only for an industry keyed to one of the two industry constants; with no industry
        // chosen the work number stays hidden.
        industry?.let {
            return(it.key == INDUSTRY_MANUFACTURING_TRADES_AND_SERVICES|| it.key == INDUSTRY_TRADES_AND_CONSTRUCTION)
        }

        return false
    }

    private fun postEmploymentDetails(postBody: EmploymentDetailsPostBody) {
        val disposable = ApiClient().securedApiInterface.postEmploymentDetailsV2(postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.Loading }
                .subscribe({
                    // Marks the details as created so later submits patch; the form is updated
                    // from the response before Proceed hands it on.
                    firstSubmission = false
                    loanApplicationForm.updateFromResponse(it)
                    _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.Proceed(loanApplicationForm)
                },
                {
                    // Any failure becomes an Error state carrying ErrorHelper's message, and both
                    // the form and firstSubmission stay unchanged.
                    val errMsg = ErrorHelper.getErrorMessage(it)
                    _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.Error(errMsg)
                })

        compositeDisposable.add(disposable)
    }

    private fun patchEmploymentDetails(requestBody: EmploymentDetailsPatchBody) {

        val disposable = ApiClient().securedApiInterface.patchEmploymentDetailsV2(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.Loading }
                .subscribe({
                    // Proceeds with loanApplicationForm as doSubmit left it; the patch response is
                    // not read.
                    _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.Proceed(loanApplicationForm)
                },{
                    val errMsg = ErrorHelper.getErrorMessage(it)
                    _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.Error(errMsg)
                })

        compositeDisposable.add(disposable)
    }

    private fun isCompanyNameValid(companyName: String?): Boolean {
        return (!companyName.isNullOrBlank())
    }

    private fun getWorkNumberError(workPhoneNum: String?): Int? {

        // The blank check reads the parameter, while the length check reads the workNumber field,
        // which doSubmit sets from the same argument just before; for example, "123 456 7890"
        // trims to 12 characters and fails.
        if (workPhoneNum.isNullOrBlank() || workNumber?.trim()?.length != WORK_NUMBER_LENGTH) {
            return R.string.error_ten_digits
        }

        return null
    }


    fun onContinue(cName:String,workPhoneNum:String) {
        doSubmit(cName,workPhoneNum)
    }

    private fun requestOneDebtApplication(){
        // Fetched by the application id as text; the result feeds hasRequestFunds and the
        // debtConsolidation LiveData, while a failure reuses the shared Error state.
        val disposable = ApiClient().securedApiInterface.getOneDebtApplication(loanApplicationForm.applicationId.toString())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.Loading }
                .subscribe({
                    val oneDebtApp = it.additionFundsRequested
                    // A null or zero amount leaves hasRequestFunds false, so 0.0 does not count as
                    // a request.
                    if (oneDebtApp != null && oneDebtApp > 0.0) {
                        hasRequestFunds = true
                    }

                    val consolidation = DebtConsolidation(it.additionFundsRequested.toString(),it.applicationId,it.customerDebts,null,null)
                    consolidation.requestedDuration = it.requestedDurationInt
                    _debtConsolidation.value = consolidation

                },{
                    val errMsg = ErrorHelper.getErrorMessage(it)
                    _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.Error(errMsg)
                })

        compositeDisposable.add(disposable)

    }
    /**
     * Reads false until the one-debt request has succeeded, so callers before then see no request.
     */
    fun hasRequestedAdditionalFunds(): Boolean {
        return hasRequestFunds
    }


    /**
     * Stores the typed text first so the checks and any later submit use it, then validates; any
     * error emits InvalidFields and returns before the form is touched.
     */
    private fun doSubmit(cName:String,workPhoneNum:String) {
        companyName = cName
        workNumber = workPhoneNum
        // Status is always required; the other fields are required only while
        // shouldHaveEmploymentDetails holds, and the work number only when shouldShowWorkNumber
        // also holds.
        val employmentStatusError = employmentStatus == null
        val industryError = industry == null  && shouldHaveEmploymentDetails()
        val tenureError = tenure == null && shouldHaveEmploymentDetails()
        val companyNameError = if (!isCompanyNameValid(companyName) && shouldHaveEmploymentDetails())  R.string.error_company_name else null
        val workNumberError = if (shouldHaveEmploymentDetails() && shouldShowWorkNumber()) getWorkNumberError(workNumber) else null

        if (employmentStatusError || industryError || tenureError || companyNameError != null ||workNumberError != null) {
            _employmentDetailsState.value = ApplicationEmploymentDetailsStateV2.InvalidFields(employmentStatusError,industryError,tenureError,companyNameError,workNumberError)
            return
        }

        // Creates the body if absent, so the answers are kept on the shared form, whose post body
        // init reads to restore selections.
        if(loanApplicationForm.employmentDetailsPostBody == null) {
            loanApplicationForm.employmentDetailsPostBody = EmploymentDetailsPostBody()
        }

        loanApplicationForm.employmentDetailsPostBody?.let { postBody ->
            postBody.applicationId =  loanApplicationForm.applicationId
            postBody.statusId = employmentStatus?.key
            // Fields that don't apply are written as null, clearing any value kept from an earlier
            // status.
            postBody.employerName = if (shouldHaveEmploymentDetails()) companyName else null
            postBody.employerPhoneNo = if (shouldHaveEmploymentDetails() && shouldShowWorkNumber()) workNumber else null
            postBody.lengthId =  if (shouldHaveEmploymentDetails()) tenure?.key else null
            postBody.sectorId = if (shouldHaveEmploymentDetails()) industry?.key else null

            if (firstSubmission) {
                // nothing has been submitted yet, so create the details with a post
                postEmploymentDetails(postBody)
            }
            else {
                // The patch copies the validated fields from the post body and adds customerId
                // from the stored user details, which may be null.
                val patchBody = EmploymentDetailsPatchBody(customerId = sharedPrefManager.userDetails?.customerId,
                        employerName = postBody.employerName, statusId = postBody.statusId, sectorId = postBody.sectorId, lengthId = postBody.lengthId, employerPhoneNo = postBody.employerPhoneNo)
                patchEmploymentDetails(patchBody)
            }
        }
    }


    fun onBackPressed(getAppIdCallback:((String?) -> Unit)? = null) {
        // Hands the application id to the caller if a callback is given; nothing else changes.
        getAppIdCallback?.let { it(loanApplicationForm.applicationId) }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every pending request so no callback writes state after the ViewModel is gone.
        compositeDisposable.clear()
    }
}
