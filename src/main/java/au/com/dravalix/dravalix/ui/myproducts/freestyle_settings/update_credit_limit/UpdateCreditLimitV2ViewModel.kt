/*
 * Drives the update-credit-limit screen by publishing UpdateCreditLimitV2State values through one
 * LiveData. On creation, and again after each successful limit request, the slider state is
 * rebuilt from the stored maximum amount and the display amount passed in. A limit request posts
 * the chosen amount, shows Loading and then maps the response flags to one result state. An
 * annual-fee query publishes either the fee or an error. Both calls run on the io scheduler,
 * deliver their results on the main thread and are held in one CompositeDisposable, which is
 * cleared along with the ViewModel.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.update_credit_limit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.response.AnnualFeeResponse
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseOrDecreaseCreditLimitInfoBody
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseOrDecreaseResponse
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UpdateCreditLimitV2ViewModel(
    private val sharedPrefManager: SharedPrefManager,
    private val creditLimitDisplayAmount: String?,
    private val applicationId: String?
) : ViewModel() {

    private val compositeDisposable = CompositeDisposable()
    private val _updateCreditLimitV2State = MutableLiveData<UpdateCreditLimitV2State>()
    /**
     * The stored maximum amount is stripped by the helper, parsed as a Double and truncated toward
     * zero, so a stripped "5000.99" gives 5000. It is null when nothing is stored, and an
     * unparsable string throws while the ViewModel is being built.
     */
    private val maxLOC: Int? =
        sharedPrefManager.getMaximumLOCAmount()
            ?.let { TextHelper.removeDollarSignCommaAndSpace(it) }?.toDouble()?.toInt()

    /**
     * Kotlin runs initializers in declaration order, so this block runs after maxLOC and the
     * MutableLiveData are set. Moving it above them would make initSlider see them unset.
     */
    init {
        initSlider()
    }

    val updateCreditLimitV2State: LiveData<UpdateCreditLimitV2State> = _updateCreditLimitV2State

    /**
     * Must be called on the main thread, because doOnSubscribe sets Loading with setValue at the
     * moment subscribe() runs, on the caller's thread.
     */
    fun fetchIncreaseOrDecreaseCreditLimit(requestedCreditLimit: Int) {
        val requestBody =
            IncreaseOrDecreaseCreditLimitInfoBody(
                sharedPrefManager.getUserDetails()?.customerId,
                "1",
                applicationId,
                requestedCreditLimit,
                "16"
            )

        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .postIncreaseOrDeacreaseCreditLimitRequestInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _updateCreditLimitV2State.value = UpdateCreditLimitV2State.Loading
                }
                .subscribe(
                    { response: IncreaseOrDecreaseResponse ->
                        initSlider()
                        // Branches are checked in order and only the first true flag acts. For
                        // example, a response with both hasBalanceToPay and isValidForIncrease
                        // true only shows the outstanding balance.
                        when {
                            response.hasBalanceToPay == true -> {
                                response.message?.let { message ->
                                    showOutstandingBalance(message)
                                }
                            }

                            response.isDecreaseLimitUpdated == true -> {
                                response.message?.let { message ->
                                    showCreditLimitUpdated(message)
                                }
                            }

                            response.isValidForIncrease == true -> {
                                response.changeLimitApplication?.let { changeLimitApplication ->
                                    LoanApplicationForm.getInstance(changeLimitApplication)?.let {
                                        launchLoanApplicationForm(
                                            it
                                        )
                                    }
                                }

                            }

                            response.isThirtyDaysDeclined == true -> {
                                response.message?.let { message ->
                                    if (message.contains(
                                            CREDIT_LIMIT_UNAVAILABLE_MESSAGE,
                                            true
                                        )
                                    ) {
                                        showCreditLimitUnavailable(message)
                                    } else {
                                        showCreditLimitUnsuccessful(message)
                                    }
                                }
                            }
                        }
                    }, { error ->
                        showErrorState(error)
                    })
        )
    }

    /**
     * Quotes the annual fee for a proposed limit. It returns silently, setting no state, when
     * applicationId is null, and it emits no Loading state before the result arrives.
     */
    fun fetchAnnualFee(newLimit: Int) {
        applicationId ?: return
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .getAnnualFee(applicationId, newLimit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { response: AnnualFeeResponse ->
                        _updateCreditLimitV2State.value =
                            UpdateCreditLimitV2State.AnnualFee(response)
                    },
                    { throwable: Throwable ->
                        val errorMessage = ErrorHelper.getErrorMessage(throwable)
                        _updateCreditLimitV2State.value = UpdateCreditLimitV2State.Error(
                            error = errorMessage
                        )
                    })
        )
    }

    /**
     * Publishes DefaultUi only when both amounts are present; otherwise it sets the LiveData value
     * to null, so observers must handle a null state.
     */
    private fun initSlider() {
        val uiState = when {
            creditLimitDisplayAmount != null && maxLOC != null -> {
                UpdateCreditLimitV2State.DefaultUi(
                    offeredAmount = maxLOC,
                    creditLimitDisplayAmount = creditLimitDisplayAmount
                )
            }
            else -> null
        }
        _updateCreditLimitV2State.value = uiState
    }

    private fun launchLoanApplicationForm(changeLimitApplication: LoanApplicationForm) {
        _updateCreditLimitV2State.value =
            UpdateCreditLimitV2State.LaunchConfirmDetails(changeLimitApplication)
    }

    private fun showOutstandingBalance(message: String) {
        _updateCreditLimitV2State.value = UpdateCreditLimitV2State.ShowOutstandingBalance(message)
    }

    private fun showCreditLimitUpdated(message: String) {
        _updateCreditLimitV2State.value = UpdateCreditLimitV2State.CreditLimitUpdated(message)
    }

    private fun showCreditLimitUnsuccessful(message: String) {
        _updateCreditLimitV2State.value = UpdateCreditLimitV2State.CreditLimitUnsuccessful(message)
    }

    private fun showCreditLimitUnavailable(message: String) {
        _updateCreditLimitV2State.value = UpdateCreditLimitV2State.CreditLimitUnavailable(message)
    }

    private fun showErrorState(throwable: Throwable) {
        _updateCreditLimitV2State.value = UpdateCreditLimitV2State.Error(
            error = ErrorHelper.getErrorMessage(throwable)
        )
    }

    /**
     * Clearing disposes pending requests, so their callbacks no longer set state after the
     * ViewModel is gone.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    companion object {
        /**
         * Matched against the response text in fetchIncreaseOrDecreaseCreditLimit, so it must keep
         * the same wording as the response message, ignoring case.
         */
        private const val CREDIT_LIMIT_UNAVAILABLE_MESSAGE =
            "You are unable to request a credit limit update at this time."
    }
}
