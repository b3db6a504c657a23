/*
 * Backs a bank account selection screen: it loads the application's bank accounts, keeps one
 * selection, and sends the chosen account to the server. fetchBankAccounts fills the list,
 * onAccountSelected changes the selection, and onContinue picks one of two request paths based on
 * updateCreditLimit. The plain path ends in a confirm-offer or declined state. The credit limit
 * path first checks the account with the server, then submits it. Server result codes from that
 * path, and from the two alternative offer calls, go out through actionTypeResult, not
 * selectBankAccountState. Every request is held in one CompositeDisposable, which is cleared in
 * onCleared.
 */
package au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount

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

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * applicationForm is optional, and without an applicationId most calls return early. An
 * updateCreditLimit of null counts the same as false.
 */
class SelectBankViewModelV2(
    private val applicationForm: LoanApplicationForm? = null,
    private val updateCreditLimit: Boolean?,
    private val sharedPrefManager: SharedPrefManager
) : ViewModel() {

    /**
     * Carries loading, button-enabled, error and navigation states for the selection flow.
     */
    private val _selectBankAccountState = MutableLiveData<SelectBankAccountStateV2>()
    val selectBankAccountState: LiveData<SelectBankAccountStateV2> get() = _selectBankAccountState
    /**
     * Carries the outcomes of credit limit requests, one per handled ActionResultType code.
     */
    private val _actionTypeResultState = MutableLiveData<ActionTypeResultTypeState>()
    val actionTypeResult: LiveData<ActionTypeResultTypeState> get() = _actionTypeResultState
    /**
     * Null until fetchBankAccounts succeeds, and every selection method checks for that.
     */
    private val bankAccountList = MutableLiveData<List<BankAccount>>()
    fun getBankAccountList(): LiveData<List<BankAccount>> = bankAccountList
    /**
     * Built once when the ViewModel is created, from the form's applicationId. It is used by the
     * two alternative offer calls. The submit methods declare their own local requestBody, which
     * hides this field.
     */
    private val requestBody = ApplicationIdBody(applicationForm?.applicationId)
    /**
     * Holds every in-flight request so that onCleared can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()

    fun onAccountSelected(position: Int) {
        // Returns before the !! below when no list has been loaded yet.
        bankAccountList.value ?: return
        // Toggles the tapped account and deselects all others
        bankAccountList.value =
            bankAccountList.value!!.mapIndexed { index, bankAccount ->
                bankAccount.isSelected = (index == position) && !bankAccount.isSelected
                // The same BankAccount objects are changed in place and placed in a new list.
                // Setting the value notifies observers.
                bankAccount
            }
        // Tapping the selected row again clears every selection, which disables the button.
        _selectBankAccountState.value =
            SelectBankAccountStateV2.Button(shouldButtonBeEnabled())
    }

    fun onContinue() {
        // Does nothing when no account is selected, so a stray tap on continue sends no request.
        val selectedBankAccount = bankAccountList.value?.firstOrNull { it.isSelected } ?: return
        // Only an explicit true takes the check-then-submit credit limit path. False or null
        // submits directly.
        if (updateCreditLimit == true) {
            isExistingBankAccount(applicationForm?.applicationId, selectedBankAccount)
        } else {
            submitBankAccount(applicationForm?.applicationId, selectedBankAccount)
        }
    }

    fun fetchBankAccounts() {
        // Returns when there is no form or no applicationId, so the list stays null.
        applicationForm?.applicationId ?: return
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().getBankAccounts(applicationForm.applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { bankAccounts ->
                        bankAccountList.value = bankAccounts
                        // Recomputes the button state from the isSelected flags in the received
                        // list.
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Button(shouldButtonBeEnabled())
                    },
                    { e ->
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(e))
                    }
                )
        )
    }

    /**
     * Submits the chosen account for the ordinary loan flow, copying its number, holder name and
     * branch into the request.
     */
    private fun submitBankAccount(applicationId: String?, bankAccount: BankAccount) {
        applicationId ?: return
        val requestBody = SubmitBankAccountRequest(
            applicationId = applicationId,
            accountNumber = bankAccount.accountNumber,
            accountHolderName = bankAccount.accountHolderName,
            bankStateBranch = bankAccount.bankStateBranch
        )
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().submitBankAccountV2(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Shows loading as soon as the request starts, before any response arrives.
                    _selectBankAccountState.value = SelectBankAccountStateV2.Loading
                }
                .subscribe(
                    { applicationResponse ->
                        _selectBankAccountState.value =
                            if (LoanStage.getByCode(applicationResponse.stageId) != LoanStage.DECLINED
                                && LoanStatus.getByCode(applicationResponse.statusId) != LoanStatus.DECLINED
                            ) {
                                // Reached only when neither the stage nor the status decodes to
                                // DECLINED. For example, stage not declined but status declined
                                // goes to Declined.
                                SelectBankAccountStateV2.LaunchConfirmOffer(applicationId)
                            } else {
                                SelectBankAccountStateV2.Declined
                            }
                    }, { e ->
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(e))
                    }
                )
        )
    }

    /**
     * True when at least one account has isSelected set, and false when the list is null or empty.
     */
    private fun shouldButtonBeEnabled(): Boolean =
        bankAccountList.value?.firstOrNull { it.isSelected } != null

    /**
     * Asks the server whether the chosen account is an existing one before doing a credit limit
     * submit.
     */
    private fun isExistingBankAccount(applicationId: String?, bankAccount: BankAccount) {
        applicationId ?: return
        val requestBody = SubmitBankAccountRequest(
            applicationId = applicationId,
            accountNumber = bankAccount.accountNumber,
            accountHolderName = bankAccount.accountHolderName,
            bankStateBranch = bankAccount.bankStateBranch
        )
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().postIsExistingBankAccount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Loading shows while the check runs. On the true branch the follow-up submit
                    // sets it again.
                    _selectBankAccountState.value = SelectBankAccountStateV2.Loading
                }
                .subscribe(
                    { isExistingBankAcc ->
                        if (isExistingBankAcc == true) {
                            // An existing account goes straight on to the credit limit submit.
                            submitUpdateCreditLimitBankAccount(applicationId, bankAccount)
                        } else {
                            // Any other answer, including null, shows the dialog. The dialog
                            // carries the id and account, which match the arguments of the public
                            // submitUpdateCreditLimitBankAccount.
                            _selectBankAccountState.value =
                                SelectBankAccountStateV2.ShowDifferentBankAccountDialog(
                                    applicationId, bankAccount
                                )
                        }
                    }, { e ->
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(e))
                    }
                )
        )
    }

    /**
     * Public so that it can be called with the values carried by ShowDifferentBankAccountDialog. A
     * null bankAccount sends null number, holder and branch fields.
     */
    fun submitUpdateCreditLimitBankAccount(applicationId: String?, bankAccount: BankAccount?) {
        applicationId ?: return
        val requestBody = SubmitBankAccountRequest(
            applicationId = applicationId,
            accountNumber = bankAccount?.accountNumber,
            accountHolderName = bankAccount?.accountHolderName,
            bankStateBranch = bankAccount?.bankStateBranch
        )
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().postCreditLimitSubmitBankAccount(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // After a success, selectBankAccountState stays at Loading. The outcome is
                    // sent on actionTypeResult.
                    _selectBankAccountState.value = SelectBankAccountStateV2.Loading
                }
                .subscribe(
                    { updateCreditLimitResponse ->
                        showAccordingToResultType(updateCreditLimitResponse)
                    }, { e ->
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(e))
                    }
                )
        )
    }

    /**
     * Sends the customer id from shared preferences, which may be null, together with the stored
     * applicationId body.
     */
    fun proceedAlternativeOffer() {
        val customerId = sharedPrefManager.getUserDetails()?.customerId
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .patchProceedCreditRequestAlternativeOffer(customerId, requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _selectBankAccountState.value = SelectBankAccountStateV2.Loading
                }
                .subscribe(
                    { updateCreditLimitResponse ->
                        showAccordingToResultType(updateCreditLimitResponse)
                    }, { e ->
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(e))
                    }
                )
        )
    }

    /**
     * Same request shape as proceedAlternativeOffer, but the response is a Boolean rather than a
     * result code.
     */
    fun proceedWarningWithAlternativeOffer() {
        val customerId = sharedPrefManager.getUserDetails()?.customerId
        compositeDisposable.add(
            ApiClient()
                .getSecuredApiInterface()
                .patchProceedCreditRequestAlternativeOfferWarning(
                    customerId,
                    requestBody
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Loading is replaced by RequestSent or Button on success, and by Error on
                    // failure.
                    _selectBankAccountState.value = SelectBankAccountStateV2.Loading
                }
                .subscribe(
                    { proceed ->
                        _selectBankAccountState.value =
                            if (proceed == true) SelectBankAccountStateV2.RequestSent
                            else SelectBankAccountStateV2.Button(shouldButtonBeEnabled())
                    }, { e ->
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(e))
                    }
                )
        )
    }

    /**
     * Maps the response's result code to one actionTypeResult state.
     */
    private fun showAccordingToResultType(data: IncreaseCreditLimitInfoResponse) {
        // A code that matches none of these branches emits nothing.
        when (data.creditUpdateActionResults) {
            ActionResultType.LOGIN_TO_BANK.code -> {
                // Emits nothing when there is no application form.
                applicationForm?.let { loginToBank(applicationForm) }
            }
            ActionResultType.ALTERNATIVE_OFFER.code -> {
                // Here and in the other branches that need a message, a null message emits
                // nothing.
                data.message?.let { alternativeOffer(it) }
            }
            ActionResultType.WARNING_WITH_ALTERNATIVE_OFFER.code -> {
                data.message?.let { warningWithAlternativeOffer(it) }
            }
            ActionResultType.CREDIT_LIMIT_SUCCESS.code -> {
                data.message?.let { creditLimitSuccess(it) }
            }
            ActionResultType.FOR_APPROVAL.code -> {
                // The only branch that needs no message.
                forApproval()
            }
            ActionResultType.REQUEST_REJECTED.code -> {
                data.message?.let { requestRejected(it) }
            }
            ActionResultType.REQUEST_UNAVAILABLE.code -> {
                data.message?.let { requestUnavailable(it) }
            }
        }
    }

    /**
     * Passes the whole application form on, so the observer has what it needs for the bank login
     * step.
     */
    private fun loginToBank(loanApplicationForm: LoanApplicationForm) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.LoginToBank(loanApplicationForm)
    }

    private fun alternativeOffer(message: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.AlternativeOffer(message)
    }

    private fun warningWithAlternativeOffer(message: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.WarningWithAlternativeOffer(message)
    }

    private fun creditLimitSuccess(message: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.CreditLimitSuccess(message)
    }

    private fun forApproval() {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.ForApproval
    }

    private fun requestRejected(message: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.RequestRejected(message)
    }

    private fun requestUnavailable(message: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.RequestUnavailable(message)
    }

    /**
     * Clearing disposes pending requests, so no callback writes to LiveData after the ViewModel is
     * gone.
     */
    override fun onCleared() {
        super.onCleared()
        // clear() rather than dispose() leaves the container usable, although nothing adds to it
        // after this point.
        compositeDisposable.clear()
    }
}
