/*
 * Loads the bank institution list and turns the user's pick into the next screen state.
 * fetchBankList fills institutionList and moves verifyBankState through Loading to Default or
 * Error. A selection, made directly or through topInstitutionSelected, then emits a proceed state
 * carrying the form given at construction.
 */
package au.com.dravalix.dravalix.ui.applyv2.bank_verify_v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.model.bank.TopInstitution
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VerifyBankViewModelV2(private val loanApplicationForm: LoanApplicationForm?, private val updateCreditLimit: Boolean?): ViewModel() {

    private val _verifyBankState = MutableLiveData<VerifyBankStateV2>()
    val verifyBankState: LiveData<VerifyBankStateV2> get() = _verifyBankState

    private val compositeDisposable = CompositeDisposable()

    private val _institutionList = MutableLiveData<List<Institution>>()
    val institutionList: LiveData<List<Institution>> get() = _institutionList


    /**
     * Both result handlers run on the main thread because of observeOn, which setting
     * LiveData.value requires.
     */
    fun fetchBankList() {
        compositeDisposable.add(
            ApiClient()
                .getBankApiInterface()
                .getInstitutions()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _verifyBankState.value = VerifyBankStateV2.Loading
                }
                .subscribe(
                    {
                        _institutionList.value = it.institutions
                        _verifyBankState.value = VerifyBankStateV2.Default
                    },
                    { _verifyBankState.value = VerifyBankStateV2.Error(ErrorHelper.getErrorMessage(it)) }
                )
        )

    }

    fun topInstitutionSelected(topInstitution: TopInstitution) {
        // Looks up the loaded Institution with the same slug; before the list loads, or when there
        // is no match, nothing is emitted.
        _institutionList.value?.firstOrNull { it.slug == topInstitution.slug }?.let { institutionSelected(it) }
    }

    fun institutionSelected(institution: Institution) {
        // A null or false flag takes the ordinary login path. In either branch, a missing form
        // sets the state to null instead of a proceed state.
        if (updateCreditLimit == true)
            _verifyBankState.value = loanApplicationForm?.let { VerifyBankStateV2.ProceedToBankLoginUCL(it, institution, updateCreditLimit) }
        else
            _verifyBankState.value = loanApplicationForm?.let { VerifyBankStateV2.ProceedToBankLogin(it, institution) }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the pending request so its callbacks stop updating state once the view model is
        // cleared.
        compositeDisposable.clear()
    }
}
