/*
 * Drives the confirm-your-offer screen by publishing one ConfirmYourOfferState at a time through a
 * LiveData the view observes. loadData fetches the e-sign offer, which is kept in responseData and
 * read later by the payment-schedule, limit-dialog and contract handlers. Before that response
 * arrives, those handlers pass null. Network calls run on the IO scheduler and deliver results on
 * the main thread, and every subscription is held in one CompositeDisposable that is cleared with
 * the ViewModel. A successful limit change dismisses the dialog and fetches the offer again.
 */
package au.com.dravalix.dravalix.ui.applyv2.confirm_your_offer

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

/**
 * A null applicationId makes generateEsign and fetchAnnualFee return without doing anything, while
 * postChangeLimitLoc and onConfirmClick have no such check and send it as it is.
 */
class ConfirmYourOfferViewModel(private val applicationId: String?) : ViewModel() {

    /**
     * Results are written here only after observeOn(mainThread), because setting a LiveData value
     * directly needs the main thread.
     */
    private val _confirmYourOfferState = MutableLiveData<ConfirmYourOfferState>()
    val confirmYourOfferState: LiveData<ConfirmYourOfferState>
        get() = _confirmYourOfferState

    /**
     * Clearing this in onCleared drops responses that would otherwise arrive after the screen is
     * gone.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Null until the first successful offer fetch, and replaced on every refetch, so the click
     * handlers always read the latest offer.
     */
    private var responseData: EsignGenerateResponse? = null

    /**
     * Sets SkeletonLoading when subscribed, then either one of the two offer states or Error; with
     * a null id the state is left untouched.
     */
    private fun generateEsign(applicationId: String?) {
        if (applicationId == null) return
        compositeDisposable.add(
                ApiClient().securedApiInterface.generateEsign(applicationId)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnSubscribe { _confirmYourOfferState.value = ConfirmYourOfferState.SkeletonLoading }
                        .subscribe({ response ->
                            responseData = response
                            // Only a FREESTYLE product gets the credit-limit, interest-free and
                            // special-offer fields; any other productType_2 value falls to the
                            // PLESign branch.
                            _confirmYourOfferState.value = if (response.productType_2 == ProductType.FREESTYLE) {
                                ConfirmYourOfferState.FreestyleEsign(
                                        promoIcon = response.esignPromoIcons,
                                        creditLimit = response.creditLimitDisplayAmount,
                                        interestFree = response.esignInterestFreePeriod,
                                        interestFreeSubLabel = response.esignInterestFreePeriodSubLabel,
                                        interestRate = response.annualPercentageRate,
                                        contractUrl = response.contractUrl,
                                        firstName = response.customerFirstName,
                                        lastName = response.customerLastName,
                                        dateOfBirth = response.customerBirthDate,
                                        hasSpecialOffer = response.hasSpecialOffer,
                                        specialOfferAmount = response.specialOfferAmount,
                                        specialOfferImageUrl = response.specialOfferImageUrl,
                                )
                            } else {
                                // Only the first repayment date goes through parseDisplayDate;
                                // every other field is passed on unchanged.
                                ConfirmYourOfferState.PLESign(
                                        preapprovedOffer = response.offeredAmount,
                                        repaymentsStartsOn = DateTimeFormatter.parseDisplayDate(response.firstRepaymentDate),
                                        contractUrl = response.contractUrl,
                                        firstName = response.customerFirstName,
                                        lastName = response.customerLastName,
                                        dateOfBirth = response.customerBirthDate,
                                        esignWarningLabel = response.eSignWarningLabel,
                                    durationInYearsLabel = response.durationInYearsLabel,
                                        individualRepaymentAmount = response.individualRepaymentAmount
                                )
                            }
                        }, { e ->
                            _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(e))
                        })
        )
    }

    /**
     * Sets Loading rather than SkeletonLoading, so the offer content can stay in place while the
     * limit is updated.
     */
    fun postChangeLimitLoc(limitIncrease: Int) {
        compositeDisposable.add(
            ApiClient().securedApiInterface.postUpdateLocLimit(
                ChangeLOCLimit(
                    newCreditLimit = limitIncrease,
                    applicationId = applicationId
                )
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _confirmYourOfferState.value = ConfirmYourOfferState.Loading }
                .subscribe({ response ->
                    if (response.isUpdateSuccess) {
                        // A response with isUpdateSuccess false posts an error.
                        changeLimitUpdateSuccess()
                    } else {
                        // The error here comes from the response body, since the call itself
                        // succeeded.
                        _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(response.error))
                    }
                }, { e ->
                    _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(e))
                })
        )
    }

    /**
     * DismissDialog is set before the refetch, so the dialog closes before SkeletonLoading and the
     * refreshed offer replace it.
     */
    private fun changeLimitUpdateSuccess() {
        _confirmYourOfferState.value = ConfirmYourOfferState.DismissDialog
        generateEsign(applicationId)
    }

    /**
     * Takes the final repayment date from the last amortization entry and the first date from the
     * response itself.
     */
    fun paymentScheduleClick() {
        // lastOrNull yields null for an empty schedule instead of throwing.
        val amortizationSchedule = responseData?.amortizationSchedules?.lastOrNull()
        _confirmYourOfferState.value = ConfirmYourOfferState.ShowPaymentSchedule(
            individualRepaymentAmount = responseData?.individualRepaymentAmount,
            firstRepaymentDate = DateTimeFormatter.parseDisplayDate(responseData?.firstRepaymentDate),
            lastRepaymentDate = DateTimeFormatter.parseDisplayDate(amortizationSchedule?.repaymentDisplayDate)
        )
    }

    /**
     * With no response or no offeredAmount, the state is set to null and no dialog is launched.
     */
    fun changeLimitAmountClick() {
        // The offered amount is the upper bound of the selectable limit
        val amount = responseData?.offeredAmount?.let {
            TextHelper.removeDollarSignCommaAndSpace(it)
        }?.toDouble()
        // toInt truncates, so a parsed 7500.75 gives limitMin 1000, limitMax 7500 and
        // limitIncrement 250.
        _confirmYourOfferState.value = amount?.let {
            ConfirmYourOfferState.LaunchChangeLimitDialog(
                limitMin = LIMIT_MIN,
                limitMax = it.toInt(),
                limitIncrement = LIMIT_INCREMENT
            )
        }
    }

    /**
     * Always sends the same link, whatever the product type.
     */
    fun viewTCClick() {
        _confirmYourOfferState.value = ConfirmYourOfferState.LaunchTermsAndConditions(
            urlLinks = UrlLinks.FREESTYLE_SPECIAL_OFFER
        )
    }

    /**
     * Passes a null contractUrl if the offer has not loaded yet.
     */
    fun onViewContractClick() {
        _confirmYourOfferState.value = ConfirmYourOfferState.LaunchFullContract(
            contractUrl = responseData?.contractUrl
        )
    }

    /**
     * Counts as success only when confirmEsignSuccess is exactly true; both false and null go to
     * the error path using errorResult.
     */
    fun onConfirmClick() {
        compositeDisposable.add(
            ApiClient().securedApiInterface.confirmEsignV2(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _confirmYourOfferState.value = ConfirmYourOfferState.Loading }
                .subscribe({ response ->
                    if (response.confirmEsignSuccess == true) {
                        _confirmYourOfferState.value = ConfirmYourOfferState.Success
                    } else {
                        _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(response.errorResult))
                    }
                }, { e ->
                    _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(e))
                })
        )
    }

    /**
     * There is no doOnSubscribe here, so the current state stays as it is while the fee loads.
     */
    fun fetchAnnualFee(newLimit: Int) {
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient().securedApiInterface.getAnnualFee(applicationId, newLimit)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    _confirmYourOfferState.value = ConfirmYourOfferState.AnnualFee(annualFeeResponse = response)
                }, { e ->
                    _confirmYourOfferState.value = ConfirmYourOfferState.Error(ErrorHelper.getErrorMessage(e))
                })
        )
    }

    /**
     * Each call starts a new request without cancelling an earlier one still in flight.
     */
    fun loadData() {
        generateEsign(applicationId)
    }

    override fun onCleared() {
        super.onCleared()
        // clear disposes every pending subscription but keeps the container usable.
        compositeDisposable.clear()
    }

    companion object {
        /**
         * Lower bound passed to the change-limit dialog; the upper bound comes from the offered
         * amount.
         */
        private const val LIMIT_MIN = 1000
        /**
         * Step size passed to the change-limit dialog.
         */
        private const val LIMIT_INCREMENT = 250
    }
}
