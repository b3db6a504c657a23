/*
 * A ViewModel for the expense step of a loan application: it checks the typed amounts, writes them
 * into the shared LoanApplicationForm, and then either hands the form straight back or posts it
 * and turns the server reply into a navigation state. On creation it reads saved defaults from
 * SharedPrefManager into LiveData and prefills the fields when the form already holds non-zero
 * expense values. Each screen outcome goes through expenseDetailsState, which the view observes:
 * AutoFillFields, InvalidFields, Loading, Error, or a navigation state. The network subscription
 * is kept in a CompositeDisposable that onCleared clears.
 */
package au.com.dravalix.dravalix.ui.applyforms.expense

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.ApplyDefaults
import au.com.dravalix.dravalix.core.model.LearnMoreInfo
import au.com.dravalix.dravalix.core.model.apply.ApplicationResponse
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.ExpenseDetailsBody
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The passed form is changed in place, so the caller sees the new expense values. confirmMode
 * makes a successful post end in ConfirmChange, and updateCreditLimit set to true skips the
 * network call.
 */
class ExpenseDetailsViewModel(val sharedPrefManager: SharedPrefManager, val loanApplicationForm: LoanApplicationForm?, private val confirmMode: Boolean, private val updateCreditLimit: Boolean?) : ViewModel() {

    /**
     * One stream carries every state, so each new value replaces the last one; a valid submit
     * emits InvalidFields and then Loading.
     */
    private val _expenseDetailsState = MutableLiveData<ExpenseDetailsState?>()
    val expenseDetailsState: LiveData<ExpenseDetailsState?>
        get() = _expenseDetailsState
    private val _shouldShowRent = MutableLiveData<Boolean>()
    val shouldShowRent: LiveData<Boolean> get() = _shouldShowRent
    private val _shouldShowKeyFacts = MutableLiveData<Boolean>()
    val shouldShowKeyFacts: LiveData<Boolean> get() = _shouldShowKeyFacts
    private val compositeDisposable = CompositeDisposable()
    private val _personalExpenses = MutableLiveData<ArrayList<ApplyDefaults.PersonalExpense>>()
    val personalExpenses: LiveData<ArrayList<ApplyDefaults.PersonalExpense>>
        get() = _personalExpenses
    private val learMoreInfo = MutableLiveData<LearnMoreInfo>()
    val learnMoreInfo: LiveData<LearnMoreInfo>
        get() = learMoreInfo
    private val _googleRating = MutableLiveData<String>()
    val googleRating: LiveData<String>
        get() = _googleRating

    val formData: LoanApplicationForm?
        get() = loanApplicationForm

    init {
        _personalExpenses.value = sharedPrefManager.applyDefaults.personalExpenses as ArrayList<ApplyDefaults.PersonalExpense>?
        _googleRating.value = sharedPrefManager.applyDefaults.googleRating
        _shouldShowRent.value = shouldShowRent()
        // A body whose values are all 0.0 counts as never filled, so the fields stay blank instead
        // of showing zeros.
        if (hasPreviousExpenseDetails(loanApplicationForm?.expenseDetailsBody)) {
            loanApplicationForm?.expenseDetailsBody?.let { prefillData(it) }
        }
        // Key facts show only for FREESTYLE; a null form gives false.
        _shouldShowKeyFacts.value = (loanApplicationForm?.productType ?: null) == ProductType.FREESTYLE
        Console.log("updateCreditLimit? $updateCreditLimit")
    }

    private fun prefillData(expenseDetailsBody: ExpenseDetailsBody) {
        _expenseDetailsState.value = ExpenseDetailsState.AutoFillFields(
            expenseDetailsBody.houseHoldExpensePercentage,
            expenseDetailsBody.dependants,
            if (shouldShowRent()) expenseDetailsBody.rent else null, // only pre fill when rent is applicable
            expenseDetailsBody.debt,
            expenseDetailsBody.utilities,
            expenseDetailsBody.transport,
            expenseDetailsBody.loanCommitments
        )
    }

    /**
     * Rent shows for every status except STATUS_OWN_HOME, including when the form or its personal
     * details are null, since null never equals 26002.
     */
    private fun shouldShowRent(): Boolean {
        val residentialStatusId = loanApplicationForm?.personalDetailsPostBody?.residentialStatusId
        return residentialStatusId != STATUS_OWN_HOME
    }

    private fun hasPreviousExpenseDetails(expenseDetailsBody: ExpenseDetailsBody?): Boolean {
        // Any single non-zero value is enough: with dependants 2.0 and the rest 0.0 the result is
        // true.
        return expenseDetailsBody != null && ((expenseDetailsBody.houseHoldExpensePercentage != DEFAULT_VALUE || expenseDetailsBody.dependants != DEFAULT_VALUE || expenseDetailsBody.rent != DEFAULT_VALUE || expenseDetailsBody.debt != DEFAULT_VALUE || expenseDetailsBody.utilities != DEFAULT_VALUE || expenseDetailsBody.transport != DEFAULT_VALUE || expenseDetailsBody.loanCommitments != DEFAULT_VALUE))
    }

    /**
     * FREESTYLE gets the line-of-credit text and PERSONAL_LOAN gets a text chosen by requested
     * amount; any other product type emits nothing.
     */
    fun showLearMore() {
        val productType = loanApplicationForm?.productType
        if (productType == ProductType.FREESTYLE) {
            learMoreInfo.value = LearnMoreInfo(MyApplication.getInstance().getString(R.string.line_of_credit_product), sharedPrefManager.applyDefaults.lOCProductDescription)
        } else if (productType == ProductType.PERSONAL_LOAN) {
            val title: String = MyApplication.getInstance().getString(R.string.personal_loan_product)
            val body: String
            val amount = loanApplicationForm?.personalDetailsPostBody?.requestedAmount
            // nothing is shown until a requested amount is known
            if (amount != null) {
                // The medium range is above 2,000 and up to 3,000. For example, 2,500 and 3,000
                // get the medium text, while 2,000 and 3,500 get the standard personal-loan text.
                body = if (amount > 2_000 && amount <= 3_000) {
                    sharedPrefManager.applyDefaults.mediumAmountProductDescription
                } else {
                    sharedPrefManager.applyDefaults.pLProductDescription
                }
                learMoreInfo.value = LearnMoreInfo(title, body)
            }
        }
    }

    /**
     * Rent is not checked here, because its row may be hidden and a blank value is accepted below.
     */
    fun onContinue(living: String, dependants: String, rent: String?, debt: String, utilities: String, transport: String, others: String, isTermsAgreed: Boolean) {
        val livingError = if (!TextHelper.isAmount(living)) R.string.error_living_expense else null
        val numberOfDependantsError = if (!TextHelper.isAmount(dependants)) R.string.error_invalid_field else null
        val debtError = if (!TextHelper.isAmount(debt)) R.string.error_debt else null
        val utilitiesError = if (!TextHelper.isAmount(utilities)) R.string.error_invalid_field else null
        val transportError = if (!TextHelper.isAmount(transport)) R.string.error_invalid_field else null
        val othersError = if (!TextHelper.isAmount(others)) R.string.error_invalid_field else null
        val termsAndConditionsError = !isTermsAgreed
        // This is emitted even when every error is null, so the view can clear errors left from an
        // earlier attempt.
        _expenseDetailsState.value = ExpenseDetailsState.InvalidFields(livingError, numberOfDependantsError, debtError, utilitiesError, transportError, othersError, termsAndConditionsError)

        if (livingError == null && numberOfDependantsError == null && debtError == null && utilitiesError == null && transportError == null && othersError == null && !termsAndConditionsError) {


            // With a null form nothing is written, and postExpenseDetails later gets null and
            // returns without a request.
            if (loanApplicationForm?.expenseDetailsBody == null) {
                // this application hasn't got preset data, create a new one
                loanApplicationForm?.expenseDetailsBody = ExpenseDetailsBody()
            }
            loanApplicationForm?.expenseDetailsBody?.apply {
                applicationId = loanApplicationForm?.applicationId
                this.dependants = TextHelper.removeDollarSignCommaAndSpace(dependants).toDouble()
                // The rent row may be hidden, so a blank or missing rent is stored as 0.0.
                this.rent = rent?.let { TextHelper.removeDollarSignCommaAndSpace(it).toDoubleOrNull() } ?: 0.0
                this.debt = TextHelper.removeDollarSignCommaAndSpace(debt).toDouble()
                this.utilities = TextHelper.removeDollarSignCommaAndSpace(utilities).toDouble()
                this.transport = TextHelper.removeDollarSignCommaAndSpace(transport).toDouble()
                // The others field is stored as loanCommitments and living as
                // houseHoldExpensePercentage, the same pairing prefillData reads back.
                loanCommitments = TextHelper.removeDollarSignCommaAndSpace(others).toDouble()
                houseHoldExpensePercentage = TextHelper.removeDollarSignCommaAndSpace(living).toDouble()
            }

            // Only an explicit true skips the post; a null or false updateCreditLimit sends the
            // data to the server.
            if (updateCreditLimit == true) {
                _expenseDetailsState.value = loanApplicationForm?.let { ExpenseDetailsState.Exit(it) }
            } else {
                val requestBody: ExpenseDetailsBody? = loanApplicationForm?.expenseDetailsBody
                postExpenseDetails(requestBody)
            }

        }
    }

    private fun postExpenseDetails(postBody: ExpenseDetailsBody?) {
        // A null body means there is no form to send, so no request and no Loading state are
        // produced.
        if (postBody == null) return

        // The request runs on the io scheduler and its result is handled on the main thread.
        // doOnSubscribe runs on the subscribing thread, so onContinue must be called from the main
        // thread for this value assignment.
        compositeDisposable.add(
            ApiClient().securedApiInterface.postExpenseDetailsV2(postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _expenseDetailsState.value = ExpenseDetailsState.Loading }
                .subscribe({ response: ApplicationResponse ->
                    loanApplicationForm?.updateFromResponse(response)
                    Log.d("MINE","what is loanApplicationForm now? $loanApplicationForm")
                    // The form is refreshed from the response first, so the status and type checks
                    // read server values. The order of branches decides ties: confirmMode wins
                    // over everything, and a declined repeat application outside confirm mode gets
                    // Declined, not RunForRepeat.
                    _expenseDetailsState.value = when {
                        confirmMode -> {
                            loanApplicationForm?.let { ExpenseDetailsState.ConfirmChange(it) }
                        }
                        loanApplicationForm?.loanStatus == LoanStatus.DECLINED -> {
                            ExpenseDetailsState.Declined(loanApplicationForm)
                        }
                        loanApplicationForm?.loanApplicationType == LoanApplicationType.REPEAT -> {
                            ExpenseDetailsState.RunForRepeat(loanApplicationForm)
                        }
                        else -> {
                            loanApplicationForm?.let { ExpenseDetailsState.Proceed(it) }
                        }
                    }
                }, { t: Throwable -> setError(t) })
        )
    }

    /**
     * ErrorHelper turns the throwable into a message, which the view shows through the Error
     * state.
     */
    private fun setError(t: Throwable) {
        val errorMessage = ErrorHelper.getErrorMessage(t)
        val errorState: ExpenseDetailsState = ExpenseDetailsState.Error(errorMessage)
        _expenseDetailsState.value = errorState
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes a request still in flight, so its callbacks do not write to LiveData
        // after the ViewModel is gone.
        compositeDisposable.clear()
    }


    /**
     * This is the same repeat check used after a post, but it reads the form as it is now, before
     * any server reply.
     */
    fun isRepeatApplication(): Boolean {
        return loanApplicationForm?.loanApplicationType == LoanApplicationType.REPEAT

    }
    companion object {
        /**
         * Compared with residentialStatusId to decide whether the rent row applies.
         */
        private const val STATUS_OWN_HOME = 26002
        /**
         * 0.0 is read as "not entered" when deciding whether to prefill.
         */
        private const val DEFAULT_VALUE = 0.0
        private const val TAG = "MINE"
    }
}
