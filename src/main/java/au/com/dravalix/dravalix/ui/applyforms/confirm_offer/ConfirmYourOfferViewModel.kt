/*
 * Runs the confirm-offer screen by calling secured API endpoints and posting each outcome as a
 * ConfirmYourOfferState on a single LiveData. loadData fetches the e-sign details, caches the
 * response, and maps it to a FreestyleEsign or PLESign state according to the product type. The
 * payment schedule, change-limit and contract clicks read that cached response, so they depend on
 * a successful load having happened first. A successful limit change dismisses the dialog and
 * reloads the e-sign details. Every request runs on the io scheduler, reports back on the main
 * thread, and is held in one CompositeDisposable that is cleared with the ViewModel.
 */
package au.com.dravalix.dravalix.ui.applyforms.confirm_offer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.ChangeLOCLimit
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse
import au.com.dravalix.dravalix.core.util.Console

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ConfirmYourOfferViewModel(
    private val loanApplicationForm: LoanApplicationForm?, private var applicationId: String? = null
) : ViewModel() {
    /**
     * Last e-sign response, which stays null until generateEsign succeeds; clicks made before then
     * post null fields or a null state.
     */
    private var responseData: EsignGenerateResponse? = null

    init {
        // The form's id always replaces the constructor argument.
        applicationId = loanApplicationForm?.applicationId
        Console.log("applicationId? $applicationId")
    }

    /**
     * One state channel is shared by all requests and clicks, so each new post replaces the
     * previous state and observers see only the latest value.
     */
    private val _confirmYourOfferState = MutableLiveData<ConfirmYourOfferState>()
    val confirmYourOfferState: LiveData<ConfirmYourOfferState>
        get() = _confirmYourOfferState

    /**
     * A null id returns at once, without making a request or posting any state.
     */
    private fun generateEsign(applicationId: String?) {
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .generateEsign(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    // SkeletonLoading marks a full load of the offer, whereas the limit change and
                    // confirm calls post Loading.
                    _confirmYourOfferState.value = ConfirmYourOfferState.SkeletonLoading
                }
                .subscribe({
                    responseData = it
                    // Any product type other than FREESTYLE, including null, produces the PLESign
                    // state.
                    _confirmYourOfferState.value = when (it.productType_2) {
                        ProductType.FREESTYLE -> {
                            ConfirmYourOfferState.FreestyleEsign(
                                promoIcon = it.esignPromoIcons,
                                creditLimit = it.creditLimitDisplayAmount,
                                interestFree = it.esignInterestFreePeriod,
                                interestFreeSubLabel = it.esignInterestFreePeriodSubLabel,
                                interestRate = it.annualPercentageRate,
                                contractUrl = it.contractUrl,
                                firstName = it.customerFirstName,
                                lastName = it.customerLastName,
                                dateOfBirth = it.customerBirthDate,
                                hasSpecialOffer = it.hasSpecialOffer,
                                specialOfferAmount = it.specialOfferAmount,
                                specialOfferImageUrl = it.specialOfferImageUrl
                            )
                        }
                        else -> {
                            ConfirmYourOfferState.PLESign(
                                preapprovedOffer = it.offeredAmount,
                                repaymentsStartsOn = DateTimeFormatter.parseDisplayDate(it.firstRepaymentDate),
                                contractUrl = it.contractUrl,
                                firstName = it.customerFirstName,
                                lastName = it.customerLastName,
                                dateOfBirth = it.customerBirthDate,
                                esignWarningLabel = it.eSignWarningLabel,
                                durationInYearsLabel = it.durationInYearsLabel,
                                individualRepaymentAmount = it.individualRepaymentAmount
                            )
                        }
                    }
                }, {
                    _confirmYourOfferState.value =
                        ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    /**
     * The application id is sent as it is; unlike generateEsign and fetchAnnualFee, this method
     * does not return early when the id is null.
     */
    fun postChangeLimitLoc(limitIncrease: Int) {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .postUpdateLocLimit(
                    ChangeLOCLimit(
                        newCreditLimit = limitIncrease,
                        applicationId = applicationId
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _confirmYourOfferState.value = ConfirmYourOfferState.Loading
                }
                .subscribe({
                    // A false flag posts an error.
                    if (it.isUpdateSuccess == true) {
                        // Only an explicit true counts as success, so a null flag also takes the
                        // error branch.
                        changeLimitUpdateSuccess()
                    } else {
                        _confirmYourOfferState.value =
                            ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it.error))
                    }
                },
                    {
                        _confirmYourOfferState.value =
                            ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * The dialog is dismissed first, then the offer is fetched again so the screen shows the terms
     * for the new limit; the refetch then posts SkeletonLoading.
     */
    private fun changeLimitUpdateSuccess() {
        _confirmYourOfferState.value = ConfirmYourOfferState.DismissDialog
        generateEsign(applicationId)
    }

    /**
     * Property initializers run in declaration order during construction, so this is set before
     * any method can be called; the init block above runs earlier and must not use it.
     */
    private val compositeDisposable = CompositeDisposable()

    fun paymentScheduleClick() {
        // The last schedule entry supplies the final repayment date; an empty or missing schedule
        // gives null.
        val lastRepayment = responseData?.amortizationSchedules?.lastOrNull()
        _confirmYourOfferState.value = ConfirmYourOfferState.ShowPaymentSchedule(
            individualRepaymentAmount = responseData?.individualRepaymentAmount,
            firstRepaymentDate = DateTimeFormatter.parseDisplayDate(responseData?.firstRepaymentDate),
            lastRepaymentDate = DateTimeFormatter.parseDisplayDate(
                lastRepayment?.repaymentDisplayDate
            )
        )
    }

    fun changeLimitAmountClick() {
        val currentAmount =
            responseData?.offeredAmount?.let { TextHelper.removeDollarSignCommaAndSpace(it) }?.toDouble()
        // toInt truncates the amount, so 5000.75 becomes a maximum of 5000; when there is no
        // amount, the state is set to null instead of a dialog state.
        _confirmYourOfferState.value = currentAmount?.toInt()?.let {
            ConfirmYourOfferState.LaunchChangeLimitDialog(
                limitMin = LIMIT_MIN,
                limitMax = it,
                limitIncrement = LIMIT_INCREMENT
            )
        }
    }

    fun viewTCClick() {
        // This always posts the same fixed link, whatever the product type.
        _confirmYourOfferState.value =
            ConfirmYourOfferState.LaunchTermsAndConditions(UrlLinks.FREESTYLE_SPECIAL_OFFER)
    }

    fun onViewContractClick() {
        _confirmYourOfferState.value =
            ConfirmYourOfferState.LaunchFullContract(contractUrl = responseData?.contractUrl)
    }

    fun onConfirmClick() {

        // There is no null guard here, so the confirm call is made even when applicationId is
        // null.
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .confirmEsignV2(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _confirmYourOfferState.value = ConfirmYourOfferState.Loading
                }
                .subscribe({
                    // As with the limit update, only an explicit true is treated as success.
                    if (it.confirmEsignSuccess == true) {
                        _confirmYourOfferState.value = ConfirmYourOfferState.Success
                    } else {
                        _confirmYourOfferState.value =
                            ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it.errorResult))
                    }
                }, {
                    _confirmYourOfferState.value =
                        ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it))
                })
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the pending requests stops their callbacks from posting state after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }

    /**
     * No loading state is posted for this request; the fee result replaces the current state as
     * AnnualFee, and a failure posts Error.
     */
    fun fetchAnnualFee(newLimit: Int) {
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getAnnualFee(applicationId, newLimit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        _confirmYourOfferState.value = ConfirmYourOfferState.AnnualFee(it)
                    },
                    {
                        _confirmYourOfferState.value =
                            ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * Entry point for the screen; it does nothing when the form gave no applicationId.
     */
    fun loadData() {
        generateEsign(applicationId)
    }

    companion object {
        /**
         * Lower bound of the change-limit dialog, whose upper bound is the currently offered
         * amount.
         */
        private const val LIMIT_MIN = 1000
        /**
         * Step size passed to the change-limit dialog as limitIncrement.
         */
        private const val LIMIT_INCREMENT = 250
    }

}
