/*
 * Drives a bank credential login screen. The init block turns the institution's credentials into
 * input field descriptions and publishes them. onContinue then validates the typed values and
 * posts them to one of two endpoints. Every outcome goes out through one LiveData state: field
 * errors, loading, the next screen, or an error message. Whether updateCreditLimit is true decides
 * the endpoint and the extra data the next state carries. Request subscriptions sit in a
 * CompositeDisposable that is cleared with the ViewModel.
 */
package au.com.dravalix.dravalix.ui.applyforms.bank_login

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.bank.BankStatementBody
import au.com.dravalix.dravalix.core.model.bank.BankStatementResponse
import au.com.dravalix.dravalix.core.model.bank.Field
import au.com.dravalix.dravalix.core.model.bank.Institution
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.util.Console
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class BankLoginViewModel(
    private val applicationForm: LoanApplicationForm?,
    private val institution: Institution?,
    private val updateCreditLimit: Boolean?,
) : ViewModel() {

    private val _bankLoginState = MutableLiveData<BankLoginState>()
    /**
     * Holds both kinds of request subscription so onCleared can dispose any that are still
     * running.
     */
    private val compositeDisposable = CompositeDisposable()
    val bankLoginState: LiveData<BankLoginState> = _bankLoginState

    init {
        // With a null institution no ShowFields state is posted, so the screen gets no fields.
        if (institution != null) {
            // Field order follows credentials order, and later code indexes inputData and
            // inputNames by credential position. Unknown type strings become FieldType.NONE and
            // unknown keyboard strings KeyboardType.DEFAULT.
            val inputFields = institution.credentials.map {
                BankInputField(
                    name = it.name,
                    fieldType = FieldType.getByText(it.type),
                    keyboardType = KeyboardType.getByText(it.keyboardType),
                    selectionList = it.values?.asArrayList(),
                    characterLimit = it.validation?.maxLength
                )
            }
            _bankLoginState.value = BankLoginState.ShowFields(inputFields)
        }
        Console.log("updateCreditLimit? $updateCreditLimit")
    }

    fun onContinue(inputData: List<String>, inputNames: List<String>) {
        // Without a slug or application id this returns before validating, and no state is posted.
        if (institution?.slug == null || applicationForm?.applicationId == null) return
        else if (validateInputField(inputData, inputNames)) {
            // The !! operators restate the check above, which already returned when either value
            // was null.
            val applicationId = applicationForm.applicationId!!
            val slug = institution.slug!!
            // Pairs each credential's fieldID with the typed value at the same index, so inputData
            // needs at least one entry per credential.
            val fields = institution.credentials.mapIndexed { index, credential ->
                Field(name = credential.fieldID, value = inputData[index])
            }
            // Only an explicit true picks the credit-limit endpoint; false and null both go to
            // postBankStatement.
            if (updateCreditLimit == true)
                postUpdateCreditLimitBankStatement(applicationId, slug, fields)
            else
                postBankStatement(applicationId, slug, fields)
        }
    }

    private fun postBankStatement(
        applicationId: String,
        slug: String,
        fields: List<Field>
    ) {
        val body = BankStatementBody(applicationId, slug, fields)
        // The request runs on the io scheduler and its results arrive on the main thread, where
        // the LiveData value assignments below are made.
        compositeDisposable.add(
            ApiClient().securedApiInterface.putBankStatements(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _bankLoginState.value = BankLoginState.Loading }
                .subscribe({
                    // A null requiresMultiFactorAuthentication counts as no MFA. The let yields a
                    // non-null state because onContinue only gets here after checking
                    // applicationForm's applicationId.
                    _bankLoginState.value = if (it.requiresMultiFactorAuthentication == true) {
                        applicationForm?.let { form -> BankLoginState.LaunchMFALogin(form, it) }
                    } else {
                        applicationForm?.let { form -> BankLoginState.LaunchSelectAccount(form) }
                    }
                }, {
                    // Any error the request emits becomes a message from ErrorHelper, shown
                    // through the Error state.
                    _bankLoginState.value = BankLoginState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    private fun postUpdateCreditLimitBankStatement(
        applicationId: String,
        slug: String,
        fields: List<Field>
    ) {
        // Same flow as postBankStatement against a different endpoint. The next states also
        // receive updateCreditLimit, and the MFA state also receives the slug.
        val body = BankStatementBody(applicationId, slug, fields)
        compositeDisposable.add(
            ApiClient().securedApiInterface.postCreditLimitSubmitStatements(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _bankLoginState.value = BankLoginState.Loading }
                .subscribe({
                    _bankLoginState.value = if (it.requiresMultiFactorAuthentication == true) {
                        applicationForm?.let { form ->
                            BankLoginState.LaunchMFALogin(
                                form = form,
                                data = it,
                                updateCreditLimit = updateCreditLimit,
                                slug = slug
                            )
                        }
                    } else {
                        applicationForm?.let { form ->
                            BankLoginState.LaunchSelectAccount(form, updateCreditLimit)
                        }
                    }
                }, {
                    _bankLoginState.value = BankLoginState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * Returns true only when every credential yields InputError.None. It posts InvalidFields with
     * the full list, None entries included, so the UI can match each result to its field by
     * position.
     */
    private fun validateInputField(inputData: List<String>, inputNames: List<String>): Boolean {
        val errors = institution!!.credentials.mapIndexed { index, value ->
            val validation = value.validation
            when {
                // The blank check wins, so an empty required field reports EmptyInput rather than
                // a length error. A blank optional field skips the minLength check.
                inputData[index].isBlank() && value.optional != true -> InputError.EmptyInput(inputNames[index])
                // Example: with minLength 6, "abc" gives BelowMinimumLength(6) and "abcdef"
                // passes; maxLength is not checked here.
                validation != null && inputData[index].isNotBlank() && inputData[index].length < validation.minLength -> InputError.BelowMinimumLength(
                    validation.minLength
                )
                else -> InputError.None
            }
        }
        //Filter the InputError.None
        val filteredList = errors.filter { it !is InputError.None }
        _bankLoginState.value = BankLoginState.InvalidFields(errors)
        return filteredList.isEmpty()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes pending requests, so no callback writes to the state after the ViewModel is
        // gone.
        compositeDisposable.clear()
    }
}
