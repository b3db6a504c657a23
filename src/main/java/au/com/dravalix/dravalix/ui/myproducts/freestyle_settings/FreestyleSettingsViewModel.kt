/*
 * ViewModel for the card settings screen of one product. On creation it picks a starting UI state
 * from the loan status and the virtual-card flag, loads the loan application form in the
 * background, and publishes the arrears flag. Each user action first checks the loan status, then
 * either emits a dialog or navigation state or calls the secured API through RxJava, with work on
 * the io scheduler and results delivered on the main thread. Screen states go to
 * freestyleSettingState and credit-limit outcomes go to actionResultTypeState. Every subscription
 * is held in one CompositeDisposable, which is cleared in onCleared.
 */
package au.com.dravalix.dravalix.ui.myproducts.freestyle_settings

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import au.com.dravalix.dravalix.core.constant.ActionResultType
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.freestyle.CardStatus
import au.com.dravalix.dravalix.core.model.freestyle.FreestyleInfo
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails
import au.com.dravalix.dravalix.core.model.request.CloseAccountBody
import au.com.dravalix.dravalix.core.model.request.UpdateCardStatusBody
import au.com.dravalix.dravalix.core.model.update_credit_limit.ApplicationIdBody
import au.com.dravalix.dravalix.core.model.update_credit_limit.GetAllCreditLimitRequestInfoByCustId
import au.com.dravalix.dravalix.core.model.update_credit_limit.IncreaseCreditLimitInfoResponse
import au.com.dravalix.dravalix.core.network.ApiClient
import au.com.dravalix.dravalix.ui.applyv2.selectyourbankaccount.ActionTypeResultTypeState
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

/**
 * productDetails may be null, and the code handles that case throughout. A null product is never
 * treated as ARREARS or PAY_PLAN, so those checks fall through to the normal path, and every
 * applicationId sent to the API is then null.
 */
class FreestyleSettingsViewModel(
    private val productDetails: ProductDetails? = null,
    private val sharedPrefManager: SharedPrefManager,
    private val appContext: Application,
    private val emlManager: EmlManager?
) : ViewModel() {

    /**
     * Single channel for loading, error, dialog and navigation states. onFreezeCard reads the
     * current value back, so whichever state was posted last decides what a freeze tap does.
     */
    private val _freestyleSettingsState = MutableLiveData<FreestyleSettingsState>()
    val freestyleSettingState: LiveData<FreestyleSettingsState>
        get() = _freestyleSettingsState

    /**
     * Receives only the outcomes of a credit-limit action (login to bank, offers, success,
     * approval, rejection, unavailable), kept apart from the screen state.
     */
    private val _actionTypeResultState = MutableLiveData<ActionTypeResultTypeState>()


    val actionResultTypeState: LiveData<ActionTypeResultTypeState>
        get() = _actionTypeResultState

    private val compositeDisposable = CompositeDisposable()
    /**
     * Set once in init from productDetails and never changed afterwards.
     */
    private val _inArrears = MutableLiveData<Boolean?>()
    /**
     * Latest card info from a successful getFreestyleInfo call. pinUpdate does nothing until this
     * is filled in with both companyId and externalAccountId.
     */
    private var freestyleInfo: FreestyleInfo? = null
    /**
     * Null until fetchApplication succeeds. While it is null, the credit-limit branches that need
     * it emit a null state or nothing at all.
     */
    private var loanApplicationForm: LoanApplicationForm? = null

    /**
     * Label passed to DefaultUi for a funded account that has no virtual card.
     */
    private val cardStatus = "Inactive"
    /**
     * Built once at construction and shared by both proceed calls. cancelCreditLimitPendingRequest
     * builds its own body from the same applicationId.
     */
    private val requestBody = ApplicationIdBody(productDetails?.applicationId)


    val inArrears: LiveData<Boolean?> get() = _inArrears

    /**
     * defaultUi runs first so the screen has a state right away, and it may start the card info
     * request. fetchApplication then loads the form in parallel, and the two requests can finish
     * in either order.
     */
    init {
        defaultUi()
        fetchApplication()
        _inArrears.value = productDetails?.inArrears
    }

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent. Its return value is
     * ignored, so only whether it throws decides the result.
     */
    private fun isGooglePayInstalled(): Boolean {
        val packageManager = appContext.packageManager
        return try {
            packageManager?.getPackageInfo(PACKAGE_GOOGLE_PAY, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Checks that the package exists, then reads ApplicationInfo.enabled, which is false when the
     * app is installed but disabled. If the package is missing, the method returns false.
     */
    private fun isGooglePayEnabled(): Boolean {
        val packageManager = appContext.packageManager
        return try {
            packageManager?.getPackageInfo(PACKAGE_GOOGLE_PAY, PackageManager.GET_ACTIVITIES)
            if (packageManager?.getApplicationInfo(PACKAGE_GOOGLE_PAY, 0)!!.enabled) {
                true
            } else {
                false
            }
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /**
     * Shows Loading, caches the response, emits CardActivated with the display limit, then
     * overwrites it at once with FreezeCard or UnfreezeCard. A null cardStatus leaves
     * CardActivated as the final state.
     */
    fun fetchFreestyleInfo() {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getFreestyleInfo(sharedPrefManager.getUserDetails()?.customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _freestyleSettingsState.value = FreestyleSettingsState.Loading
                }
                .subscribe({
                    freestyleInfo = it
                    _freestyleSettingsState.value = FreestyleSettingsState
                        .CardActivated(
                            productDetails?.limitCreditDisplayAmount,
                            it.cardStatus
                        )
                    // setValue runs on the main thread here, so active observers receive
                    // CardActivated and then the freeze state, in that order.
                    it.cardStatus?.let { cardStatus -> showCardStatusText(cardStatus) }
                }, { throwable ->
                    showErrorState(throwable)
                })
        )
    }

    /**
     * Example: a status equal to CardStatus.INACTIVE.text gives UnfreezeCard, meaning the card is
     * frozen and can be unfrozen. Any other string gives FreezeCard.
     */
    private fun showCardStatusText(cardStatus: String) {
        if (cardStatus == CardStatus.INACTIVE.text) {
            _freestyleSettingsState.value = FreestyleSettingsState.UnfreezeCard
        } else {
            _freestyleSettingsState.value = FreestyleSettingsState.FreezeCard
        }
    }

    private fun generateCloseAccountBody(reason: String): CloseAccountBody {
        return CloseAccountBody(productDetails?.applicationId, reason)
    }

    /**
     * Sends the applicationId and the given reason. On success it only emits RequestSent and does
     * not refresh the card info.
     */
    fun closeAccount(reason: String) {
        val closeAccountBody = generateCloseAccountBody(reason)
        compositeDisposable.add(ApiClient().securedApiInterface
            .postCloseAccount(closeAccountBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {
                _freestyleSettingsState.value = FreestyleSettingsState.Loading
            }
            .subscribe({
                _freestyleSettingsState.value = FreestyleSettingsState.RequestSent
            }, { throwable ->
                showErrorState(throwable)
            })
        )
    }

    /**
     * Records the analytics event, patches the status to INACTIVE's code, then refetches the card
     * info. The screen state therefore comes from the server's answer, not from what was
     * requested.
     */
    fun freezeAccount() {
        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.MyProductsFreestyleFreezeCard)
        val cardBody = UpdateCardStatusBody(productDetails?.applicationId, CardStatus.INACTIVE.code)
        compositeDisposable.add(ApiClient().securedApiInterface
            .patchCardStatus(cardBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _freestyleSettingsState.value = FreestyleSettingsState.Loading }
            .subscribe({
                fetchFreestyleInfo()
            }, { throwable ->
                showErrorState(throwable)
            })
        )
    }

    /**
     * The same flow as freezeAccount but with ACTIVE's code. It is reached only through
     * onFreezeCard while the state is UnfreezeCard.
     */
    private fun unFreezeAccount() {
        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.MyProductsFreestyleUnfreezeCard)
        val cardBody =
            UpdateCardStatusBody(productDetails?.applicationId, CardStatus.ACTIVE.code)
        compositeDisposable.add(ApiClient().securedApiInterface
            .patchCardStatus(cardBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { _freestyleSettingsState.value = FreestyleSettingsState.Loading }
            .subscribe({
                fetchFreestyleInfo()
            }, { throwable ->
                showErrorState(throwable)
            })
        )
    }

    /**
     * ErrorHelper turns the throwable into the message that is shown to the user.
     */
    private fun showErrorState(throwable: Throwable) {
        _freestyleSettingsState.value =
            FreestyleSettingsState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    /**
     * Uses the raw exception message from the EML call. When the message is null, the screen state
     * is set to null.
     */
    private fun showEmlError(throwable: Throwable) {
        _freestyleSettingsState.value =
            throwable.message?.let { FreestyleSettingsState.Error(it) }
    }


    /**
     * Emits nothing when there is no applicationId. inArrears is passed through and may be null.
     */
    fun onClearedScheduleClick() {
        productDetails?.applicationId?.let {
            _freestyleSettingsState.value = FreestyleSettingsState.LaunchClearedPayments(
                it, productDetails.inArrears
            )
        }
    }
    fun onDisputeATransaction() {
        _freestyleSettingsState.value = FreestyleSettingsState.LaunchDisputeATransaction(
            productDetails?.inArrears
        )
    }

    /**
     * Example: loanStatus ARREARS gives DefaultUi(limit, "Suspended") with no network call.
     * hasVirtualCard false with FUNDED gives DefaultUi(limit, "Inactive"). A null hasVirtualCard
     * or null productDetails fails the false check and fetches the card info.
     */
    private fun defaultUi() {
        if ((productDetails?.loanStatus == LoanStatus.PAY_PLAN) || (productDetails?.loanStatus == LoanStatus.ARREARS)) {
            _freestyleSettingsState.value =
                FreestyleSettingsState.DefaultUi(productDetails.limitCreditDisplayAmount, "Suspended")
            return
        }
        if (productDetails?.hasVirtualCard == false && productDetails.loanStatus == LoanStatus.FUNDED) {
            _freestyleSettingsState.value =
                FreestyleSettingsState.DefaultUi(productDetails.limitCreditDisplayAmount, cardStatus)
        } else {
            fetchFreestyleInfo()
        }
    }

    /**
     * Returns early when the customerId is null, empty or blank. Otherwise it asks the API for any
     * pending credit-limit request and routes the reply through the branches below.
     */
    private fun updateCreditLimitPendingRequest() {
        if (sharedPrefManager.getUserDetails()?.customerId?.isBlank() == true || sharedPrefManager.getUserDetails()?.customerId
                .isNullOrEmpty()
        ) return
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getAllPendingCreditLimitInfoByCustId(sharedPrefManager.getUserDetails()?.customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _freestyleSettingsState.value = FreestyleSettingsState.Loading }
                .subscribe({
                    // The first matching branch wins. A result code that matches no branch leaves
                    // the state at Loading.
                    when {
                        // An applicationId of "0" in the reply starts a fresh update-credit-limit
                        // flow.
                        it.applicationId == "0" -> {
                            showUpdateCreditLimit()
                        }
                        // Both LOGIN_TO_BANK branches depend on loanApplicationForm. If it has not
                        // loaded yet, the state is set to null.
                        it.mbSubmitted == true && it.creditUpdateActionResults == ActionResultType.LOGIN_TO_BANK.code -> {
                            _freestyleSettingsState.value =
                                loanApplicationForm?.let { it1 ->
                                    FreestyleSettingsState.ShowSelectionOfBanks(
                                        it1, true
                                    )
                                }
                        }
                        (it.mbSubmitted == false || it.mbSubmitted == null) && it.creditUpdateActionResults == ActionResultType.LOGIN_TO_BANK.code -> {
                            _freestyleSettingsState.value =
                                loanApplicationForm?.let { it1 ->
                                    FreestyleSettingsState.ShowSelectBankAccount(
                                        it1, true
                                    )
                                }
                        }
                        // These codes show the pending request, and the full reply is passed
                        // along. onOkayGotItClick later reads its creditUpdateActionResults.
                        it.creditUpdateActionResults == ActionResultType.ALTERNATIVE_OFFER.code ||
                                it.creditUpdateActionResults == ActionResultType.WARNING_WITH_ALTERNATIVE_OFFER.code ||
                                it.creditUpdateActionResults == ActionResultType.FOR_APPROVAL.code -> {
                            _freestyleSettingsState.value =
                                FreestyleSettingsState.ShowCreditLimitPendingRequest(
                                    it.message,
                                    it
                                )
                        }

                    }
                }, {
                    showErrorState(it)
                })
        )
    }

    val updateCreditLimit = true

    /**
     * Accepts the alternative offer. The reply's result code is then mapped by
     * showAccordingToResultType onto actionResultTypeState, not onto the screen state.
     */
    private fun proceedAlternativeOffer() {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .patchProceedCreditRequestAlternativeOffer(
                    sharedPrefManager.getUserDetails()?.customerId, requestBody
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _freestyleSettingsState.value = FreestyleSettingsState.Loading }
                .subscribe({
                    showAccordingToResultType(it)
                }, {
                    showErrorState(it)
                })
        )
    }

    /**
     * Unlike the other calls, this one posts no Loading state. Only a true reply emits
     * RequestSent, while false or null leaves the state unchanged.
     */
    private fun proceedWarningWithAlternativeOffer() {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .patchProceedCreditRequestAlternativeOfferWarning(
                    sharedPrefManager.getUserDetails()?.customerId, requestBody
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {

                }
                .subscribe({
                    if (it == true)
                        _freestyleSettingsState.value = FreestyleSettingsState.RequestSent
                }, {
                    showErrorState(it)
                })
        )
    }

    /**
     * On success it shows the cancelled state with the current display limit, not a limit taken
     * from the reply.
     */
    fun cancelCreditLimitPendingRequest() {
        val body = ApplicationIdBody(productDetails?.applicationId)
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .patchCancelCreditRequestAlternativeOffer(
                    sharedPrefManager.getUserDetails()?.customerId, body
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _freestyleSettingsState.value = FreestyleSettingsState.Loading }
                .subscribe({
                    _freestyleSettingsState.value =
                        FreestyleSettingsState.ShowCreditLimitUpdateCancelled(productDetails?.limitCreditDisplayAmount)
                }, {
                    showErrorState(it)
                })
        )
    }

    /**
     * Maps a result code to one action state. Outcomes that carry a message are skipped when the
     * message is null, LOGIN_TO_BANK is skipped when the form is not loaded, and unknown codes
     * emit nothing. Example: ALTERNATIVE_OFFER with message "m" gives AlternativeOffer("m").
     */
    private fun showAccordingToResultType(data: IncreaseCreditLimitInfoResponse) {
        if (data.creditUpdateActionResults == ActionResultType.LOGIN_TO_BANK.code) {
            data.let {
                loanApplicationForm?.let { it1 -> loginToBank(it1) }
            }
            return
        } else if (data.creditUpdateActionResults == ActionResultType.ALTERNATIVE_OFFER.code) {
            data.let {
                data.message?.let { it1 -> alternativeOffer(it1) }
            }
            return
        } else if (data.creditUpdateActionResults == ActionResultType.WARNING_WITH_ALTERNATIVE_OFFER.code) {
            data.let {
                data.message?.let { it1 -> warningWithAlternativeOffer(it1) }
            }
            return
        } else if (data.creditUpdateActionResults == ActionResultType.CREDIT_LIMIT_SUCCESS.code) {
            data.let {
                data.message?.let { it1 -> creditLimitSuccess(it1) }
            }
            return
        } else if (data.creditUpdateActionResults == ActionResultType.FOR_APPROVAL.code) {
            data.let { forApproval() }
            return
        } else if (data.creditUpdateActionResults == ActionResultType.REQUEST_REJECTED.code) {
            data.let { data.message?.let { it1 -> requestRejected(it1) } }
            return
        } else if (data.creditUpdateActionResults == ActionResultType.REQUEST_UNAVAILABLE.code) {
            data.let { data.message?.let { it1 -> requestUnavailable(it1) } }
            return
        }
    }

    /**
     * Posts no Loading state, so it does not replace the state set by defaultUi. A failure still
     * overwrites that state with Error.
     */
    private fun fetchApplication() {
        compositeDisposable.add(ApiClient().securedApiInterface
            .getApplicationById(productDetails?.applicationId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {

            }
            .subscribe({
                loanApplicationForm = LoanApplicationForm.getInstance(it)
            }, { throwable ->
                showErrorState(throwable)
            })
        )
    }


    private fun loginToBank(loanApplicationForm: LoanApplicationForm) {
        _actionTypeResultState.value = ActionTypeResultTypeState.LoginToBank(loanApplicationForm)
    }

    private fun alternativeOffer(alternativeOffer: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.AlternativeOffer(alternativeOffer)
    }

    private fun warningWithAlternativeOffer(message: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.WarningWithAlternativeOffer(message)
    }

    private fun creditLimitSuccess(message: String) {
        _actionTypeResultState.value = ActionTypeResultTypeState.CreditLimitSuccess(message)
    }

    private fun forApproval() {
        _actionTypeResultState.value = ActionTypeResultTypeState.ForApproval
    }

    private fun requestRejected(rejectMessage: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.RequestRejected(rejectMessage)
    }

    private fun requestUnavailable(rejectMessage: String) {
        _actionTypeResultState.value =
            ActionTypeResultTypeState.RequestUnavailable(rejectMessage)
    }

    /**
     * Both values are passed through from productDetails and may be null.
     */
    private fun showUpdateCreditLimit() {
        _freestyleSettingsState.value = FreestyleSettingsState.LaunchUpdateCreditLimit(
            productDetails?.limitCreditDisplayAmount, productDetails?.applicationId
        )
    }

    /**
     * Blocked in ARREARS or PAY_PLAN. Only the UnfreezeCard state unfreezes directly. Every other
     * state, including CardActivated or Loading, opens the freeze dialog.
     */
    fun onFreezeCard() {
        if (productDetails?.loanStatus == LoanStatus.ARREARS || productDetails?.loanStatus == LoanStatus.PAY_PLAN) {
            _freestyleSettingsState.value = FreestyleSettingsState.ShowFeatureDisabled
            return
        }
        if (_freestyleSettingsState.value == FreestyleSettingsState.UnfreezeCard) {
            unFreezeAccount()
            MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.MyProductsFreestyleUnfreezeCard)
        } else {
            _freestyleSettingsState.value = FreestyleSettingsState.ShowFreezeDialog
        }
    }

    /**
     * The elvis operator binds before the comparison, so a null balance counts as 0.00 and goes to
     * the close dialog. Example: a balance of 12.50 shows the outstanding-balance dialog.
     */
    fun onCloseAccount() {
        if (productDetails?.loanStatus == LoanStatus.ARREARS || productDetails?.loanStatus == LoanStatus.PAY_PLAN) {
            _freestyleSettingsState.value = FreestyleSettingsState.ShowFeatureDisabled
            return
        }
        if (productDetails?.balanceAmount ?: 0.00 > 0.00) {
            _freestyleSettingsState.value = FreestyleSettingsState.ShowOutStandingBalanceDialog
        } else {
            _freestyleSettingsState.value = FreestyleSettingsState.ShowCloseDialog
        }
    }

    /**
     * Google Pay's installed and enabled flags are read at tap time. When applicationId is null,
     * the state is set to null.
     */
    fun onActivateCard() {
        if (productDetails?.loanStatus != LoanStatus.ARREARS && productDetails?.loanStatus != LoanStatus.PAY_PLAN) {
            _freestyleSettingsState.value = productDetails?.applicationId?.let { applicationId ->
                FreestyleSettingsState.LaunchActivateCard(
                    applicationId,
                    isGooglePayInstalled(),
                    isGooglePayEnabled()
                )
            }
        } else {
            _freestyleSettingsState.value = FreestyleSettingsState.ShowFeatureDisabled
        }
    }

    /**
     * Outside ARREARS and PAY_PLAN, this starts the pending-request lookup, which may end at the
     * update screen, the bank screens or the pending dialog.
     */
    fun onUpdateCreditLimit() {
        if (productDetails?.loanStatus == LoanStatus.ARREARS || productDetails?.loanStatus == LoanStatus.PAY_PLAN) {
            _freestyleSettingsState.value = FreestyleSettingsState.ShowFeatureDisabled
        } else {
            updateCreditLimitPendingRequest()
        }
    }

    /**
     * Takes the reply shown in the pending-request dialog. FOR_APPROVAL, any other code and null
     * data only dismiss the dialog.
     */
    fun onOkayGotItClick(data: GetAllCreditLimitRequestInfoByCustId?) {
        when (data?.creditUpdateActionResults) {
            ActionResultType.ALTERNATIVE_OFFER.code -> proceedAlternativeOffer()
            ActionResultType.WARNING_WITH_ALTERNATIVE_OFFER.code -> {
                proceedWarningWithAlternativeOffer()
            }
            ActionResultType.LOGIN_TO_BANK.code -> {
                loanApplicationForm?.let { loginToBank(it) }
            }
            else -> {
                _freestyleSettingsState.value = FreestyleSettingsState.DismissDialog
            }
        }
    }

    /**
     * Disposes any requests still running, so their callbacks no longer write to LiveData after
     * the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.clear()
    }

    /**
     * Needs a cached freestyleInfo with both ids and a non-null emlManager, and otherwise does
     * nothing. After the PIN flow completes, fetchData checks whether the change was recorded.
     */
    fun pinUpdate(activity: Activity) {
        freestyleInfo?.companyId?.let {
            freestyleInfo?.externalAccountId?.let { id ->
                emlManager?.showUpdatePin(activity, it, id)
                    ?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.doOnSubscribe {
                        _freestyleSettingsState.value = FreestyleSettingsState.Loading
                    }
                    ?.subscribe(
                        {
                            // Success of the EML flow does not by itself update the screen.
                            // fetchData decides what happens next.
                            fetchData()
                        },
                        {
                            showEmlError(it)
                            // The error is both shown to the user and logged.
                            ErrorHelper.logError(it)
                        }
                    )?.let { it1 -> compositeDisposable.add(it1) }
            }
        }
    }

    /**
     * Refetches the card info. If isPinChanged is true, it calls fetchFreestyleInfo again, which
     * issues a second request and emits the card state. A false or null value refreshes the token
     * first.
     */
    private fun fetchData() {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .getFreestyleInfo(sharedPrefManager.getUserDetails()?.customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe {
                    _freestyleSettingsState.value = FreestyleSettingsState.Loading
                }
                .subscribe({
                    freestyleInfo = it
                    if (it.isPinChanged == true) {
                        fetchFreestyleInfo()
                    } else {
                        initRefreshedToken()
                    }
                }, { throwable ->
                    showErrorState(throwable)
                })
        )
    }

    /**
     * The new access token is stored before initAuthToken runs, so the token is in place when the
     * EML auth is set up. Only then is the card info fetched again. A failure at any step shows
     * Error.
     */
    private fun initRefreshedToken() {
        compositeDisposable.add(
            ApiClient().securedApiInterface
                .refreshToken
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _freestyleSettingsState.value = FreestyleSettingsState.Loading }
                .flatMapCompletable {
                    sharedPrefManager.appToken = it.accessToken
                    emlManager?.initAuthToken()
                }.subscribe(
                    {
                        fetchFreestyleInfo()
                    },
                    {
                        showErrorState(it)
                    }
                )
        )
    }

    companion object {
        /**
         * Package name that PackageManager looks up to detect the Google Pay app.
         */
        private const val PACKAGE_GOOGLE_PAY = "com.google.android.apps.walletnfcrel"
    }
}
