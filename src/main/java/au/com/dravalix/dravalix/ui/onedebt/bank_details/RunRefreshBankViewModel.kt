/*
 * Sends the repeat bank-refresh request for the held application and maps the returned loan stage
 * to one RunRefreshBankState on state. For a one-debt application that reaches an eSign stage, a
 * second call (the one-debt check) runs instead, and its response is posted. Each call posts
 * Loading when subscribed, runs on the io scheduler and delivers on the main thread, so _state is
 * only set there. Every subscription goes into one CompositeDisposable, which is cleared in
 * onCleared.
 */
package au.com.dravalix.dravalix.ui.onedebt.bank_details

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.RunRefreshBankForRepeatRequest
import au.com.dravalix.dravalix.core.model.update_credit_limit.ApplicationIdBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class RunRefreshBankViewModel(
    val sharedPrefManager: SharedPrefManager,
    val loanApplicationForm: LoanApplicationForm
) : ViewModel() {
    companion object {
        private const val TAG = "MINE"
    }

    private val _state = MutableLiveData<RunRefreshBankState>()
    /**
     * Collects every in-flight call so onCleared can dispose them together; results arriving later
     * are not delivered.
     */
    private val compositeDisposable = CompositeDisposable()

    val formData: LoanApplicationForm
        get() = loanApplicationForm
    val state: LiveData<RunRefreshBankState>
        get() = _state

    /**
     * Each tap starts an independent request, and the last result to arrive decides the posted
     * state.
     */
    fun onContinue(changeBankAccount: Boolean) {
        postRunRefreshBankForRepeatRequest(
            RunRefreshBankForRepeatRequest(
                loanApplicationForm.applicationId,
                changeBankAccount
            )
        )
    }

    private fun postRunRefreshBankForRepeatRequest(postBody: RunRefreshBankForRepeatRequest?) {
        // With a null body nothing is sent and no state is posted.
        postBody ?: return

        compositeDisposable.add(
            ApiClient().securedApiInterface.runRefreshBankForRepeat(postBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _state.value = RunRefreshBankState.Loading }
                .subscribe(
                    { response ->

                        if (loanApplicationForm.isOneDebt() &&
                            (response.stageId == LoanStage.ESIGN.code || response.stageId == LoanStage.ESIGN_GENERATE.code)
                        ) {
                            // For one-debt forms this replaces ProceedToESign, so the eSign branch
                            // below is reached only when isOneDebt() is false; Loading is posted
                            // again when this second call subscribes.
                            runOneDebtChecking(loanApplicationForm.applicationId)
                        } else {
                            // Example: a stageId matching BANK_SECTION gives
                            // ProceedToBankSelection, while any stage not listed here falls to the
                            // else branch and gives ProceedToVerifyBank.
                            _state.value = when (LoanStage.getByCode(response.stageId)) {
                                LoanStage.BANK, LoanStage.BANK_INCOME_CYCLE -> RunRefreshBankState.ProceedToVerifyBank(
                                    loanApplicationForm
                                )

                                LoanStage.BANK_SECTION -> RunRefreshBankState.ProceedToBankSelection(
                                    loanApplicationForm
                                )

                                LoanStage.ESIGN, LoanStage.ESIGN_GENERATE -> RunRefreshBankState
                                    .ProceedToESign(loanApplicationForm)

                                LoanStage.DECLINED -> RunRefreshBankState
                                    .Declined(loanApplicationForm)


                                else -> RunRefreshBankState.ProceedToVerifyBank(
                                    loanApplicationForm
                                )
                            }
                        }
                    }, { error -> setError(error) })
        )
    }

    private fun runOneDebtChecking(applicationId: String?) {
        // With no application id nothing is posted, so state stays at the Loading set by the first
        // request.
        applicationId ?: return

        // customerId is null when no user details are stored, and it is passed on as it is.
        compositeDisposable.add(
            ApiClient().securedApiInterface.submitOneDebtChecking(
                sharedPrefManager.userDetails?.customerId,
                ApplicationIdBody(applicationId)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _state.value = RunRefreshBankState.Loading }
                .subscribe(
                    { response ->
                       _state.value = RunRefreshBankState.RunOneDebtChecking(response)
                    }, { error ->

                        _state.value = RunRefreshBankState.Error(ErrorHelper.getErrorMessage(error))

                    })


        )
    }


    /**
     * Only failures of the refresh request come here; the one-debt check builds the same Error
     * inline.
     */
    private fun setError(t: Throwable) {
        _state.value = RunRefreshBankState.Error(ErrorHelper.getErrorMessage(t))
    }


    override fun onCleared() {
        super.onCleared()
        // clear disposes the pending calls, so no callback writes to _state after the view model
        // is gone.
        compositeDisposable.clear()
    }


}
