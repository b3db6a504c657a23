/*
 * Runs a bank multi-factor authentication step. On construction it reads the MFA form from the
 * bank statement, keeps the hidden fields' values aside, records the ids of the user-entered
 * fields in order, and publishes the fields to display. onContinue checks the user's inputs
 * against those ids and turns them into name/value fields plus the hidden ones. It then sends them
 * to either the credit-limit endpoint or the bank MFA patch endpoint. Every outcome reaches the
 * screen through bankMFAState.
 */
package au.com.dravalix.dravalix.ui.onedebt.bankmfa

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
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * Any constructor value may be null, but onContinue sends nothing unless the form's application id
 * and the statement's bank feed account id are both present.
 */
class BankMFAViewModelV2(
    private val applicationForm: LoanApplicationForm?,
    private val bankStatement: BankStatementResponse?,
    private val updateCreditLimit: Boolean?,
    private val slug: String?,
) : ViewModel() {

    companion object {
        private const val FIELD_ID_NONE = ""
        private const val FIELD_ID_DELIMITER = "|"
    }

    private val _bankMFAState = MutableLiveData<BankMFAState>()
    val bankMFAState: LiveData<BankMFAState> get() = _bankMFAState

    private val compositeDisposable = CompositeDisposable()

    /**
     * Hidden fields are never shown or validated; they are appended unchanged to every submission.
     */
    private val hiddenFields = mutableListOf<Field>()
    /**
     * Holds one entry per visible input, in form order, so entry i pairs with inputData[i] in
     * validation and submission.
     */
    private val fieldIdList = mutableListOf<String>()

    /**
     * If the statement carries no MFA form model, both lists stay empty and no state is published.
     */
    init {
        bankStatement?.multiFactorAuthentication?.multiFactorFormJsonModel?.let {
            hiddenFields.addAll(it.fields.filter { it.isHiddenType() }.map {
                Field(
                    it.fieldID,
                    it.value
                )
            })
            // Password fields split into sub-elements are keyed by their joined sub-element ids
            fieldIdList.addAll(it.fields.filter {
                (it.fieldID.isNullOrBlank().not() && !it.isHiddenType()) || it.isSubElementsPasswordField()
            }.map { field ->
                if (field.isSubElementsPasswordField())
                    // For example, a password with sub-elements "p1", "p2" and "p3" is stored as
                    // "p1|p2|p3", one entry covering one input string.
                    field.subElements.joinToString(FIELD_ID_DELIMITER, transform = { it.fieldID ?: FIELD_ID_NONE })
                else field.fieldID!!
            })
            // The displayed field list is unfiltered, so it includes hidden fields as well as
            // visible ones.
            _bankMFAState.value = BankMFAState.ShowFields(it.title, it.fields)
        }

        Console.log("applicationForm? $applicationForm")
    }

    private fun patchBankMfaStatement(
        applicationId: String?,
        bankfeedAccountId: String?,
        endpointUrl: String?,
        fields: List<Field>
    ) {
        // The subscription is tracked so that onCleared can dispose of it if the request is still
        // pending.
        compositeDisposable.add(
            ApiClient().securedApiInterface.patchBankMFA(
                BankMfaRequest(
                    applicationId = applicationId,
                    bankFeedAccountId = bankfeedAccountId,
                    followUpEndPointUrl = endpointUrl,
                    fields = fields
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _bankMFAState.value = BankMFAState.Loading }
                .subscribe({
                    // When this runs from onContinue, applicationForm is non-null, because
                    // onContinue returns early otherwise.
                    _bankMFAState.value = applicationForm?.let { BankMFAState.LaunchSelectAccount(it) }
                }, {
                    val errorMsg = ErrorHelper.getErrorMessage(it)
                    _bankMFAState.value = BankMFAState.Error(errorMsg)
                })
        )
    }

    /**
     * Like patchBankMfaStatement, but it also sends the institution slug and passes the
     * updateCreditLimit flag on to the next screen.
     */
    private fun postUpdateCreditLimitBankMfa(
        applicationId: String?,
        bankfeedAccountId: String?,
        endpointUrl: String?,
        fields: List<Field>,
        slug: String?,
    ) {
        compositeDisposable.add(
            ApiClient().securedApiInterface.postCreditLimitSubmitStatementsMfa(
                SubmitStatementsBody(
                    applicationId = applicationId,
                    institutionSlug = slug,
                    bankFeedAccountId = bankfeedAccountId,
                    followUpEndPointUrl = endpointUrl,
                    fields = fields
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _bankMFAState.value = BankMFAState.Loading }
                .subscribe({
                    _bankMFAState.value =
                        applicationForm?.let { BankMFAState.LaunchSelectAccount(it, updateCreditLimit) }
                }, {
                    val errorMsg = ErrorHelper.getErrorMessage(it)
                    _bankMFAState.value = BankMFAState.Error(errorMsg)
                })
        )
    }

    fun onContinue(inputData: List<String>) {
        if (applicationForm?.applicationId == null || bankStatement?.bankFeedAccountId == null) return

        // Validation publishes InvalidFields whether or not it passes, so earlier errors are
        // cleared on a good attempt.
        if (validateInputField(inputData)) {
            val listField = mutableListOf<Field>()
            fieldIdList.forEachIndexed { index, fieldId ->
                val listFieldLen = fieldId.split(FIELD_ID_DELIMITER)
                // More than one part means a password split into sub-elements.
                if (listFieldLen.size > 1) {
                    // Each character of the input belongs to one sub-element field
                    listFieldLen.forEachIndexed { subIndex, it ->
                        if (it.isBlank().not()) {
                            // Characters map to sub-elements by position: ids "p1|p2|p3" with
                            // input "739" give p1=7, p2=3 and p3=9. Validation guarantees the
                            // input length matches, and blank ids are skipped but still use up a
                            // character position.
                            listField.add(
                                Field(
                                    name = it,
                                    value = inputData[index][subIndex].toString()
                                )
                            )
                        }
                    }
                } else {
                    listField.add(
                        Field(
                            name = fieldId,
                            value = inputData[index]
                        )
                    )
                }
            }

            // Hidden fields go after all visible fields.
            listField.addAll(hiddenFields)

            // Inside run, this is the application id that the guard at the top proved non-null.
            applicationForm.applicationId.run {
                val bankfeedAccountId = bankStatement.bankFeedAccountId
                val multiFactorAuthentication = bankStatement.multiFactorAuthentication
                // A null updateCreditLimit takes the patch path, as false does.
                if (updateCreditLimit == true) {
                    postUpdateCreditLimitBankMfa(
                        this,
                        bankfeedAccountId,
                        multiFactorAuthentication?.followUpEndpointUrl,
                        listField,
                        slug
                    )
                } else {
                    patchBankMfaStatement(
                        this,
                        bankfeedAccountId,
                        multiFactorAuthentication?.followUpEndpointUrl,
                        listField
                    )
                }
            }
        }
    }

    private fun validateInputField(inputData: List<String>): Boolean {
        // inputData must not be longer than fieldIdList, or the lookup goes out of range.
        val list = inputData.mapIndexed { index, s ->
            val fieldId = fieldIdList[index].split(FIELD_ID_DELIMITER)
            when {
                fieldId.size == 1 && s.isBlank() -> R.string.error_empty_field
                // Ids "p1|p2|p3" with input "12" fail, because a split password needs exactly one
                // character per sub-element.
                fieldId.size != 1 && s.length != fieldId.size -> R.string.error_invalid_passcode
                else -> null
            }
        }

        _bankMFAState.value = BankMFAState.InvalidFields(list)

        // The result is true only when no field got an error resource.
        return list.filterNotNull().isEmpty()
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes of any request in flight, so its callbacks cannot update state after
        // the ViewModel is gone.
        compositeDisposable.clear()
    }
}
