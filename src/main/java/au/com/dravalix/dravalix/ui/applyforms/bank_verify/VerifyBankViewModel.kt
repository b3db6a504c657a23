/*
 * Loads the list of banks from the API, then turns a bank choice into a state that tells the
 * screen to open bank login. fetchBankList has to succeed first, because a top-institution pick is
 * matched by slug against that loaded list. Observers follow verifyBankState from Loading to
 * Default or Error, then to a login state after a selection. The pending request is disposed when
 * the view model is cleared.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_verify

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.model.bank.TopInstitution
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.ui.applyforms.bank_verify.VerifyBankState.Default
import au.com.dravalix.dravalix.ui.applyforms.bank_verify.VerifyBankState.Error
import au.com.dravalix.dravalix.ui.applyforms.bank_verify.VerifyBankState.Loading
import au.com.dravalix.dravalix.ui.applyforms.bank_verify.VerifyBankState.ProceedToBankLogin
import au.com.dravalix.dravalix.ui.applyforms.bank_verify.VerifyBankState.ProceedToBankLoginUCL

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class VerifyBankViewModel(private val loanApplicationForm: LoanApplicationForm?, private val updateCreditLimit: Boolean?) :
    ViewModel() {

    init {
        Console.log("updateCreditLimit? $updateCreditLimit")
    }

    private val _verifyBankState = MutableLiveData<VerifyBankState>()
    val verifyBankState: LiveData<VerifyBankState>
        get() = _verifyBankState

    private val compositeDisposable = CompositeDisposable()

    private val _institutionList = MutableLiveData<List<Institution>>()
    val institutionList: LiveData<List<Institution>>
        get() = _institutionList


    fun fetchBankList() {
        // The request runs on the IO scheduler and reports on the main thread, so LiveData values
        // can be set directly. Loading is posted as soon as the request is subscribed.
        compositeDisposable.add(
            ApiClient().bankApiInterface.institutions
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _verifyBankState.value = Loading }
                .subscribe({
                    _institutionList.value = it.institutions
                    _verifyBankState.value = Default
                }, {
                    val errorMessage = ErrorHelper.getErrorMessage(it)
                    _verifyBankState.value = Error(errorMessage)
                })
        )
    }

    fun topInstitutionSelected(topInstitution: TopInstitution) {
        // Before the list has loaded, the value is null and the pick is ignored. If no loaded
        // entry has a matching slug, the pick is also dropped without changing state.
        val institutionDetails = _institutionList.value?.firstOrNull {
            it.slug == topInstitution.slug
        } ?: return
        institutionSelected(institutionDetails)
    }

    // Without a loan application form the state is set to null
    fun institutionSelected(institution: Institution) {
        // Only an explicit true picks the credit-limit variant; a null or false flag leads to the
        // plain login state.
        if (updateCreditLimit == true) _verifyBankState.value = loanApplicationForm?.let { ProceedToBankLoginUCL(it, institution,true) }
        else _verifyBankState.value = loanApplicationForm?.let { ProceedToBankLogin(it, institution) }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops a late network result from writing to LiveData once the view model
        // is gone.
        compositeDisposable.clear()
    }
}
