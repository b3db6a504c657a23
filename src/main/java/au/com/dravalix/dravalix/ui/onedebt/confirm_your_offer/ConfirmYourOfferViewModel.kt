/*
 * Drives the confirm-offer screen by fetching e-sign offer data and publishing every outcome as
 * ConfirmYourOfferState values on one LiveData stream. loadData starts the fetch, and the response
 * is cached in responseData. The click handlers later read that cache to build the schedule,
 * limit-dialog and contract states, so before a fetch succeeds they see nulls. Changing the
 * line-of-credit limit posts the new limit, dismisses the dialog on success and refetches the
 * offer. All four network calls run on the io scheduler, deliver on the main thread and sit in one
 * CompositeDisposable that is cleared in onCleared.
 */
package au.com.dravalix.dravalix.ui.onedebt.confirm_your_offer

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.core.model.apply.ChangeLOCLimit
import au.com.dravalix.dravalix.core.model.applyv2.EsignGenerateResponse
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class ConfirmYourOfferViewModel(private val applicationId: String?) : ViewModel() {

    /**
     * Holds every subscription so onCleared can drop them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Last successful e-sign response. It is null until the first fetch succeeds and is replaced
     * on each refetch after a limit change.
     */
    private var responseData: EsignGenerateResponse? = null

    /**
     * Loading, content, navigation and error events share this one stream, so an observer that is
     * inactive while two values are set only receives the later one.
     */
    private val _confirmYourOfferState = MutableLiveData<ConfirmYourOfferState>()
    val confirmYourOfferState: LiveData<ConfirmYourOfferState> get() = _confirmYourOfferState

    private fun generateEsign(applicationId: String?) {
        // A null id makes the fetch a no-op: no loading state and no error are posted.
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().generateEsign(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _confirmYourOfferState.value = ConfirmYourOfferState.SkeletonLoading }
                .subscribe(
                    { responseData ->
                        this.responseData = responseData
                        // Freestyle first, then OneDebt when consolidated debt is present, otherwise personal loan
                        _confirmYourOfferState.value = when {
                            // The branches are tested in order, so a Freestyle response that also
                            // has a consolidated debt amount still gets FreestyleEsign.
                            responseData.productType_2 == ProductType.FREESTYLE -> {
                                // Unlike the other two states, the Freestyle state takes no first
                                // repayment date, so nothing is parsed here.
                                ConfirmYourOfferState.FreestyleEsign(
                                    responseData.esignPromoIcons,
                                    responseData.creditLimitDisplayAmount,
                                    responseData.esignInterestFreePeriod,
                                    responseData.esignInterestFreePeriodSubLabel,
                                    responseData.annualPercentageRate,
                                    responseData.contractUrl,
                                    responseData.customerFirstName,
                                    responseData.customerLastName,
                                    responseData.customerBirthDate,
                                    responseData.hasSpecialOffer,
                                    responseData.specialOfferAmount,
                                    responseData.specialOfferImageUrl
                                )
                            }
                            // Only nullness is tested, so a zero consolidated amount still selects
                            // OneDebt.
                            responseData.totalConsolidatedDebtAmount != null -> {
                                ConfirmYourOfferState.OneDebtEsign(
                                    responseData.offeredAmount,
                                    responseData.totalConsolidatedDebtAmountDisplay,
                                    responseData.extraAdditionalFundFromOfferedDisplay,
                                    responseData.durationInYearsLabel,
                                    responseData.individualRepaymentAmount,
                                    responseData.contractUrl,
                                    DateTimeFormatter.parseDisplayDate(responseData.firstRepaymentDate),
                                    responseData.customerFirstName,
                                    responseData.customerLastName,
                                    responseData.customerBirthDate
                                )
                            }
                            else -> {
                                // Fallback for any response that is neither Freestyle nor has
                                // consolidated debt. It is the only branch that carries the e-sign
                                // warning label.
                                ConfirmYourOfferState.PLESign(
                                    responseData.offeredAmount,
                                    DateTimeFormatter.parseDisplayDate(responseData.firstRepaymentDate),
                                    responseData.contractUrl,
                                    responseData.customerFirstName,
                                    responseData.customerLastName,
                                    responseData.customerBirthDate,
                                    responseData.eSignWarningLabel,
                                    responseData.durationInYearsLabel,
                                    responseData.individualRepaymentAmount
                                )
                            }
                        }

                    },
                    {
                        // Failures replace whatever content was shown with an Error state.
                        _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * Posts Loading as it subscribes. A reply that reports failure is turned into an Error from
     * its own error field, while a transport failure uses the throwable.
     */
    fun postChangeLimitLoc(limitIncrease: Int) {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().postUpdateLocLimit(
                ChangeLOCLimit(limitIncrease, applicationId)
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _confirmYourOfferState.value = ConfirmYourOfferState.Loading }
                .subscribe(
                    { response ->
                        if (response.isUpdateSuccess) {
                            changeLimitUpdateSuccess()
                        } else {
                            _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(response.error))
                        }
                    },
                    {
                        _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )

    }

    /**
     * DismissDialog must be set first, because generateEsign overwrites it with SkeletonLoading as
     * soon as it subscribes.
     */
    private fun changeLimitUpdateSuccess() {
        _confirmYourOfferState.value = ConfirmYourOfferState.DismissDialog
        generateEsign(applicationId)
    }

    /**
     * Works only from the cached response, so before a successful fetch the amount and both dates
     * are null.
     */
    fun paymentScheduleClick() {
        // A null response or a null or empty schedule list gives a null end date.
        val lastSchedule = responseData?.amortizationSchedules?.lastOrNull()
        // The end date comes from the last entry of the amortization list, not from the latest
        // date within it.
        _confirmYourOfferState.value = ConfirmYourOfferState.ShowPaymentSchedule(
            responseData?.individualRepaymentAmount,
            DateTimeFormatter.parseDisplayDate(responseData?.firstRepaymentDate),
            DateTimeFormatter.parseDisplayDate(lastSchedule?.repaymentDisplayDate)
        )
    }

    fun changeLimitAmountClick() {
        val offeredAmount = responseData?.offeredAmount
            ?.let { TextHelper.removeDollarSignCommaAndSpace(it) }
            ?.toDouble()
        // Example: an offered amount that cleans to 12500 gives LaunchChangeLimitDialog(1000,
        // 12500, 250), and a value of 12500.75 is truncated to 12500 by toInt.
        val limitState = offeredAmount?.let {
            ConfirmYourOfferState.LaunchChangeLimitDialog(
                LIMIT_MIN, it.toInt(), LIMIT_INCREMENT
            )
        }
        // With no cached response limitState is null, and that null is set as the state value, so
        // observers must accept a null state.
        _confirmYourOfferState.value = limitState
    }

    fun viewTCClick() {
        // The terms link is the fixed Freestyle special-offer URL, whatever the product type.
        _confirmYourOfferState.value = ConfirmYourOfferState.LaunchTermsAndConditions(
            UrlLinks.FREESTYLE_SPECIAL_OFFER
        )
    }

    fun onViewContractClick() {
        // The URL is null if no response has been cached yet.
        _confirmYourOfferState.value = ConfirmYourOfferState.LaunchFullContract(responseData?.contractUrl)
    }

    /**
     * Posts Loading on subscribe, then Success or an Error.
     */
    fun onConfirmClick() {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().confirmEsignV2(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _confirmYourOfferState.value = ConfirmYourOfferState.Loading }
                .subscribe(
                    { response ->
                        if (response.confirmEsignSuccess == true) {
                            // Only an explicit true counts as success; false or null posts an
                            // error.
                            _confirmYourOfferState.value = ConfirmYourOfferState.Success
                        } else {
                            // A server-side refusal uses the response's errorResult, not a
                            // throwable.
                            _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(response.errorResult))
                        }
                    },
                    {
                        _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * Starts the first fetch; the limit-change success path reuses the same fetch.
     */
    fun loadData() {
        generateEsign(applicationId)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes all pending calls so none of them sets state after the view model is
        // gone.
        compositeDisposable.clear()
    }

    /**
     * Unlike the other calls, this one posts no loading state, and a null id makes it a no-op.
     */
    fun fetchAnnualFee(newLimit: Int) {
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().getAnnualFee(applicationId, newLimit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The fee reply is passed to the state unchanged.
                        _confirmYourOfferState.value = ConfirmYourOfferState.AnnualFee(it)

                    },
                    {
                        _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    companion object {
        /**
         * LIMIT_MIN is the dialog's lower bound and LIMIT_INCREMENT its step; the upper bound is
         * the offered amount from changeLimitAmountClick.
         */
        private const val LIMIT_MIN = 1000
        private const val LIMIT_INCREMENT = 250
    }
}
