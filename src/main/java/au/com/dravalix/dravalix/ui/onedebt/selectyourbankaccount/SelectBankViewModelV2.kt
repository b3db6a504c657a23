/*
 * Backs a bank-account selection screen for a loan application. It loads the applicant's accounts,
 * tracks one selected account, and submits it through RxJava calls that run on the IO scheduler
 * and deliver results on the main thread. Screen state such as loading, button enablement, errors,
 * decline and next step flows through selectBankAccountState. Credit-limit outcome codes are
 * mapped onto actionTypeResult. The selection lives in the isSelected flags of the BankAccount
 * objects held by bankAccountList, so onAccountSelected and onContinue do nothing until
 * fetchBankAccounts has delivered a list. All subscriptions share one CompositeDisposable, which
 * is cleared in onCleared.
 */
package au.com.dravalix.dravalix.ui.onedebt.selectyourbankaccount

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

class SelectBankViewModelV2(
    val applicationForm: LoanApplicationForm,
    private val sharedPrefManager: SharedPrefManager
) : ViewModel() {

    /**
     * Main screen state stream; every request path reports Loading, Error or its own outcome here.
     */
    private val _selectBankAccountState = MutableLiveData<SelectBankAccountStateV2>()
    val selectBankAccountState: LiveData<SelectBankAccountStateV2> get() = _selectBankAccountState

    /**
     * Receives only the outcomes mapped by showAccordingToResultType from credit-limit responses,
     * kept apart from the screen state above.
     */
    private val _actionTypeResultState = MutableLiveData<ActionTypeResultTypeState>()
    val actionTypeResult: LiveData<ActionTypeResultTypeState> get() = _actionTypeResultState

    private val _bankAccountList = MutableLiveData<List<BankAccount>>()
    val bankAccountList: LiveData<List<BankAccount>> get() = _bankAccountList

    /**
     * Built once at construction from the form's applicationId and reused by both
     * alternative-offer calls; if the id is null, that null is wrapped as-is.
     */
    private val requestBody = ApplicationIdBody(applicationForm.applicationId)

    private val compositeDisposable = CompositeDisposable()

    init {
        Console.log("applicationForm ${applicationForm}")
    }

    /**
     * Toggles selection so that at most one account is selected. For example, with three accounts
     * and none selected, tapping 1 gives [false, true, false]. Tapping 1 again gives all false,
     * and tapping 2 instead gives [false, false, true].
     */
    fun onAccountSelected(position: Int) {
        // apply returns the same BankAccount instances, so the flags are changed in place on the
        // objects already in the list; a null list leaves the method without any update.
        val mappedList = _bankAccountList.value?.mapIndexed { index, bankAccount ->
            bankAccount.apply {
                isSelected = index == position && !isSelected
            }
        } ?: return

        _bankAccountList.value = mappedList
        // The button is enabled only while some account is selected, so a deselecting tap disables
        // it again.
        _selectBankAccountState.value = SelectBankAccountStateV2.Button(shouldButtonBeEnabled())
    }

    fun onContinue() {
        // Uses the first selected account; with no selection or no list loaded, nothing is
        // submitted.
        val account = _bankAccountList.value?.firstOrNull { it.isSelected }
        account?.let {
            submitBankAccount(applicationForm.applicationId, it)
        }
    }

    fun fetchBankAccounts() {
        // Without an application id no request is made and no state is emitted.
        if (applicationForm.applicationId == null) return
        compositeDisposable.add(
            ApiClient().securedApiInterface.getBankAccounts(applicationForm.applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // The list is stored before the button state is computed, because
                    // shouldButtonBeEnabled reads the stored list.
                    _bankAccountList.value = it
                    _selectBankAccountState.value =
                        SelectBankAccountStateV2.Button(shouldButtonBeEnabled())
                }, {
                    _selectBankAccountState.value =
                        SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * Submits the chosen account's number, holder name and branch for the application and routes
     * the user by the returned stage and status.
     */
    private fun submitBankAccount(applicationId: String?, account: BankAccount) {
        if (applicationId == null) return
        val selectedBank = SubmitBankAccountRequest(
            applicationId,
            account.accountNumber,
            account.accountHolderName,
            account.bankStateBranch
        )
        compositeDisposable.add(
            ApiClient().securedApiInterface.submitBankAccountV2(selectedBank)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountStateV2.Loading }
                .subscribe(
                    {
                        // Either a declined stage or a declined status is enough to emit Declined.
                        // Otherwise the flow moves on to the confirm-offer step for the same
                        // application id.
                        _selectBankAccountState.value =
                            if (LoanStage.getByCode(it.stageId) == LoanStage.DECLINED ||
                                LoanStatus.getByCode(it.statusId) == LoanStatus.DECLINED
                            )
                                SelectBankAccountStateV2.Declined
                            else
                                SelectBankAccountStateV2.LaunchConfirmOffer(applicationId)
                    },
                    {
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * Reports false when no list has been loaded yet.
     */
    private fun shouldButtonBeEnabled(): Boolean {
        return _bankAccountList.value?.any { it.isSelected } ?: false
    }


    /**
     * Credit-limit variant of submission: the server first says whether the account is already
     * known before the account is sent.
     */
    private fun isExistingBankAccount(applicationId: String?, account: BankAccount) {
        if (applicationId == null) return
        val selectedBank = SubmitBankAccountRequest(
            applicationId,
            account.accountNumber,
            account.accountHolderName,
            account.bankStateBranch
        )
        compositeDisposable.add(
            ApiClient().securedApiInterface.postIsExistingBankAccount(selectedBank)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountStateV2.Loading }
                .subscribe(
                    {
                        // Only an explicit true continues straight to the credit-limit submission;
                        // false or any other value asks the UI to confirm a different account.
                        if (it == true) {
                            submitUpdateCreditLimitBankAccount(applicationId, account)
                        } else { //Display alert
                            // The dialog state carries the application id and account, which match
                            // the arguments accepted by the public
                            // submitUpdateCreditLimitBankAccount.
                            _selectBankAccountState.value = SelectBankAccountStateV2.ShowDifferentBankAccountDialog(
                                applicationId,
                                account
                            )
                        }
                    },
                    {
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * Accepts a nullable account, so the request may carry null account fields. The response is
     * not reported on selectBankAccountState; it is passed to showAccordingToResultType for
     * actionTypeResult.
     */
    fun submitUpdateCreditLimitBankAccount(applicationId: String?, account: BankAccount?) {
        if (applicationId == null) return
        val selectedBank = SubmitBankAccountRequest(
            applicationId,
            account?.accountNumber,
            account?.accountHolderName,
            account?.bankStateBranch
        )
        compositeDisposable.add(
            ApiClient().securedApiInterface.postCreditLimitSubmitBankAccount(selectedBank)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountStateV2.Loading }
                .subscribe(
                    {
                        showAccordingToResultType(it)
                    },
                    {
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * Sends the stored customer id, which may be null if no user details are saved, together with
     * requestBody to accept an alternative offer. The response is then mapped like a credit-limit
     * result.
     */
    fun proceedAlternativeOffer() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.patchProceedCreditRequestAlternativeOffer(
                sharedPrefManager.userDetails?.customerId,
                requestBody
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountStateV2.Loading }
                .subscribe(
                    {
                        showAccordingToResultType(it)
                    },
                    {
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }


    /**
     * Same request shape as proceedAlternativeOffer, but the response is a flag rather than a
     * result code.
     */
    fun proceedWarningWithAlternativeOffer() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.patchProceedCreditRequestAlternativeOfferWarning(
                sharedPrefManager.userDetails?.customerId,
                requestBody
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountStateV2.Loading }
                .subscribe({
                    // Only a true result emits RequestSent. Any other result restores the button
                    // state.
                    if (it == true) {
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.RequestSent
                    } else {
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Button(shouldButtonBeEnabled())
                    }
                }, { error ->
                    _selectBankAccountState.value =
                        SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(error))
                })
        )
    }

    //one-debt-check
    fun runOneDebtChecking() {
        // Builds a fresh ApplicationIdBody rather than reusing requestBody, but only after
        // checking that the id is non-null.
        if (applicationForm.applicationId == null) return
        compositeDisposable.add(
            ApiClient().securedApiInterface.submitOneDebtChecking(
                sharedPrefManager.userDetails?.customerId,
                ApplicationIdBody(applicationForm.applicationId)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _selectBankAccountState.value = SelectBankAccountStateV2.Loading }
                .subscribe(
                    {
                        // The server response is handed to the UI unchanged inside
                        // RunOneDebtChecking.
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.RunOneDebtChecking(it)
                    },
                    {
                        _selectBankAccountState.value =
                            SelectBankAccountStateV2.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * Matches the response's action code against the ActionResultType codes. A code outside these
     * seven cases emits nothing. The cases that carry a message emit nothing when the message is
     * null.
     */
    private fun showAccordingToResultType(data: IncreaseCreditLimitInfoResponse) {
        when (data.creditUpdateActionResults) {
            ActionResultType.LOGIN_TO_BANK.code -> {
                // Passes the whole application form, not the response, so the next screen works on
                // the same application.
                loginToBank(applicationForm)
            }
            ActionResultType.ALTERNATIVE_OFFER.code -> {
                data.message?.let { alternativeOffer(it) }
            }
            ActionResultType.WARNING_WITH_ALTERNATIVE_OFFER.code -> {
                data.message?.let { warningWithAlternativeOffer(it) }
            }
            ActionResultType.CREDIT_LIMIT_SUCCESS.code -> {
                data.message?.let { creditLimitSuccess(it) }
            }
            ActionResultType.FOR_APPROVAL.code -> {
                // For approval is the only outcome here that needs no message.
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
     * Clearing the shared CompositeDisposable disposes every pending request, so no callback
     * writes to this ViewModel's LiveData after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

}
