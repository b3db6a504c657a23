/*
 * Drives the home card for a credit-line loan and publishes the result as a single
 * FreestyleV2State stream for the screen to observe. At construction it picks an initial state
 * from loanInfo, and for a virtual-card loan it fetches card info, wallet status and onboarding
 * status in turn, each of which can post a further state. Click handlers mostly post navigation or
 * dialog states built from loanInfo and the cached freestyleInfo. Every network call runs on the
 * io scheduler, delivers on the main thread, and is held in one CompositeDisposable that is
 * cleared in onCleared.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.freestyleV2

import android.app.Application
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.data.EmlAction
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.BalanceOwing
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.model.freestyle.CardStatus
import au.com.dravalix.dravalix.core.model.freestyle.FreestyleInfo
import au.com.dravalix.dravalix.core.model.request.AppIdBody
import au.com.dravalix.dravalix.core.model.request.UpdateCardStatusBody
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * A null appContext makes both Google Pay checks return false. refinanceInfo defaults to null, in
 * which case refinanceInProgressClick does nothing.
 */
class FreestyleV2ViewModel(
    private val appContext: Application?,
    private val loanInfo: LoanInfo?,
    private val isOperationHours: Boolean?,
    private val sharedPrefManager: SharedPrefManager,
    private val emlManager: EmlManager,
    private val refinanceInfo: LoanInfo? = null
) :
    ViewModel() {

    /**
     * Filled only by a successful getRemainingBalance response, and the only gate for
     * onBalanceOwingClick.
     */
    private var balanceOwing : BalanceOwing? = null
    /**
     * Set when the card-info response arrives and kept for the wallet, PIN, card-details and
     * onboarding states. Handlers that run before then pass null ids.
     */
    private var freestyleInfo: FreestyleInfo? = null
    private val _freestyleV2State = MutableLiveData<FreestyleV2State>()
    /**
     * Reset to null at the start of each balance fetch, so observers see a cleared value before
     * the new data arrives.
     */
    private val balanceOwingData = MutableLiveData<FreestyleBottomSheetData?>()
    private val compositeDisposable = CompositeDisposable()
    /**
     * Written only by fetchCanPayAnyone, which runs only for FUNDED loans, so for any other status
     * it never emits.
     */
    private val canPayAnyone = MutableLiveData<Boolean?>()
    /**
     * Written only by fetchCanWithdraw, under the same FUNDED-only condition as canPayAnyone.
     */
    private val canWithdraw = MutableLiveData<Boolean?>()

    val freestyleV2State: LiveData<FreestyleV2State>
        get() = _freestyleV2State

    val loanId: String? get() = loanInfo?.applicationId

    init {
        // Runs for every loan with a limit, before any state is chosen, so the stored limit
        // follows the latest loan shown.
        loanInfo?.limitCreditDisplayAmount?.let { sharedPrefManager.creditLimitAmount = it }
        // These two fetches run alongside the state selection below. fetchCanWithdraw also posts
        // SkeletonLoading when it subscribes.
        if (loanInfo != null && loanInfo.loanStatus == LoanStatus.FUNDED) {
            fetchCanWithdraw()
            fetchCanPayAnyone()
        }

        when {
            // Branches are tried top to bottom and the first match wins. For example, an
            // underwriting loan that is also in arrears shows InReview during operation hours but
            // Arrears outside them, because the second branch needs isOperationHours == true.
            loanInfo?.showIdVerificationScreen == true -> _freestyleV2State.value = FreestyleV2State.Pending(applicationId = loanInfo.applicationId)
            loanInfo?.isUnderwriting == true && isOperationHours == true ->
                _freestyleV2State.value = FreestyleV2State.InReview(
                    requestedProduct = loanInfo.requestedProduct,
                    applicationId = loanInfo.applicationId
                )
            // Soft arrears needs both isSoftArrears() and inArrears == true. A soft-arrears loan
            // without that flag falls through to the checks below.
            loanInfo != null && (loanInfo.isSoftArrears() && loanInfo.inArrears == true) ->
                _freestyleV2State.value =
                    FreestyleV2State.SoftArrears(loanInfo.missedPaymentDisplayAmount)
            // Either flag alone is enough here. Because this branch comes first, a PAY_PLAN loan
            // that is overdue shows Arrears rather than PayPlan.
            loanInfo != null && (loanInfo.inArrears == true || loanInfo.isOverdue == true) ->
                _freestyleV2State.value = FreestyleV2State.Arrears(
                    overdue = loanInfo.totalOverdueDisplayAmount,
                    isEligibleForRefinance = loanInfo.isEligibleForRefinance,
                    isRefinanceInProgress = loanInfo.isRefinanceInProgress,
                    isRefinanceUnderReview = loanInfo.isRefinanceUnderReview
                )
            // Reached only when no arrears or overdue flag is set.
            loanInfo?.loanStatus == LoanStatus.PAY_PLAN ->
                _freestyleV2State.value = FreestyleV2State.PayPlan(
                    overdue = loanInfo.totalOverdueDisplayAmount,
                    isEligibleForRefinance = loanInfo.isEligibleForRefinance,
                    isRefinanceInProgress = loanInfo.isRefinanceInProgress,
                    isRefinanceUnderReview = loanInfo.isRefinanceUnderReview
                )
            // No state is posted synchronously on this path. The asynchronous card-info chain
            // decides the state instead.
            loanInfo?.hasVirtualCard == true -> fetchFreestyleInfo()
            else -> _freestyleV2State.value = FreestyleV2State.Default(
                loanInfo?.availableCreditDisplayAmount
            )
        }
    }

    /**
     * Read-only view of canWithdraw for the screen.
     */
    fun getCanWithdraw(): LiveData<Boolean?> = canWithdraw


    /**
     * Read-only view of canPayAnyone for the screen.
     */
    fun getCanPayAnyone(): LiveData<Boolean?> = canPayAnyone


    /**
     * Read-only view of the bottom-sheet data. It holds null while a fetch is in flight.
     */
    fun getBalanceOwing(): LiveData<FreestyleBottomSheetData?> = balanceOwingData

    override fun onCleared() {
        // Disposing pending calls stops late responses from writing to LiveData after the screen
        // is gone.
        compositeDisposable.clear()
        super.onCleared()
    }

    fun refinanceInProgressClick() {
        // Uses the refinance application, not the main loan.
        fetchApplication(refinanceInfo?.applicationId)
    }

    /**
     * Posts Loading on subscribe, then RefinanceNextStage with the fetched application, or Error
     * on failure. A null id makes no call and posts nothing.
     */
    private fun fetchApplication(applicationId: String?) {
        applicationId?.let {
            compositeDisposable.add(
                ApiClient().securedApiInterface
                    .getApplicationById(it)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { _freestyleV2State.value = FreestyleV2State.Loading }
                    .subscribe(
                        {
                            _freestyleV2State.value = FreestyleV2State.RefinanceNextStage(it)
                        }
                    ) {
                        showErrorState(it)
                    }
            )
        }
    }

    private fun getGooglePayApplicationInfo(): ApplicationInfo? {
        return try {
            // Returns null when the context or package manager is absent. A missing package throws
            // NameNotFoundException, which also maps to null.
            appContext?.packageManager?.getApplicationInfo(PACKAGE_GOOGLE_PAY, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
    }

    private fun isGooglePayInstalled(): Boolean {
        // Queries the package manager on every call. Nothing is cached, so the result reflects an
        // install or uninstall made since the last call.
        return getGooglePayApplicationInfo() != null
    }

    private fun isGooglePayEnabled(): Boolean {
        // True only when the package exists and its enabled flag is set.
        return getGooglePayApplicationInfo()?.enabled == true
    }

    private fun fetchFreestyleInfo() {
        // The response is stored in freestyleInfo, then the initAuthToken completable must finish
        // before the success branch runs. A failure in either step posts Error.
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getFreestyleInfo(sharedPrefManager.userDetails?.customerId)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe { _freestyleV2State.value = FreestyleV2State.SkeletonLoading }
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapCompletable { result ->
                    freestyleInfo = result
                    emlManager.initAuthToken()
                }
                .subscribe(
                    {
                        // The wallet status decides the button only when Google Pay is both
                        // present and enabled. Otherwise the card is shown with wallet status 0.
                        if (isGooglePayEnabled() && isGooglePayInstalled()) {
                            fetchWalletStatus()
                        } else {
                            // takeLast(4) keeps the final four characters of the display number. A
                            // shorter string is kept whole, and a null number stays null.
                            _freestyleV2State.value =
                                FreestyleV2State.Default(
                                    loanInfo?.availableCreditDisplayAmount,
                                    freestyleInfo?.displayCardNumber?.takeLast(
                                        CARD_DIGITS_TO_SHOW
                                    ),
                                    freestyleInfo?.cardStatus
                                )
                            // Status 0 makes showEmlButton post ShowAddToWalletButton, and lets
                            // showEmlModals open add-to-wallet only if it has not been seen.
                            getOnBoardingStatus(0)
                            showEmlButton(0)
                        }
                    }
                ) {
                    showErrorState(it)
                }
        )
    }

    private fun fetchWalletStatus() {
        // Both ids come from the card-info response. If either is null, no wallet call is made.
        val cId = freestyleInfo?.companyId
        val eId = freestyleInfo?.externalAccountId
        if (cId != null && eId != null) {
            // getWalletStatus may return null, and the safe calls then leave nothing to subscribe
            // or dispose.
            val disposable =
                emlManager.getWalletStatus(cId, eId)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doOnSubscribe { _freestyleV2State.value = FreestyleV2State.SkeletonLoading }
                    ?.subscribe({
                        // The button state is posted, then the onboarding call starts, then
                        // Default is posted. Default is therefore the current value until the
                        // onboarding response posts another state.
                        showEmlButton(it)
                        getOnBoardingStatus(it)
                        _freestyleV2State.value =
                            FreestyleV2State.Default(
                                loanInfo?.availableCreditDisplayAmount,
                                freestyleInfo?.displayCardNumber?.takeLast(
                                    CARD_DIGITS_TO_SHOW
                                ),
                                freestyleInfo?.cardStatus
                            )
                    }, {
                        // A failed wallet lookup is treated like status 0. The error is logged,
                        // and an Error state is posted only for the one message that showEmlError
                        // matches.
                        showEmlButton(0)
                        getOnBoardingStatus(0)
                        ErrorHelper.logError(it)
                        showEmlError(it)
                        _freestyleV2State.value =
                            FreestyleV2State.Default(
                                loanInfo?.availableCreditDisplayAmount,
                                freestyleInfo?.displayCardNumber?.takeLast(
                                    CARD_DIGITS_TO_SHOW
                                ),
                                freestyleInfo?.cardStatus
                            )
                    })
            disposable?.let { compositeDisposable.add(it) }
        }
    }

    private fun unFreezeAccount() {
        // Requests the ACTIVE card status for this application.
        val body = UpdateCardStatusBody(loanInfo?.applicationId, CardStatus.ACTIVE.code)
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .patchCardStatus(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _freestyleV2State.value = FreestyleV2State.Loading }
                .subscribe(
                    {
                        // On success LoadHome is posted so the screen reloads with the new card
                        // status.
                        _freestyleV2State.value = FreestyleV2State.LoadHome
                    }
                ) {
                    showErrorState(it)
                }
        )
    }

    /**
     * Posts SkeletonLoading on subscribe, then writes only canWithdraw. Failures replace the
     * screen state with Error.
     */
    private fun fetchCanWithdraw() {
        val application = loanInfo?.applicationId
        compositeDisposable.add(
            ApiClient().securedApiInterface.getCanWithdraw(application)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _freestyleV2State.value = FreestyleV2State.SkeletonLoading }
                .subscribe(
                    {
                        canWithdraw.value = it.canWithdraw
                    }
                ) {
                    showErrorState(it)
                }
        )
    }

    /**
     * Posts no loading state. The pay-anyone answer is read from the response's canWithdraw field.
     */
    private fun fetchCanPayAnyone() {
        val applicationId = loanInfo?.applicationId
        compositeDisposable.add(
            ApiClient().securedApiInterface.getCanWithdrawPayAnyone(applicationId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        canPayAnyone.value = it.canWithdraw
                    }
                ) {
                    showErrorState(it)
                }
        )
    }

    /**
     * Public entry point for the balance sheet, bound to the main loan's application id.
     */
    fun fetchBalanceOwing() {
        fetchBalanceOwing(loanInfo?.applicationId)
    }

    private fun fetchBalanceOwing(application: String?) {
        // A null id makes no call and leaves balanceOwingData unchanged.
        application?.let {
            balanceOwingData.value = null
            compositeDisposable.add(
                ApiClient().securedApiInterface.getRemainingBalance(application)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { remainingBalance ->
                            balanceOwing = remainingBalance
                            when {
                                // This arrears test is broader than the one in init: any of these
                                // four conditions selects the arrears sheet. For example, a
                                // PAY_PLAN loan with no flags set gets the arrears sheet here but
                                // the PayPlan state in init.
                                loanInfo?.inArrears == true || loanInfo?.isSoftArrears() == true || loanInfo?.isOverdue == true ||
                                loanInfo?.loanStatus == LoanStatus.PAY_PLAN->
                                    balanceOwingData.value = FreestyleBottomSheetData.Arrears(
                                        status = status(loanInfo.statusDescription),
                                        balanceOwing = loanInfo.balanceDisplayAmount,
                                        nextRepaymentAmount = loanInfo.nextPaymentDisplayAmount,
                                        nextRepaymentDate = DateTimeFormatter.getDefaultDisplayDate(
                                            loanInfo.nextPaymentDate
                                        ),
                                        multipleOverdue = loanInfo.isSoftArrears(),
                                        missedPaymentDate = DateTimeFormatter.getDefaultDisplayDate(
                                            loanInfo.missedPaymentDate
                                        ),
                                        isRefinanceUnderReview = loanInfo.isRefinanceUnderReview
                                    )
                                else -> balanceOwingData.value = FreestyleBottomSheetData.Default(
                                    creditLimit = loanInfo?.limitCreditDisplayAmount,
                                    balanceOwing = loanInfo?.balanceDisplayAmount,
                                    nextRepaymentAmount = loanInfo?.nextPaymentDisplayAmount,
                                    nextRepaymentDate = DateTimeFormatter.getDefaultDisplayDate(
                                        loanInfo?.nextPaymentDate
                                    )
                                )
                            }
                        }
                    ) {
                        showErrorState(it)
                    }
            )
        }
    }

    private fun status(statusDescription: String?): String? {
        // Exact, case-sensitive match. Any other value, including null, passes through unchanged.
        return if (statusDescription == "Pay Plan") "Payment plan"
        else statusDescription
    }

    // Wallet status 0 or 1 offers adding the card to the wallet, 3 offers a PIN change
    private fun showEmlButton(walletStatus: Int) {
        // Any status other than 0, 1 or 3 hides the button.
        when (walletStatus) {
            1, 0 -> {
                _freestyleV2State.value = FreestyleV2State.ShowAddToWalletButton
            }
            3 -> {
                // Only an explicit false shows the PIN button. A null or true isPinChanged hides
                // it.
                if (freestyleInfo?.isPinChanged == false) {
                    _freestyleV2State.value = FreestyleV2State.ShowChangeCardPinButton
                } else {
                    _freestyleV2State.value = FreestyleV2State.HideEmlButton
                }
            }
            else -> {
                _freestyleV2State.value = FreestyleV2State.HideEmlButton
            }
        }
    }

    fun onEmlAction(emlAction: EmlAction) {
        // SETUP_PIN is ignored once the PIN is changed or while the card info is unknown. Any
        // other action does nothing.
        when (emlAction) {
            EmlAction.ADD_TO_WALLET -> onLaunchAddToWallet()
            EmlAction.SETUP_PIN -> {
                if (freestyleInfo?.isPinChanged == false) onLaunchChangePinCard()
            }
            EmlAction.ACTIVATE -> onActivateCardClick()
            else -> null
        }
    }

    fun onPayAnyoneClick() {
        // Carries the available credit along with the application id.
        _freestyleV2State.value =
            FreestyleV2State.LaunchPayAnyoneActivity(
                loanInfo?.applicationId,
                loanInfo?.availableCreditDisplayAmount
            )
    }

    fun onWithdrawClick() {
        _freestyleV2State.value = FreestyleV2State.LaunchWithdrawActivity(loanInfo?.applicationId)
    }

    fun onTransactionsClick() {
        // Posts null when loanInfo or its applicationId is null, so observers must accept a null
        // state.
        _freestyleV2State.value = loanInfo?.let {
            loanInfo.applicationId?.let {
                FreestyleV2State.LaunchTransactionActivity(
                    it,
                    loanInfo.balanceDisplayAmount,
                    loanInfo.clearedRepaymentDisplayAmount
                )
            }
        }
    }

    fun onBalanceOwingClick() {
        // Does nothing until fetchBalanceOwing has succeeded at least once.
        balanceOwing?.let {
            // The dialog gets the cached response plus the loan's balance and product type.
            _freestyleV2State.value = FreestyleV2State.ShowBalanceOwingDialog(
                it,
                loanInfo?.balanceDisplayAmount,
                loanInfo?.productType
            )
        }
    }


    fun onQueueClick() {
        // Only an explicit false triggers the queue state, so a null isOperationHours does
        // nothing.
        if (isOperationHours == false) _freestyleV2State.value = FreestyleV2State.QueueClick
    }

    fun onLaunchAddToWallet() {
        // The install and enabled flags are passed separately, so the target screen can tell a
        // missing app from a disabled one.
        _freestyleV2State.value =
            FreestyleV2State.LaunchAddToWalletActivity(
                freestyleInfo?.companyId,
                freestyleInfo?.externalAccountId,
                isGooglePayInstalled(),
                isGooglePayEnabled()
            )
    }

    fun onLaunchChangePinCard() {
        // Both ids are null until the card-info response has been stored.
        _freestyleV2State.value =
            FreestyleV2State.LaunchChangePinCardActivity(
                freestyleInfo?.companyId,
                freestyleInfo?.externalAccountId
            )
    }

    fun onActivateCardClick() {
        // Keyed by the loan's application id rather than the card ids used for wallet actions.
        _freestyleV2State.value =
            FreestyleV2State.LaunchActivateCardActivity(
                loanInfo?.applicationId,
                isGooglePayInstalled(),
                isGooglePayEnabled()
            )
    }

    fun onUnfreezeClick() {
        // Public wrapper for unFreezeAccount.
        unFreezeAccount()
    }

    private fun buildLoanProperties(): Map<String, String> {
        // Only non-null fields are added, so a key is absent rather than empty when its value is
        // missing.
        val loanProperties = HashMap<String, String>()
        loanInfo?.applicationId?.let { application -> loanProperties["applicationId"] = application }
        loanInfo?.stageDescription?.let { stage -> loanProperties["loanStage"] = stage }
        loanInfo?.statusDescription?.let { status -> loanProperties["loanStatus"] = status }
        return loanProperties
    }

    fun onMakeAPaymentClick() {
        // The analytics event is sent before the navigation state is posted, with the properties
        // built from loanInfo.
        MMEMixpanelManager.getInstance()
            .track(MMAnalyticsEvents.FreestyleDetailPayNowCardTapped, buildLoanProperties())
        _freestyleV2State.value = FreestyleV2State.LaunchMakeAPayment(loanInfo?.applicationId)
    }

    fun onShowCardDetails() {
        // Uses the same card ids as the wallet and PIN screens.
        _freestyleV2State.value =
            FreestyleV2State.ShowCardDetails(
                freestyleInfo?.companyId,
                freestyleInfo?.externalAccountId
            )
    }

    private fun showErrorState(throwable: Throwable) {
        // Shared failure path: a user-facing message from ErrorHelper replaces whatever state was
        // current.
        _freestyleV2State.value = FreestyleV2State.Error(ErrorHelper.getErrorMessage(throwable))
    }

    private fun showEmlError(throwable: Throwable) {
        // toString() includes the exception class prefix, and the constant contains a no-break
        // space. A message with an ordinary space therefore does not match, and no state is
        // posted.
        if (throwable.toString().equals(EML_PAY_EXCEPTION, ignoreCase = true)) {
            _freestyleV2State.value = FreestyleV2State.Error(EML_PAY_ERROR)
        }
    }

    private fun getOnBoardingStatus(walletStatus: Int?) {
        // Uses the injected prefs, unlike resendSms, which reads the singleton.
        val customerId = sharedPrefManager.userDetails?.customerId
        compositeDisposable.add(
            ApiClient().securedApiInterface.getOnboardingStatus(customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { onBoardingStatus ->
                        when {
                            // A first login whose onboarding has already been seen is not stopped
                            // here and goes on to the next checks.
                            onBoardingStatus.isFirstLogin == true && !sharedPrefManager.hasSeenOnboarding() -> {
                                _freestyleV2State.value = FreestyleV2State.ShowFreestyleOnBoarding(
                                    onBoardingStatus.interestRateDisplay,
                                    isGooglePayInstalled(),
                                    isGooglePayEnabled(),
                                    freestyleInfo?.companyId,
                                    freestyleInfo?.externalAccountId,
                                )
                            }
                            // The second-login branch may open nothing at all, in which case the
                            // button state is left unchanged.
                            onBoardingStatus.isSecondLogin == true -> {
                                showEmlModals(walletStatus)
                            }
                            // Reached only on a login that is neither the first unseen one nor the
                            // second. The button is then set again from the wallet status.
                            walletStatus != null -> showEmlButton(walletStatus)
                        }
                    }
                ) { showErrorState(it) }
        )
    }

    private fun showEmlModals(walletStatus: Int?) {
        when {
            // Status 1 always opens add-to-wallet. Status 0 opens it only until the user has seen
            // it.
            walletStatus == 1 || (walletStatus == 0 && !sharedPrefManager.hasSeenAddToWallet()) -> {
                onLaunchAddToWallet()
            }
            // Status 3 opens change-PIN only when isPinChanged is explicitly false and the modal
            // has not been seen. Any other status opens nothing.
            walletStatus == 3 && freestyleInfo?.isPinChanged == false && !sharedPrefManager.hasSeenChangeCardPin() -> {
                onLaunchChangePinCard()
            }
        }
    }
    fun resendSms() {
        val securedApiInterface = ApiClient().securedApiInterface
        // This local shadows the constructor's sharedPrefManager, so the customer id comes from
        // the singleton instance.
        val sharedPrefManager = SharedPrefManager.getInstance()
        val customerId = sharedPrefManager.userDetails?.customerId
        // A null loanInfo still sends a body, with a null application id.
        val body = AppIdBody(applicationId = loanInfo?.applicationId)
        compositeDisposable.add(
            securedApiInterface.postSendVerificationLink(
                customerId,
                body
            ).subscribeOn(
                Schedulers.io()
            )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _freestyleV2State.value = FreestyleV2State.ShowResendSmsDialog }
                ) { error ->
                    _freestyleV2State.value =
                        FreestyleV2State.Error(ErrorHelper.getErrorMessage(error))
                }
        )
    }
    /**
     * Card display length, the Google Pay package name, and the exception text and message used by
     * showEmlError.
     */
    companion object {
        private const val CARD_DIGITS_TO_SHOW = 4
        private const val PACKAGE_GOOGLE_PAY = "com.google.android.apps.walletnfcrel"
        private const val EML_PAY_EXCEPTION = "EmlPayException: Please first set up Google\u00a0Pay to use this feature."
        private const val EML_PAY_ERROR = "Please set up Google Pay to maximize card features"
    }
}
