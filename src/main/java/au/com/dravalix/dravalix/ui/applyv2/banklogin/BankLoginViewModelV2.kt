/*
 * Drives the bank login screen: on creation it turns the institution's credential definitions into
 * input fields, and on continue it validates the user's entries and sends them as a bank statement
 * request. Each step is published as a BankLoginState through bankLoginState. The
 * updateCreditLimit flag chooses the endpoint and is passed on in the next-screen state. Requests
 * run on the io scheduler, report back on the main thread, and are held in a disposable container
 * that is cleared with the ViewModel.
 */
package au.com.dravalix.dravalix.ui.applyv2.banklogin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementBody
import au.com.dravalix.dravalix.core.model.bank.Field
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BankLoginViewModelV2 (
    private val applicationForm: LoanApplicationForm?,
    private val institution: Institution?,
    private val updateCreditLimit: Boolean?
) : ViewModel() {

    private val _bankLoginState = MutableLiveData<BankLoginState>()
    val bankLoginState: LiveData<BankLoginState> = _bankLoginState
    private val compositeDisposable = CompositeDisposable()

    init {
        // With a null institution no ShowFields state is emitted, and onContinue later does
        // nothing.
        institution?.let { institution ->
            val bankInputFields = institution.credentials.map { credential ->
                BankInputField(
                    name = credential.name,
                    fieldType = FieldType.getByText(credential.type),
                    keyboardType = KeyboardType.getByText(credential.keyboardType),
                    selectionList = credential.values?.asArrayList(),
                    characterLimit = credential.validation?.maxLength
                )
            }

            _bankLoginState.value = BankLoginState.ShowFields(bankInputFields)
        }
    }

    /**
     * The result decides the next screen: MFA login when the response asks for it, otherwise
     * account selection.
     */
    private fun postBankStatement(applicationId: String, slug: String, fields: List<Field>) {
        val bankStatementBody = BankStatementBody(applicationId, slug, fields)

        compositeDisposable.add(
            ApiClient().securedApiInterface.putBankStatements(bankStatementBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // Runs on the thread that subscribes, which is the caller of onContinue,
                    // before the request starts.
                    _bankLoginState.value = BankLoginState.Loading
                }.subscribe({ bankStatementResponse ->
                    _bankLoginState.value = if (bankStatementResponse.requiresMultiFactorAuthentication == true) {
                        // When applicationForm is null, the let yields null, so observers receive
                        // a null state.
                        applicationForm?.let { BankLoginState.LaunchMFALogin(it, bankStatementResponse) }
                    } else {
                        applicationForm?.let { BankLoginState.LaunchSelectAccount(it) }
                    }
                }, { error ->
                    _bankLoginState.value = BankLoginState.Error(ErrorHelper.getErrorMessage(error))
                })
        )
    }

    /**
     * Same flow as postBankStatement but with the credit limit endpoint, and it passes
     * updateCreditLimit and slug on to the next state.
     */
    private fun postUpdateCreditLimitBankStatement(applicationId: String, slug: String, fields: List<Field>) {
        val bankStatementBody = BankStatementBody(applicationId, slug, fields)

        compositeDisposable.add(
            ApiClient().securedApiInterface.postCreditLimitSubmitStatements(bankStatementBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _bankLoginState.value = BankLoginState.Loading
                }.subscribe({ bankStatementResponse ->
                    _bankLoginState.value = if (bankStatementResponse.requiresMultiFactorAuthentication == true) {
                        applicationForm?.let { it ->
                            BankLoginState.LaunchMFALogin(it, bankStatementResponse, updateCreditLimit, slug)
                        }
                    } else {
                        applicationForm?.let {
                            BankLoginState.LaunchSelectAccount(it, updateCreditLimit)
                        }
                    }
                }, { error ->
                    _bankLoginState.value = BankLoginState.Error(ErrorHelper.getErrorMessage(error))
                })
        )
    }

    /**
     * inputData and inputNames are read by credential index, so each needs one entry per
     * credential in the same order. Nothing is sent if slug or applicationId is null or if
     * validation fails.
     */
    fun onContinue(inputData: List<String>, inputNames: List<String>) {
        institution?.slug?.let { slug ->
            applicationForm?.applicationId?.let { applicationId ->
                validateInputField(inputData, inputNames).takeIf { it }
                    ?.let {
                        if (updateCreditLimit == true) {
                            // Pairs each credential's fieldID with the input at its position, for
                            // example credentials [user, pass] and inputs ["a", "b"] give
                            // Field(user's fieldID, "a") and Field(pass's fieldID, "b").
                            postUpdateCreditLimitBankStatement(applicationId, slug, institution!!.credentials.mapIndexed { index, credential ->
                                Field(
                                    name = credential.fieldID,
                                    value = inputData[index]
                                )
                            })
                        } else {
                            postBankStatement(applicationId, slug, institution!!.credentials.mapIndexed { index, credential ->
                                Field(
                                    name = credential.fieldID,
                                    value = inputData[index]
                                )
                            })
                        }
                    }
            }
        }
    }

    /**
     * The blank check comes first, so blank input never reaches the length check. A required blank
     * entry gives EmptyInput with its name, and an optional blank entry gives None. With minLength
     * 6, "abc" gives BelowMinimumLength(6).
     */
    private fun validateInputField(inputData: List<String>, inputNames: List<String>): Boolean {
        val errorValues = institution!!.credentials.mapIndexed { index, credential ->
            if (inputData[index].isBlank() && credential.optional != true)
                InputError.EmptyInput(inputNames[index])
            else if (credential.validation != null && inputData[index].isNotBlank() && inputData[index].length < credential.validation.minLength)
                InputError.BelowMinimumLength(credential.validation.minLength)
            else InputError.None
        }

        _bankLoginState.value = BankLoginState.InvalidFields(errorValues)

        // True only when every entry is None.
        return errorValues.filterNot { it is InputError.None }.isEmpty()
    }

    override fun onCleared() {
        super.onCleared()

        // Disposes in-flight requests so their callbacks no longer set state.
        compositeDisposable.clear()
    }
}
