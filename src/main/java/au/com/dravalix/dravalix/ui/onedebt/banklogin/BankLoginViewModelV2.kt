/*
 * Drives a bank login screen. On creation it turns the chosen institution's credential
 * descriptions into input fields. On continue it validates the entered values and submits them as
 * a bank statement. Results reach the UI only through bankLoginState, moving from ShowFields to
 * InvalidFields, then Loading, and then an MFA, account-selection or error state. The
 * updateCreditLimit flag picks which of two endpoints gets the request and is passed into the next
 * state. Request subscriptions are held in one CompositeDisposable that is cleared with the view
 * model.
 */
package au.com.dravalix.dravalix.ui.onedebt.banklogin

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementBody
import au.com.dravalix.dravalix.core.model.bank.Field
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * All three arguments are nullable. Without an institution no fields are shown, and without an
 * application id or institution slug onContinue does nothing.
 */
class BankLoginViewModelV2(
    private val applicationForm: LoanApplicationForm?,
    private val institution: Institution?,
    private val updateCreditLimit: Boolean?,
) : ViewModel() {

    private val _bankLoginState = MutableLiveData<BankLoginState>()
    val bankLoginState: LiveData<BankLoginState> = _bankLoginState
    /**
     * Collects the request subscriptions so onCleared can drop them together.
     */
    private val compositeDisposable = CompositeDisposable()

    init {
        // With a null institution no ShowFields state is emitted, so the state stays unset.
        institution?.let { institution ->
            val fields = institution.credentials.map { credential ->
                BankInputField(
                    name = credential.name,
                    fieldType = FieldType.getByText(credential.type),
                    keyboardType = KeyboardType.getByText(credential.keyboardType),
                    selectionList = credential.values?.asArrayList(),
                    characterLimit = credential.validation?.maxLength
                )
            }


            // Fields keep the credentials' order, and onContinue relies on that order when it
            // pairs each input value with a credential by index.
            _bankLoginState.value = BankLoginState.ShowFields(fields)
        }
        Console.log("loanApplication $applicationForm")

    }

    /**
     * Sends the credentials on the IO scheduler and handles the result on the main thread, where
     * LiveData.value may be set. Loading is set on subscribe. A null
     * requiresMultiFactorAuthentication counts as false and leads to account selection.
     */
    private fun postBankStatement(applicationId: String, slug: String, fields: List<Field>) {
        val body = BankStatementBody(applicationId, slug, fields)
        compositeDisposable.add(
            ApiClient().securedApiInterface.putBankStatements(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _bankLoginState.value = BankLoginState.Loading }
                .subscribe(
                    { response ->
                        _bankLoginState.value = if (response.requiresMultiFactorAuthentication == true) {
                            // If applicationForm is null, let yields null, so the state is set to
                            // null.
                            applicationForm?.let { BankLoginState.LaunchMFALogin(it, response) }
                        } else {
                            applicationForm?.let {
                                BankLoginState.LaunchSelectAccount(it)
                            }
                        }
                    },
                    { error ->
                        // something else went wrong
                        // show error
                        _bankLoginState.value =
                            BankLoginState.Error(ErrorHelper.getErrorMessage(error))
                    })

        )
    }

    /**
     * Follows the same flow as postBankStatement but calls the credit limit endpoint. It passes
     * updateCreditLimit to the next state, and the MFA state also gets the slug.
     */
    private fun postUpdateCreditLimitBankStatement(
        applicationId: String,
        slug: String,
        fields: List<Field>,
    ) {
        val body = BankStatementBody(applicationId, slug, fields)
        compositeDisposable.add(
            ApiClient().securedApiInterface.postCreditLimitSubmitStatements(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _bankLoginState.value = BankLoginState.Loading }
                .subscribe(
                    { response ->
                        _bankLoginState.value =
                            if (response.requiresMultiFactorAuthentication == true) {
                                applicationForm?.let {
                                    BankLoginState.LaunchMFALogin(
                                        it, response,
                                        updateCreditLimit, slug
                                    )
                                }
                            } else {
                                applicationForm?.let {
                                    BankLoginState.LaunchSelectAccount(
                                        it,
                                        updateCreditLimit
                                    )
                                }
                            }
                    },
                    { error ->
                        // something else went wrong
                        // show error
                        _bankLoginState.value =
                            BankLoginState.Error(ErrorHelper.getErrorMessage(error))
                    })

        )
    }


    /**
     * inputData and inputNames must line up with the institution's credentials by index and hold
     * at least as many entries, or indexing throws.
     */
    fun onContinue(inputData: List<String>, inputNames: List<String>) {
        applicationForm?.applicationId?.let {
            institution?.slug?.let {
                // Here it is the view model returned by validation, so it.updateCreditLimit is
                // this instance's flag. The values the !! below read were already checked non-null
                // by the outer lets.
                validateInputField(inputData, inputNames)?.let {
                    if (it.updateCreditLimit == true) {
                        postUpdateCreditLimitBankStatement(
                            applicationId = it.applicationForm?.applicationId!!,
                            slug = it.institution?.slug!!,
                            fields = it.institution?.credentials!!.mapIndexed { i, credential ->
                                Field(credential.fieldID, inputData[i])
                            }
                        )

                    } else {
                        postBankStatement(
                            applicationId = it.applicationForm?.applicationId!!,
                            slug = it.institution?.slug!!,
                            fields = it.institution?.credentials!!.mapIndexed { i, credential ->
                                Field(credential.fieldID, inputData[i])
                            }

                        )
                    }
                }
            }
        }

    }


    /**
     * Returns this when every field passes, otherwise null. The emptiness check runs first, and a
     * blank optional field skips the minLength check. For example, an optional "" with minLength 4
     * gives None.
     */
    private fun validateInputField(inputData: List<String>, inputNames: List<String>): BankLoginViewModelV2? {
        // The !! relies on onContinue having already found a non-null institution slug. For
        // example, a required username of "" and a password of "abc" with minLength 6 give
        // [EmptyInput(username's name), BelowMinimumLength(6)].
        val inputErrorsList = institution!!.credentials.mapIndexed { i, credential ->
            val validation = credential.validation
            if (inputData[i].isBlank() && credential.optional != true) {
                InputError.EmptyInput(
                    fieldName = inputNames[i]
                )
            } else if (validation != null && inputData[i].isNotBlank() && inputData[i].length < validation.minLength) {
                InputError.BelowMinimumLength(
                    minimumCharacters = validation.minLength
                )
            } else {
                InputError.None
            }
        }

        // None is a single object, so this comparison removes exactly the passing fields.
        val filtered = inputErrorsList.filter { it != InputError.None }

        // The full list, None entries included, is posted on every call, even when all fields
        // pass, so the UI gets one result per field in credential order.
        _bankLoginState.value =
            BankLoginState.InvalidFields(inputErrorsList)

        return if (filtered.isEmpty()) this else null

    }


    /**
     * Clearing disposes pending requests so their callbacks no longer set state after the view
     * model is gone.
     */
    override fun onCleared() {
        super.onCleared()
        // clear all disposables to avoid memory leaks
        compositeDisposable.clear()
    }


}
