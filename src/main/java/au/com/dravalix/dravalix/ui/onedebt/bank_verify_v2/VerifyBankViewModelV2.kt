package au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.model.bank.TopInstitution
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankStateV2.Default
import au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankStateV2.Error
import au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankStateV2.Loading
import au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankStateV2.ProceedToBankLogin
import au.com.dravalix.dravalix.ui.onedebt.bank_verify_v2.VerifyBankStateV2.ProceedToBankLoginUCL

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * view model used for fetching the institution list in bank-verification screen.
 */
class VerifyBankViewModelV2(private val loanApplicationForm: LoanApplicationForm?, private val updateCreditLimit: Boolean?) : ViewModel() {

    private val _verifyBankState = MutableLiveData<VerifyBankStateV2>()
    private val compositeDisposable = CompositeDisposable()
    private val _institutionList = MutableLiveData<List<Institution>>()

    init {
        Console.log("loanApplication $loanApplicationForm")
    }

    /**
     * Represents the bank verification state.
     */
    val verifyBankState : LiveData<VerifyBankStateV2>
        get() = _verifyBankState

    /**
     * Institution List Live Data
     */
    val institutionList : LiveData<List<Institution>>
        get() = _institutionList

    /**
     * Loads the institution list and updates the state while loading, on success and on error.
     */
    fun fetchBankList() {
        ApiClient().getBankApiInterface().getInstitutions()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                // Setting value directly needs the main thread, so fetchBankList must be called
                // from it. This runs when the request is subscribed.
                _verifyBankState.value = Loading
            }
            .subscribe({
                _institutionList.value = it.institutions
                // Reset to Default only after the list is stored, so state observers can already
                // read the new list.
                _verifyBankState.value = Default
            },{
                val errorString = ErrorHelper.getErrorMessage(it)
                _verifyBankState.value = Error(errorString)
            }).apply {
                // Kept so onCleared can cancel a request still in flight.
                compositeDisposable.add(this)
            }

    }

    /**
     * Selects the loaded institution with the same slug as the given top institution.
     *
     * @param topInstitution The [TopInstitution] object
     *
     * @see TopInstitution
     */
    fun topInstitutionSelected(topInstitution: TopInstitution) {
        // Does nothing until the list has loaded or when no slug matches. The first match is used.
        _institutionList.value?.find { it.slug == topInstitution.slug }?.let { institutionSelected(it) }
    }

    /**
     * Proceeds to the bank login for the selected institution.
     *
     * @param institution The [Institution] object
     *
     * @see Institution
     */
    fun institutionSelected(institution: Institution) {
        // The flag is nullable, and null takes the plain bank login path just like false.
        if (updateCreditLimit == true) {
            // With no loan form, the state is set to null rather than to a proceed state.
            _verifyBankState.value =                 loanApplicationForm?.let { ProceedToBankLoginUCL(it, institution, updateCreditLimit) }
        } else {
            _verifyBankState.value =                 loanApplicationForm?.let { ProceedToBankLogin(it, institution) }
        }
    }

    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }
}
