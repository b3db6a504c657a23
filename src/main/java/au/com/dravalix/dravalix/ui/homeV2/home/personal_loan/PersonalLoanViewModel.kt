/*
 * Drives a personal-loan home card: at construction it picks one display state from the loan
 * record, then user actions push further states or bottom-sheet data through LiveData. Network
 * calls use ApiClient's secured interface on the io scheduler and deliver results on the main
 * thread. Each subscription goes into one shared CompositeDisposable, which is cleared in
 * onCleared. The balance fetch stores its result, and onInfoClick shows its dialog only after
 * that. A failure in any of the three requests replaces the card state with Error.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.personal_loan

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.model.request.AppIdBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class PersonalLoanViewModel(
    private val loanInfo: LoanInfo?,
    private val isOperationHours: Boolean?,
    private val refinanceLoan: LoanInfo? = null
) : ViewModel() {

    /**
     * Set only after a successful balance fetch. Until then onInfoClick does nothing.
     */
    private var currentBalanceOwing: BalanceOwing? = null

    /**
     * A single stream carries both the card's display state and one-off events such as dialogs,
     * navigation and Loading.
     */
    private val _personalLoanState = MutableLiveData<PersonalLoanState>()
    val personalLoanState: LiveData<PersonalLoanState>
        get() = _personalLoanState

    /**
     * Init runs before the fields declared below it are set, so it may only read constructor
     * values. It must not touch balanceOwingData or compositeDisposable. A null loanInfo leaves
     * the state unset.
     */
    init {
        loanInfo?.let {
            // Branch order decides ties. A loan that is both overdue and in PAY_PLAN shows
            // Overdue. UnderReview is reached only when none of the three arrears cases match.
            _personalLoanState.value = when {
                it.isOverdue -> PersonalLoanState.Overdue(
                    it.totalOverdueDisplayAmount,
                    pipSourceImage(),
                    it.isEligibleForRefinance,
                    it.isRefinanceInProgress
                )

                it.isSoftArrears() -> PersonalLoanState.SoftArrears(
                    it.totalOverdueDisplayAmount,
                    pipSourceImage()
                )

                it.loanStatus == LoanStatus.PAY_PLAN ->
                    PersonalLoanState.PaymentPlan(
                        it.totalOverdueDisplayAmount,
                        pipSourceImage(),
                        it.isEligibleForRefinance,
                        it.isRefinanceInProgress
                    )

                isApplicationPending() -> PersonalLoanState.UnderReview(
                    it.offeredDisplayAmount,
                    it.durationInYears,
                    it.applicationId,
                    it.requestedProduct,
                    it.showIdVerificationScreen
                )

                else -> PersonalLoanState.Default(
                    partnerIcon = pipSourceImage(),
                    isThreeDaysPassed = isThreeDaysPassed(),
                    loanAmount = it.offeredDisplayAmount,
                    balanceOwing = it.balanceDisplayAmount
                )
            }
        }
    }

    private val balanceOwingData = MutableLiveData<BottomSheetData>()
    val balanceOwing: LiveData<BottomSheetData>
        get() = balanceOwingData

    /**
     * Returns the lead image only for PIP loans with a non-blank image; otherwise it returns null,
     * so a blank string never reaches the card.
     */
    private fun pipSourceImage(): String? =
        if (loanInfo?.isPip == true && !loanInfo.leadSourceImage.isNullOrBlank())
            loanInfo.leadSourceImage
        else
            null

    /**
     * A null id returns at once, leaving the current sheet data untouched.
     */
    private fun fetchBalanceOwing(applicationId: String?) {
        if (applicationId == null) return

        // Emits null first so observers drop the previous sheet while the request runs.
        balanceOwingData.value = null

        compositeDisposable.add(
            ApiClient().securedApiInterface.getRemainingBalance(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The response is kept for onInfoClick. The sheet below is built entirely
                        // from loanInfo fields.
                        currentBalanceOwing = it
                        // The Arrears sheet is used for ARREARS, soft arrears or PAY_PLAN, but not
                        // for isOverdue alone. Any of these conditions matching means loanInfo is
                        // non-null, so the !! below holds.
                        balanceOwingData.value = if (loanInfo?.loanStatus == LoanStatus.ARREARS ||
                            loanInfo?.isSoftArrears() ==true  ||
                             loanInfo?.loanStatus == LoanStatus.PAY_PLAN
                        )
                            BottomSheetData.Arrears(
                                loanInfo!!.statusDescription,
                                loanInfo.offeredDisplayAmount,
                                loanInfo.balanceDisplayAmount,
                                loanInfo.missedPaymentDisplayAmount,
                                DateTimeFormatter.getDefaultDisplayDate(loanInfo.missedPaymentDate),
                                loanInfo.isSoftArrears(),
                                loanInfo.applicationId,
                                loanInfo.isRefinanceUnderReview
                            ) else BottomSheetData.Default(
                            loanInfo?.nextPaymentDisplayAmount,
                            DateTimeFormatter.getDefaultDisplayDate(loanInfo?.nextPaymentDate),
                            loanInfo?.balanceDisplayAmount,
                            loanInfo?.applicationId,
                            loanInfo?.offeredDisplayAmount,
                            isThreeDaysPassed()
                        )
                    },
                    {
                        // On failure the card state becomes Error and the sheet data stays null.
                        _personalLoanState.value = PersonalLoanState.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    /**
     * Pending applications get a Review sheet built from local dates with no request. Every other
     * status fetches the balance.
     */
    fun fetchBalanceOwing() {
        if (isApplicationPending()) {
            balanceOwingData.value = BottomSheetData.Review(
                DateTimeFormatter.getDefaultDisplayDate(loanInfo?.applicationDate),
                loanInfo?.applicationId
            )
        } else {
            fetchBalanceOwing(loanInfo?.applicationId)
        }
    }

    fun onInfoClick() {
        // Does nothing until the balance has loaded.
        currentBalanceOwing?.let { balance ->
            _personalLoanState.value = PersonalLoanState.ShowBalanceOwingDialog(
                balance,
                loanInfo?.balanceDisplayAmount,
                loanInfo?.productType
            )
        }
    }

    /**
     * Returns silently when the loan or its id is missing.
     */
    fun onPaymentClick() {
        val loanInfo = loanInfo ?: return
        val applicationId = loanInfo.applicationId ?: return
        _personalLoanState.value = PersonalLoanState.LaunchMakeAPayment(applicationId)
    }

    fun onPaymentScheduleClick() {
        val loanInfo = loanInfo ?: return
        val applicationId = loanInfo.applicationId ?: return
        // When inArrears is null the state is set to null, so observers receive a null value.
        _personalLoanState.value = loanInfo.inArrears?.let { inArrears ->
            PersonalLoanState.LaunchPaymentSchedule(
                applicationId,
                inArrears,
                loanInfo.balanceDisplayAmount,
                loanInfo.clearedRepaymentDisplayAmount
            )
        }
    }

    /**
     * A null or empty funded date gives false without calling getDaysPassed. For example, 4 days
     * passed gives 4 > 3, which is true; exactly 3 days gives false.
     */
    private fun isThreeDaysPassed() =
        !loanInfo?.fundedDate.isNullOrEmpty() && DateTimeFormatter.getDaysPassed(loanInfo?.fundedDate).toInt() > 3

    fun getLoanId(): String? {
        return loanInfo?.applicationId
    }

    private fun isApplicationPending() =
        loanInfo?.loanStatus == LoanStatus.UNDERWRITING

    /**
     * Sends the verification link for this application, using the customer id stored in
     * SharedPrefManager. Success shows the resend dialog.
     */
    fun resendSms() {
        val body = AppIdBody(loanInfo?.applicationId)
        compositeDisposable.add(
            ApiClient().securedApiInterface.postSendVerificationLink(
                SharedPrefManager.getInstance().userDetails?.customerId,
                body
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        _personalLoanState.value = PersonalLoanState.ShowResendSmsDialog
                    },
                    {
                        _personalLoanState.value = PersonalLoanState.Error(ErrorHelper.getErrorMessage(it))
                    }
                )
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes all pending requests so their callbacks cannot post to LiveData after the
        // ViewModel is gone.
        compositeDisposable.clear()
    }

    /**
     * It is set when construction reaches this line, which is before any public method can run.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Uses the refinance loan's id, not loanInfo's. A missing refinance loan or id does nothing.
     */
    fun refinanceInProgressClick() {
        fetchApplication(refinanceLoan?.applicationId)
    }

    /**
     * Loading is emitted when the subscription starts. It is then replaced by RefinanceNextStage
     * with the fetched application, or by Error.
     */
    private fun fetchApplication(applicationId: String?) {
        if (applicationId == null) return
        compositeDisposable.add(
            ApiClient().securedApiInterface.getApplicationById(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _personalLoanState.value = PersonalLoanState.Loading }
                .subscribe(
                    { _personalLoanState.value = PersonalLoanState.RefinanceNextStage(it) },
                    { _personalLoanState.value = PersonalLoanState.Error(ErrorHelper.getErrorMessage(it)) }
                ))
    }

}
