/*
 * Drives the expense step of a loan application by collecting household expense fields, validating
 * them, writing them into the shared LoanApplicationForm and posting them to the API. All
 * UI-facing outcomes go through one ExpenseDetailsStateV2 LiveData, alongside streams for personal
 * expense defaults, rent visibility, learn-more info and rating. On creation it reads defaults
 * from SharedPrefManager, decides rent visibility from residential status and pre-fills the fields
 * if the form already holds a non-zero expense body. onContinue validates first and posts only
 * when every check passes. The server response is merged into the form and mapped to a declined,
 * repeat or proceed state.
 */
package au.com.dravalix.dravalix.ui.onedebt.expense

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.ApplyDefaults
import au.com.dravalix.dravalix.core.model.LearnMoreInfo
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.ExpenseDetailsBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Holds the passed-in form and mutates it in place, so values written here are visible to anything
 * else holding the same form instance.
 */
class ExpenseDetailsViewModelV2(
    val sharedPrefManager: SharedPrefManager,
    val loanApplicationForm: LoanApplicationForm
) : ViewModel() {

    /**
     * Carries auto-fill, validation, loading, outcome and error states in turn; observers must
     * handle every variant.
     */
    private val _expenseDetailsState: MutableLiveData<ExpenseDetailsStateV2> = MutableLiveData()

    private val _shouldShowRent: MutableLiveData<Boolean> = MutableLiveData()

    private val compositeDisposable = CompositeDisposable()

    private val _personalExpenses: MutableLiveData<ArrayList<ApplyDefaults.PersonalExpense>> =
        MutableLiveData()

    private val learMoreInfo = MutableLiveData<LearnMoreInfo>()

    private val _googleRating: MutableLiveData<String> = MutableLiveData()

    init {
        _personalExpenses.value =
            sharedPrefManager.applyDefaults.personalExpenses as ArrayList<ApplyDefaults.PersonalExpense>
        _googleRating.value = sharedPrefManager.applyDefaults.googleRating
        // Computed before any prefill so the rent visibility observer and the prefilled rent value
        // agree.
        _shouldShowRent.value = shouldShowRent()

        // A body whose checked fields are all 0.0 counts as untouched, so no auto-fill state is
        // emitted and the screen starts blank.
        if (hasPreviousExpenseDetails(loanApplicationForm.expenseDetailsBody)) {
            loanApplicationForm.expenseDetailsBody?.let { prefillData(it) }
        }

        Console.log("loanApplication $loanApplicationForm")
    }

    fun getFormData(): LoanApplicationForm {
        return loanApplicationForm
    }

    fun getExpenseDetailsState(): LiveData<ExpenseDetailsStateV2> {
        return _expenseDetailsState
    }

    val shouldShowRent: LiveData<Boolean>
        get() = _shouldShowRent

    fun getPersonalExpenses(): LiveData<ArrayList<ApplyDefaults.PersonalExpense>> {
        return _personalExpenses
    }

    fun getLearnMoreInfo(): LiveData<LearnMoreInfo> {
        return learMoreInfo
    }

    fun getGoogleRating(): LiveData<String> {
        return _googleRating
    }

    private fun prefillData(expenseDetailsBody: ExpenseDetailsBody) {
        // Rent is passed as null when the rent field is hidden, so a stored rent is not filled in
        // for a home owner.
        _expenseDetailsState.value = ExpenseDetailsStateV2.AutoFillFields(
            living = expenseDetailsBody.houseHoldExpensePercentage,
            dependants = expenseDetailsBody.dependants,
            rent = if (shouldShowRent()) expenseDetailsBody.rent else null,
            debt = expenseDetailsBody.debt,
            utilities = expenseDetailsBody.utilities,
            transport = expenseDetailsBody.transport,
            others = expenseDetailsBody.loanCommitments,
            otherDebtRepayments = expenseDetailsBody.otherDebtRepayments
        )
    }

    private fun shouldShowRent(): Boolean {
        // A missing personal details body gives a null status, which differs from the constant, so
        // rent is shown by default.
        return loanApplicationForm.personalDetailsPostBody?.residentialStatusId != STATUS_OWN_HOME
    }

    /**
     * otherDebtRepayments is not part of this check, so a body with only that field set is not
     * pre-filled.
     */
    private fun hasPreviousExpenseDetails(expenseDetailsBody: ExpenseDetailsBody?): Boolean {
        expenseDetailsBody?.let {
            return it.houseHoldExpensePercentage != DEFAULT_VALUE ||
                    it.dependants != DEFAULT_VALUE ||
                    it.rent != DEFAULT_VALUE ||
                    it.debt != DEFAULT_VALUE ||
                    it.utilities != DEFAULT_VALUE ||
                    it.transport != DEFAULT_VALUE ||
                    it.loanCommitments != DEFAULT_VALUE
        }
        return false
    }

    fun showLearMore() {
        learMoreInfo.value = LearnMoreInfo(
            MyApplication.getInstance().getString(
                R.string.personal_loan_product
            ), sharedPrefManager.applyDefaults.oneDebtProductDescription
        )
    }

    /**
     * _otherDebtRepayments is optional; when null the body keeps whatever value it already had for
     * that field.
     */
    fun onContinue(
        living: String,
        dependants: String,
        rent: String?,
        debt: String,
        utilities: String,
        transport: String,
        others: String,
        isTermsAgreed: Boolean,
        _otherDebtRepayments: Double? = null
    ) {
        // Rent is not validated here; an unreadable or missing rent later falls back to 0.0.
        val livingErr = if (!TextHelper.isAmount(living)) R.string.error_living_expense else null
        val depErr = if (!TextHelper.isAmount(dependants)) R.string.error_invalid_field else null
        val dbtErr = if (!TextHelper.isAmount(debt)) R.string.error_debt else null
        val utilErr = if (!TextHelper.isAmount(utilities)) R.string.error_invalid_field else null
        val transErr = if (!TextHelper.isAmount(transport)) R.string.error_invalid_field else null
        val otherErr = if (!TextHelper.isAmount(others)) R.string.error_invalid_field else null
        val agreeErr = !isTermsAgreed

        // Emitted on every call, with null meaning no error, so errors from an earlier attempt are
        // cleared when the user corrects them.
        _expenseDetailsState.value = ExpenseDetailsStateV2.InvalidFields(
            living = livingErr,
            dependants = depErr,
            debt = dbtErr,
            utilities = utilErr,
            transport = transErr,
            others = otherErr,
            isTermsAndConditionsError = agreeErr
        )
        // Only when every field and the terms checkbox pass is the form written and sent.
        if (livingErr == null && depErr == null && dbtErr == null &&
            utilErr == null && transErr == null && otherErr == null && !agreeErr
        ) {

            // The body is created lazily and attached to the form, so later steps read the same
            // object.
            if (loanApplicationForm.expenseDetailsBody == null)
                loanApplicationForm.expenseDetailsBody = ExpenseDetailsBody()

            loanApplicationForm.expenseDetailsBody!!.applicationId =
                loanApplicationForm.applicationId

            loanApplicationForm.expenseDetailsBody!!.dependants =
                TextHelper.removeDollarSignCommaAndSpace(dependants).toDouble()

            // A null rent, as passed when the field is hidden, or text that fails to parse, is
            // stored as 0.0 instead of throwing.
            loanApplicationForm.expenseDetailsBody!!.rent =
                rent?.let { TextHelper.removeDollarSignCommaAndSpace(it).toDoubleOrNull() } ?: 0.0

            loanApplicationForm.expenseDetailsBody!!.debt =
                TextHelper.removeDollarSignCommaAndSpace(debt).toDouble()

            loanApplicationForm.expenseDetailsBody!!.utilities =
                TextHelper.removeDollarSignCommaAndSpace(utilities).toDouble()

            loanApplicationForm.expenseDetailsBody!!.transport =
                TextHelper.removeDollarSignCommaAndSpace(transport).toDouble()

            loanApplicationForm.expenseDetailsBody!!.loanCommitments =
                TextHelper.removeDollarSignCommaAndSpace(others).toDouble()

            _otherDebtRepayments?.let {
                loanApplicationForm.expenseDetailsBody!!.otherDebtRepayments = it
            }
            // Empty living text is stored as 0.0 rather than parsed.
            if (living.isNotEmpty()) {
                loanApplicationForm.expenseDetailsBody!!.houseHoldExpensePercentage =
                    TextHelper.removeDollarSignCommaAndSpace(living).toDouble()
            } else {
                loanApplicationForm.expenseDetailsBody!!.houseHoldExpensePercentage = 0.0
            }

            // Sends the same body object held by the form, including the applicationId copied from
            // it.
            postExpenseDetails(loanApplicationForm.expenseDetailsBody)
        }
    }


    private fun postExpenseDetails(postBody: ExpenseDetailsBody?) {
        postBody?.let {
            // The request runs on the io scheduler and results arrive on the main thread, where
            // setting LiveData value is allowed.
            compositeDisposable.add(
                ApiClient().securedApiInterface.postExpenseDetailsV2(postBody)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe {
                        // Loading is emitted when the request is subscribed, before any response.
                        _expenseDetailsState.value = ExpenseDetailsStateV2.Loading
                    }
                    .subscribe({
                        // The response is merged into the form first, because the state chosen
                        // below reads loanStatus and loanApplicationType from it.
                        loanApplicationForm.updateFromResponse(it)
                        Log.d(TAG, "what is loanApplicationForm now? $loanApplicationForm")

                        // Checks run in order, so a declined repeat application yields Declined,
                        // not RunForRepeat.
                        _expenseDetailsState.value = when {
                            loanApplicationForm.loanStatus == LoanStatus.DECLINED ->
                                ExpenseDetailsStateV2.Declined(loanApplicationForm)
                            loanApplicationForm.loanApplicationType == LoanApplicationType.REPEAT ->
                                ExpenseDetailsStateV2.RunForRepeat(loanApplicationForm)
                            else ->
                                ExpenseDetailsStateV2.Proceed(loanApplicationForm)
                        }
                    }, { setError(it) })
            )
        }
    }


    /**
     * Converts any failure from the request into an error message state for the screen.
     */
    private fun setError(t: Throwable) {
        _expenseDetailsState.value = ExpenseDetailsStateV2.Error(ErrorHelper.getErrorMessage(t))
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes a pending request so its callbacks do not update state after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }

    companion object {
        private const val TAG: String = "MINE"
        /**
         * Residential status id compared against personalDetailsPostBody to hide the rent field.
         */
        private const val STATUS_OWN_HOME: Int = 26002
        /**
         * Baseline that marks an expense field as not yet entered when deciding whether to
         * pre-fill.
         */
        private const val DEFAULT_VALUE: Double = 0.0
    }
}
