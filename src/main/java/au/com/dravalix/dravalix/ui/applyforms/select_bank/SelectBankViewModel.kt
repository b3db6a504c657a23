/*
 * Drives a bank-account selection screen in a loan application: it loads the applicant's accounts,
 * tracks which single account is picked, and submits that choice to the server over RxJava calls
 * that subscribe on the io scheduler and deliver on the main thread. fetchBankAccounts must run
 * first, since selecting and continuing do nothing until the account list LiveData holds a value.
 * onContinue then takes one of two paths. A new application submits the account and ends as
 * Declined or as a confirm-offer launch. A credit-limit update first checks whether the account
 * already exists, then submits, and its outcome code is routed to a separate action-result stream.
 * Every request is held in one CompositeDisposable that is cleared when the ViewModel is cleared.
 */
package au.com.dravalix.dravalix.ui.applyforms.select_bank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.ActionResultType
import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankAccount
import au.com.dravalix.dravalix.core.model.request.SubmitBankAccountRequest
import au.com.dravalix.dravalix.core.model.update_credit_limit.ApplicationIdBody
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseCreditLimitInfoResponse
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * When updateCreditLimit is null it is handled the same as false, and applicationForm supplies the
 * id for every request, so a null form makes the list-loading and submit paths return without
 * doing anything.
 */
@Suppress("PrivatePropertyName")
class SelectBankViewModel(
    private val applicationForm: LoanApplicationForm? = null,
    private val updateCreditLimit: Boolean?,
    private val sharedPrefManager: SharedPrefManager
) : ViewModel() {

    /**
     * Carries the screen-level state: the button enabled flag, Loading, errors, Declined,
     * navigation and dialog requests.
     */
    private val _selectBankAccountState: MutableLiveData<SelectBankAccountState> = MutableLiveData()
    /**
     * Carries only the outcome of the credit-limit flows, set by showAccordingToResultType, so it
     * updates apart from the screen state.
     */
    private val _actionTypeResultState: MutableLiveData<ActionTypeResultTypeState> = MutableLiveData()

    private val _bankAccountList: MutableLiveData<List<BankAccount>> = MutableLiveData()

    /**
     * Built once at construction from the form's id and reused by both proceed calls, so it always
     * holds the id the ViewModel was created with.
     */
    private val requestBody = ApplicationIdBody(applicationForm?.applicationId)

    private val compositeDisposable = CompositeDisposable()

    init {
        Console.log("updateCreditLimit? $updateCreditLimit")
    }

    val selectBankAccountState: LiveData<SelectBankAccountState>
        get() = _selectBankAccountState

    val actionTypeResult: LiveData<ActionTypeResultTypeState>
        get() = _actionTypeResultState

    val bankAccountList: LiveData<List<BankAccount>>
        get() = _bankAccountList

    /**
     * Single-choice toggle. Tapping an already selected row clears it, and every other row is
     * always cleared. With three accounts and row 1 selected, onAccountSelected(1) yields false,
     * false, false and disables the button, while onAccountSelected(2) yields false, false, true.
     */
    fun onAccountSelected(position: Int) {
        val bankAccountList = _bankAccountList.value ?: return

        val updatedBankAccount = bankAccountList.mapIndexed { index, bankAccount ->
            val isSelected = index == position && !bankAccount.isSelected
            // apply changes the existing BankAccount objects in place, so the new list holds the
            // same instances as the old one.
            bankAccount.apply {
                this.isSelected = isSelected
            }
        }
        // Posting the list before computing the button state matters, because
        // shouldButtonBeEnabled reads the list value that was just set.
        _bankAccountList.value = updatedBankAccount
        _selectBankAccountState.value = SelectBankAccountState.Button(shouldButtonBeEnabled())
    }

    fun onContinue() {
        val bankAccountList = _bankAccountList.value ?: return
        // Returns quietly when nothing is selected, which matches the button being disabled in
        // that case.
        val selectedBankAccount = bankAccountList.firstOrNull { it.isSelected } ?: return
        // Only an explicit true takes the credit-limit path. Both false and null submit the
        // account as part of a new application.
        if (updateCreditLimit == true) {
            isExistingBankAccount(applicationForm?.applicationId, selectedBankAccount)
        } else {
            submitBankAccount(applicationForm?.applicationId, selectedBankAccount)
        }
    }

    fun fetchBankAccounts() {
        // Without an application id no request is made and no state is posted, so the screen keeps
        // whatever state it had before.
        val applicationId = applicationForm?.applicationId ?: return

        val apiInterface = ApiClient().securedApiInterface

        compositeDisposable.add(
            apiInterface.getBankAccounts(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The server list replaces any earlier one, which discards the selection made
                    // before the reload unless the server returns accounts already marked
                    // selected.
                    _bankAccountList.value = it
                    _selectBankAccountState.value = SelectBankAccountState.Button(shouldButtonBeEnabled())
                }, {
                    _selectBankAccountState.value = SelectBankAccountState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    private fun submitBankAccount(applicationId: String?, bankAccount: BankAccount) {
        applicationId ?: return

        val apiInterface = ApiClient().securedApiInterface

        val body = SubmitBankAccountRequest(
            applicationId,
            bankAccount.accountNumber,
            bankAccount.accountHolderName,
            bankAccount.bankStateBranch
        )

        compositeDisposable.add(
            apiInterface.submitBankAccountV2(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountState.Loading  }
                .subscribe({
                    // Either a DECLINED stage or a DECLINED status is enough to post Declined. Any
                    // other pair of codes, including ones getByCode does not recognise, launches
                    // the confirm-offer step for this application id.
                    _selectBankAccountState.value = when {
                        LoanStage.getByCode(it.stageId) == LoanStage.DECLINED || LoanStatus.getByCode(it.statusId) == LoanStatus.DECLINED -> {
                            SelectBankAccountState.Declined
                        } else -> {
                            SelectBankAccountState.LaunchConfirmOffer(applicationId)
                        }
                    }
                }, {
                    _selectBankAccountState.value = SelectBankAccountState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * True when at least one account in the current list is selected, and false when the list is
     * empty or has not been loaded.
     */
    private fun shouldButtonBeEnabled(): Boolean = _bankAccountList.value?.firstOrNull { it.isSelected } != null

    /**
     * First step of the credit-limit path. It asks the server whether the chosen account is
     * already known before anything is submitted.
     */
    private fun isExistingBankAccount(applicationId: String?, bankAccount: BankAccount) {
        Console.log("isExistingBankAccount im in")
        applicationId ?: return

        val apiInterface = ApiClient().securedApiInterface

        val body = SubmitBankAccountRequest(
            applicationId,
            bankAccount.accountNumber,
            bankAccount.accountHolderName,
            bankAccount.bankStateBranch
        )

        compositeDisposable.add(
            apiInterface.postIsExistingBankAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountState.Loading }
                .subscribe({
                    Console.log("isExistingBankAccount? $it")
                    // A true reply submits straight away. A false or null reply shows a dialog
                    // that carries the id and account, so the screen can later call
                    // submitUpdateCreditLimitBankAccount itself.
                    if (it == true) {
                        submitUpdateCreditLimitBankAccount(applicationId, bankAccount)
                    } else {
                        _selectBankAccountState.value = SelectBankAccountState.ShowDifferentBankAccountDialog(applicationId,bankAccount)
                    }
                }, {
                    _selectBankAccountState.value = SelectBankAccountState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * Public so the different-account dialog can confirm the submission. A null bankAccount still
     * sends the request, with null account number, holder name and branch.
     */
    fun submitUpdateCreditLimitBankAccount(applicationId: String?, bankAccount: BankAccount?) {
        Console.log("submitUpdateCreditLimitBankAccount im in")
        applicationId ?: return

        val apiInterface = ApiClient().securedApiInterface

        val body = SubmitBankAccountRequest(
            applicationId,
            bankAccount?.accountNumber,
            bankAccount?.accountHolderName,
            bankAccount?.bankStateBranch
        )
        compositeDisposable.add(
            apiInterface.postCreditLimitSubmitBankAccount(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountState.Loading }
                .subscribe({
                    Console.log("submitUpdateCreditLimitBankAccount result? $it")
                    // The response is not applied to selectBankAccountState here. Its action code
                    // selects an event on actionTypeResult instead.
                    showAccordingToResultType(it)
                }, {
                    _selectBankAccountState.value = SelectBankAccountState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    fun proceedAlternativeOffer() {
        val apiInterface = ApiClient().securedApiInterface

        // The customer id comes from stored user details and is passed on even when those details
        // are missing, in which case it is null.
        val userDetails = sharedPrefManager.userDetails

        compositeDisposable.add(
            apiInterface.patchProceedCreditRequestAlternativeOffer(userDetails?.customerId, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountState.Loading }
                .subscribe({
                    showAccordingToResultType(it)
                }, {
                    _selectBankAccountState.value = SelectBankAccountState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    fun proceedWarningWithAlternativeOffer() {
        val apiInterface = ApiClient().securedApiInterface

        val userDetails = sharedPrefManager.userDetails

        compositeDisposable.add(
            apiInterface.patchProceedCreditRequestAlternativeOfferWarning(userDetails?.customerId, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountState.Loading }
                .subscribe({
                    // Only a true reply posts RequestSent. Any other value posts nothing further
                    // after Loading.
                    if (it == true) {
                        _selectBankAccountState.value = SelectBankAccountState.RequestSent
                    }
                }, {
                    _selectBankAccountState.value = SelectBankAccountState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    private fun showAccordingToResultType(data: IncreaseCreditLimitInfoResponse) {
        // Codes that match none of the branches are ignored. The branches that need a message post
        // nothing when the message is null, and LOGIN_TO_BANK posts nothing when the form is null.
        // FOR_APPROVAL is the only branch that needs neither.
        when (data.creditUpdateActionResults) {
            ActionResultType.LOGIN_TO_BANK.code -> {
                applicationForm?.let {
                    loginToBank(it)
                }
            }
            ActionResultType.ALTERNATIVE_OFFER.code -> {
                data.message?.let {
                    alternativeOffer(it)
                }
            }
            ActionResultType.WARNING_WITH_ALTERNATIVE_OFFER.code -> {
                data.message?.let {
                    warningWithAlternativeOffer(it)
                }
            }
            ActionResultType.CREDIT_LIMIT_SUCCESS.code -> {
                data.message?.let {
                    creditLimitSuccess(it)
                }
            }
            ActionResultType.FOR_APPROVAL.code -> {
                forApproval()
            }
            ActionResultType.REQUEST_REJECTED.code -> {
                data.message?.let {
                    requestRejected(it)
                }
            }
            ActionResultType.REQUEST_UNAVAILABLE.code -> {
                data.message?.let {
                    requestUnavailable(it)
                }
            }
        }
    }

    private fun loginToBank(loanApplicationForm: LoanApplicationForm) {
        _actionTypeResultState.value = ActionTypeResultTypeState.LoginToBank(loanApplicationForm)
    }

    private fun alternativeOffer(message: String) {
        _actionTypeResultState.value = ActionTypeResultTypeState.AlternativeOffer(message)
    }

    private fun warningWithAlternativeOffer(message: String) {
        _actionTypeResultState.value = ActionTypeResultTypeState.WarningWithAlternativeOffer(message)
    }

    private fun creditLimitSuccess(message: String) {
        _actionTypeResultState.value = ActionTypeResultTypeState.CreditLimitSuccess(message)
    }

    private fun forApproval() {
        _actionTypeResultState.value = ActionTypeResultTypeState.ForApproval
    }

    private fun requestRejected(message: String) {
        _actionTypeResultState.value = ActionTypeResultTypeState.RequestRejected(message)
    }

    private fun requestUnavailable(message: String) {
        _actionTypeResultState.value = ActionTypeResultTypeState.RequestUnavailable(message)
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes any requests still in flight, so their callbacks do not write LiveData after
        // the ViewModel is cleared.
        compositeDisposable.clear()
    }
}
