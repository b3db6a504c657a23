/*
 * Sends a bank-refresh request for a repeat loan application and turns the reply into a
 * RunRefreshBankState on LiveData. onContinue builds the request from the form's application id
 * and the caller's choice. The call runs on an IO thread and delivers its result on the main
 * thread. Loading is set on subscribe, then either a state chosen from the returned stage or an
 * Error.
 */
package au.com.dravalix.dravalix.ui.applyforms.run_refresh_bank

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanStage
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.request.RunRefreshBankForRepeatRequest
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * The form may be null; the request then carries a null application id, and a successful reply
 * sets no state.
 */
class RunRefreshBankViewModel(val loanApplicationForm: LoanApplicationForm?): ViewModel(){
    private val _state = MutableLiveData<RunRefreshBankState>()
    private val compositeDisposable = CompositeDisposable()
    private val sharedPrefManager = SharedPrefManager.getInstance()

    val state: LiveData<RunRefreshBankState>
        get() = _state

    val formData: LoanApplicationForm?
        get() = loanApplicationForm

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops a pending call from writing to state after the screen is gone.
        compositeDisposable.clear()
    }

    fun onContinue(changeBankAccount: Boolean) {
        val postRequest = RunRefreshBankForRepeatRequest(loanApplicationForm?.applicationId, changeBankAccount)
        postRunRefreshBankForRepeatRequest(postRequest)
    }

    private fun postRunRefreshBankForRepeatRequest(postBody: RunRefreshBankForRepeatRequest?) {
        if (postBody == null) return

        compositeDisposable.add(
                ApiClient().securedApiInterface.runRefreshBankForRepeat(postBody)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe {
                            // Loading is set as soon as the call is subscribed, so progress shows
                            // before any reply.
                            _state.value = RunRefreshBankState.Loading
                        }
                        .subscribe({
                            loanApplicationForm?.let { form ->
                                form.loanStage = LoanStage.getByCode(it.stageId)
                                // For example, BANK_INCOME_CYCLE, BANK or any stage not listed
                                // here leads to bank verification, and both ESIGN stages lead to
                                // e-sign.
                                _state.value = when (LoanStage.getByCode(it.stageId)) {
                                    LoanStage.BANK -> RunRefreshBankState.ProceedToVerifyBank(form)
                                    LoanStage.ESIGN_GENERATE -> RunRefreshBankState.ProceedToESign(form)
                                    LoanStage.BANK_SECTION -> RunRefreshBankState.ProceedToBankSelection(form)
                                    LoanStage.ESIGN -> RunRefreshBankState.ProceedToESign(form)
                                    LoanStage.BANK_INCOME_CYCLE -> RunRefreshBankState.ProceedToVerifyBank(form)
                                    LoanStage.DECLINED -> RunRefreshBankState.Declined(form)
                                    else -> RunRefreshBankState.ProceedToVerifyBank(form)
                                }
                            }
                        }, {
                            // Any failure of the call becomes an Error state carrying the message
                            // ErrorHelper derives from the throwable.
                            setError(it)
                        })
        )
    }

    private fun setError(t: Throwable) {
        _state.value = RunRefreshBankState.Error(ErrorHelper.getErrorMessage(t))
    }

    companion object{
        private const val TAG="MINE"
    }
}
