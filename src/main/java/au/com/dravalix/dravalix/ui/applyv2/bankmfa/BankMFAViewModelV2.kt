/*
 * Drives a bank multi-factor authentication step. At construction it reads the MFA form from the
 * bank statement response, keeps the hidden fields aside with their preset values, records one id
 * entry per user-visible input and emits the form for display. onContinue checks the user's inputs
 * against those entries, turns them into Field pairs, appends the hidden fields and sends them
 * either to the credit-limit statements endpoint or to the MFA patch endpoint. Each request emits
 * Loading when it starts, then either LaunchSelectAccount or Error on the main thread. inputData
 * must follow the order of fieldIdList, which keeps the order of the form's fields.
 */
package au.com.dravalix.dravalix.ui.applyv2.bankmfa

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankMfaRequest
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse
import au.com.dravalix.dravalix.core.model.bank.Field
import au.com.dravalix.dravalix.core.model.update_credit_limit.SubmitStatementsBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BankMFAViewModelV2(
    private val applicationForm: LoanApplicationForm?,
    private val bankStatement: BankStatementResponse?,
    private val updateCreditLimit: Boolean?,
    private val slug: String?
) : ViewModel() {

    companion object {
        private const val FIELD_ID_NONE = ""
        private const val FIELD_ID_DELIMITER = "|"
    }

    private val _bankMFAState = MutableLiveData<BankMFAState>()
    private val compositeDisposable = CompositeDisposable()

    /**
     * Hidden fields are resent with the values that came with the form, so the user never types
     * them.
     */
    private val hiddenFields: ArrayList<Field> = arrayListOf()
    // Sub-element password fields are stored as delimited ids, one input character per id
    private val fieldIdList = arrayListOf<String>()

    val bankMFAState: LiveData<BankMFAState> get() = _bankMFAState

    init {
        bankStatement?.apply {
            multiFactorAuthentication?.multiFactorFormJsonModel?.let { form ->
                hiddenFields.addAll(form.fields.filter {
                    it.isHiddenType()
                }.map { Field(it.fieldID, it.value) })
                // A field is kept if it has a non-blank id and is not hidden, or if it is a
                // sub-element password field. Each kept field becomes one entry here, at the same
                // index as its user input.
                fieldIdList.addAll(form.fields.filter {
                     it.fieldID?.isNotBlank() == true && !it.isHiddenType() || it.isSubElementsPasswordField()
                }.map {
                    if (it.isSubElementsPasswordField()) {
                        it.subElements.joinToString(FIELD_ID_DELIMITER) { element -> element.fieldID ?: FIELD_ID_NONE }
                    } else {
                        it.fieldID!!
                    }
                })
                // No state is emitted at all when the response has no MFA form.
                _bankMFAState.value = BankMFAState.ShowFields(form.title, form.fields)
            }
        }
    }

    private fun patchBankMfaStatement(applicationId: String, bankfeedAccountId: String, endpointUrl: String?, fields: List<Field>) {
        val patchBankMfa = BankMfaRequest(applicationId, bankfeedAccountId, endpointUrl, fields)
        compositeDisposable.add(
            ApiClient().securedApiInterface.patchBankMFA(patchBankMfa)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _bankMFAState.value = BankMFAState.Loading }
                .subscribe({

                    // onContinue only reaches this point when applicationForm is non-null.
                    _bankMFAState.value = applicationForm?.let{ BankMFAState.LaunchSelectAccount(it)}

                }, {
                    val errorMessage = ErrorHelper.getErrorMessage(it)
                    _bankMFAState.value = BankMFAState.Error(errorMessage)
                })
        )
    }


    private fun postUpdateCreditLimitBankMfa(
        applicationId: String,
        bankfeedAccountId: String,
        endpointUrl: String?,
        fields: List<Field>,
        slug: String?
    ) {
        val submitStatementsBody = SubmitStatementsBody(applicationId, slug, bankfeedAccountId, endpointUrl, fields)
        compositeDisposable.add(
            ApiClient().securedApiInterface.postCreditLimitSubmitStatementsMfa(submitStatementsBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _bankMFAState.value = BankMFAState.Loading }
                .subscribe({

                    _bankMFAState.value = applicationForm?.let{ BankMFAState.LaunchSelectAccount(it, updateCreditLimit) }

                }, {
                    val errorMessage = ErrorHelper.getErrorMessage(it)
                    _bankMFAState.value = BankMFAState.Error(errorMessage)
                })
        )
    }

    fun onContinue(inputData: List<String>) {
        applicationForm?.applicationId?.let { applicationId ->
            bankStatement?.bankFeedAccountId?.let { bankAccountId ->
                if (validateInputField(inputData)) {
                    val statements = arrayListOf<Field>()

                    // An entry with more than one id takes one input character per id. For
                    // example, the entry "a|b|c" with input "123" yields (a,"1"), (b,"2") and
                    // (c,"3").
                    fieldIdList.forEachIndexed { index, list ->
                        val vals = list.split(FIELD_ID_DELIMITER)
                        if (vals.size > 1) {
                            vals.forEachIndexed { i, value ->
                                if (value.isNotBlank()) {
                                    statements.add(Field(value, inputData[index][i].toString()))
                                }
                            }
                        } else {
                            statements.add(Field(list, inputData[index]))
                        }
                    }

                    // Hidden fields go after all user fields.
                    statements.apply {
                        addAll(hiddenFields)
                    }
                    // Only true selects the credit-limit endpoint. Both null and false use the
                    // patch call.
                    if (updateCreditLimit == true)
                        postUpdateCreditLimitBankMfa(
                            applicationId, bankAccountId, bankStatement.multiFactorAuthentication?.followUpEndpointUrl, statements, slug
                        )
                    else
                        patchBankMfaStatement(
                            applicationId, bankAccountId, bankStatement.multiFactorAuthentication?.followUpEndpointUrl, statements
                        )
                }
            }
        }
    }

    private fun validateInputField(inputData: List<String>): Boolean {
        // A single-id entry fails if its input is blank. A multi-id entry fails unless the input
        // length equals the number of ids, so "a|b|c" needs exactly three characters.
        val errors = inputData.mapIndexed { index, data ->
            val correctFieldInputSize = fieldIdList[index].split(FIELD_ID_DELIMITER).size
            when {
                correctFieldInputSize == 1 && data.isBlank() -> R.string.error_empty_field
                correctFieldInputSize != 1 && data.length != correctFieldInputSize -> R.string.error_invalid_passcode
                else -> null
            }
        }
        // The list is posted even when every entry is null, so each input always gets its own
        // result.
        _bankMFAState.value = BankMFAState.InvalidFields(errors)
        return errors.filterNotNull().isEmpty()
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes any request still in flight, so its callbacks no longer update the
        // state.
        compositeDisposable.clear()
    }
}
