/*
 * Drives the loan home screen. On creation it clears a soft-logout flag, chains lookup and default
 * requests into shared preferences, and requests the loan summary and product offers. The loan
 * summary feeds an arrears flag and, after a customer-access call, chooses the screen state and
 * the card list. The pager index set by the UI feeds the arrow and bell styling, which reads the
 * current card list, so cards must be published before the index. All requests share one
 * CompositeDisposable that is cleared with the ViewModel; most failures become an Error state.
 */
package au.com.dravalix.dravalix.ui.homeV2

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.CurrentLoan
import au.com.dravalix.dravalix.core.model.CustomerAccess
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.productanddoffers.ProductAndOffers
import au.com.dravalix.dravalix.core.network.ApiClient

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class HomeV2ViewModel(
    private val selectedTab: HomeTab,
    private val sharedPrefManager: SharedPrefManager
) : ViewModel() {

    companion object {
        /**
         * Index the pager is reset to after every card rebuild, so the first card is shown.
         */
        private const val DEFAULT_INDEX = 0
    }

    /**
     * Holds every request subscription so onCleared can dispose them all at once.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Goes to Loading when the loan summary request subscribes, then to NewUser, HideHome, Default
     * or Error. A failure in the offers, notification, loan summary or customer access calls
     * replaces it with Error, even after Default was shown.
     */
    private val _homeV2State = MutableLiveData<HomeV2State>()
    val homev2State: LiveData<HomeV2State> get() = _homeV2State

    private val _homeCards = MutableLiveData<List<HomeCards>>()
    /**
     * Recomputed only when _selectedIndex changes; a new card list alone does not refresh it,
     * which is why generateHomeCards sets the index after the cards.
     */
    private val _arrowUi = MediatorLiveData<ArrowData>()
    private val _offerNumber = MutableLiveData<ProductAndOffers>()
    private val _inArrears = MediatorLiveData<Boolean>()
    private val _loanSummary = MutableLiveData<LoanSummary>()
    private val _unreadNotificationCount = MutableLiveData<Int>()
    /**
     * Null means no card is selected, which makes both arrow checks false.
     */
    private val _selectedIndex = MutableLiveData<Int?>()
    private val _canApplyLoc = MutableLiveData<Boolean>()
    fun canApplyLoc(): LiveData<Boolean> = _canApplyLoc

    init {
        // A MediatorLiveData only listens to its sources while it has an active observer, so
        // inArrears is derived only while something observes it.
        _inArrears.addSource(_loanSummary) {
            _inArrears.value = isInArrears(it)
        }
        _arrowUi.addSource(_selectedIndex) {
            _arrowUi.value = ArrowData(
                showLeft = canGoPrev(),
                showRight = canGoNext(),
                isDark = isDarkArrows(),
                isBellWhite = isBellWhite()
            )
        }
        // The three requests run concurrently, so they may finish in any order.
        sharedPrefManager.removeSoftLoggedOut()
        fetchLookup()
        fetchLoanSummary()
        fetchProductAndOffers()
    }

    val inArrears: LiveData<Boolean> get() = _inArrears
    val loanSummary: LiveData<LoanSummary> get() = _loanSummary
    val homeCardData: LiveData<List<HomeCards>> get() = _homeCards
    val unreadNotificationCount: LiveData<Int> get() = _unreadNotificationCount
    val arrowUi: LiveData<ArrowData> get() = _arrowUi
    val offerNumber: LiveData<ProductAndOffers> get() = _offerNumber

    /**
     * The customer id is passed as is, even when no user details are stored and it is null.
     */
    private fun fetchProductAndOffers() {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .getProductAndOffers(sharedPrefManager.getUserDetails()?.customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _offerNumber.value = it },
                    { showErrorState(it) }
                )
        )
    }

    /**
     * Runs lookup, apply defaults and product defaults one after another, saving each result
     * before the next request starts. A failure at any step skips the rest and is only logged, so
     * the screen state is left unchanged.
     */
    private fun fetchLookup() {
        compositeDisposable.add(
            ApiClient()
                .getSecuredApiInterface()
                .getLookup("1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap {
                    // Saved here, before the apply defaults request starts.
                    sharedPrefManager.setLookupCollection(it)
                    ApiClient().getSecuredApiInterface()
                        .getApplyDefaults()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
                .flatMap {
                    sharedPrefManager.setApplyDefaults(it)
                    ApiClient().getSecuredApiInterface()
                        .getProductDefaults()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                }
                .subscribe(
                    { sharedPrefManager.setProductDefaults(it) },
                    { ErrorHelper.logError(it) }
                )
        )
    }

    /**
     * Makes no request when no customer id is stored; a failure replaces the screen state with
     * Error.
     */
    fun fetchNotificationCount() {
        val id = sharedPrefManager.getUserDetails()?.customerId ?: return
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .getUnreadNotificationsCount(id)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { _unreadNotificationCount.value = it },
                    { showErrorState(it) }
                )
        )
    }

    /**
     * Called as the pager moves; every set, even of the same value, recomputes the arrow data.
     */
    fun setCardIndex(position: Int) {
        _selectedIndex.value = position
    }

    /**
     * On success it saves each maximum display amount only when present, publishes the summary,
     * which updates inArrears, and then fetches customer access.
     */
    private fun fetchLoanSummary() {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .getLoanSummaryV2((sharedPrefManager.getUserDetails()?.customerId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _homeV2State.value = HomeV2State.Loading }
                .subscribe(
                    {
                        it.maxPersonalLoanDisplayAmount?.let { maxPersonalLoanDisplayAmount ->
                            sharedPrefManager.setMaximumLoanAmount(maxPersonalLoanDisplayAmount)
                        }

                        it.maxLineOfCreditDisplayAmount?.let { maxLineOfCreditDisplayAmount ->
                            sharedPrefManager.setMaximumLocAmount(maxLineOfCreditDisplayAmount)
                        }

                        _loanSummary.value = it
                        // The state and card choice need both the summary and the access result,
                        // so this call waits for the summary.
                        fetchCustomerAccess(it)
                    },
                    { showErrorState(it) }
                )
        )
    }

    /**
     * Checks run in order. NewUser needs showDeclinedLoan to be exactly false, so null falls
     * through, plus a null or empty loans list. Any AUTOPAY application then hides home; otherwise
     * cards are built. For example, no loans with showDeclinedLoan null skips NewUser and reaches
     * generateHomeCards.
     */
    private fun fetchCustomerAccess(loanSummary: LoanSummary) {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface()
                .getCustomerAccess(sharedPrefManager.getUserDetails()?.customerId, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        _canApplyLoc.value = it.canApplyLoc
                        if (it.showDeclinedLoan == false && isNewUser(loanSummary)) {
                            _homeV2State.value = HomeV2State.NewUser
                        } else if (isApplicationAPY(loanSummary)) {
                            _homeV2State.value = HomeV2State.HideHome
                        } else {
                            generateHomeCards(loanSummary, it)
                        }
                    },
                    { showErrorState(it) }
                )
        )
    }

    private fun generateHomeCards(loanSummary: LoanSummary, customerAccess: CustomerAccess) {
        // The state is set to Default before the cards are built, so observers see it before the
        // new list arrives.
        _homeV2State.value = HomeV2State.Default(selectedTab)
        val cards = mutableListOf<HomeCards>()
        val shouldAddGenericCard = when {
            // A null loans list does not match either empty check, because null == true is false.
            loanSummary.loans?.isEmpty() == true && customerAccess.showDeclinedLoan == true -> true

            loanSummary.isBlacklisted == true && loanSummary.loans?.isEmpty() == true -> true

            // A continued application gets a generic card unless its lead source mentions
            // refinance.
            loanSummary.currentLoan?.isContinueApplication == true &&
                    !isRefinance(loanSummary.currentLoan) -> true

            else -> false
        }

        if (shouldAddGenericCard)
            cards.add(
                HomeCards.Generic(
                    loanSummary.currentLoan,
                    loanSummary.isBlacklisted,
                    customerAccess
                )
            )

        // Continued applications and refinance loans still in underwriting get no card of their
        // own.
        loanSummary.loans?.forEach { loan ->
            if (!loan.isContinueApplication() && !isRefinanceUnderWriting(loan)) {
                // Branches are tried in order, so a PipV2 loan gets a DravaLixPlus card whatever
                // its product type or application type id. An AUTOPAY application never reaches
                // here, because isApplicationAPY has already switched the state to HideHome.
                when {
                    loan.isPipV2 == true ->
                        cards.add(
                            HomeCards.DravaLixPlus(
                                loan,
                                loanSummary.isOperationHours ?: true,
                                isRefinanceLoanApplication(loanSummary)
                            )
                        )

                    loan.productType == ProductType.AUTOPAY && !loan.isApplication() ->
                        cards.add(HomeCards.AutoPay(loan))

                    // Reached only by loans that are not PipV2 and not a non-application AUTOPAY
                    // loan.
                    loan.applicationTypeId == "87001" ->
                        cards.add(HomeCards.OneDebt(loan, loanSummary.isOperationHours ?: true))

                    (loan.productType == ProductType.FREESTYLE ||
                            loan.productType == ProductType.AUTOPAY) && loan.isPip != true ->
                        if (loan.productType == ProductType.FREESTYLE) {
                            cards.add(
                                HomeCards.Freestyle(
                                    loan,
                                    loanSummary.isOperationHours ?: true,
                                    isRefinanceLoanApplication(loanSummary)
                                )
                            )
                        }

                    else -> cards.add(
                        HomeCards.PersonalLoan(
                            loan,
                            loanSummary.isOperationHours ?: true,
                            isRefinanceLoanApplication(loanSummary)
                        )
                    )
                }
            }
        }
        // The list is published before the index so the arrow computation sees the new cards.
        _homeCards.value = cards
        // Setting the index even when it was already 0 still dispatches it, so the arrows are
        // recomputed for the new list.
        _selectedIndex.value = DEFAULT_INDEX
    }

    /**
     * True only when the loan is underwriting and its lead source name contains "refinance" in any
     * case; a null name gives false.
     */
    private fun isRefinanceUnderWriting(loanInfo: LoanInfo): Boolean {
        return loanInfo.isUnderwriting &&
                loanInfo.leadSourceName?.contains(
                    "refinance",
                    ignoreCase = true
                ) == true
    }

    private fun isRefinance(currentLoan: CurrentLoan): Boolean {
        return currentLoan.leadSourceName?.contains(
            "refinance",
            ignoreCase = true
        ) == true
    }

    /**
     * ErrorHelper turns the throwable into the message shown in the Error state.
     */
    private fun showErrorState(throwable: Throwable) {
        _homeV2State.value = HomeV2State.Error(ErrorHelper.getErrorMessage(throwable))
    }

    /**
     * A loan counts only when inArrears is true and more than one payment is missed, so 2 counts
     * and 1 does not. A flagged loan needs a non-null missedPaymentCount, which is forced with !!.
     * A null loans list gives false.
     */
    private fun isInArrears(loanSummary: LoanSummary): Boolean {
        return loanSummary.loans?.any { loan ->
            loan.inArrears == true && loan.missedPaymentCount!! > 1
        } ?: false
    }

    /**
     * A null summary or a null loans list both count as a new user.
     */
    private fun isNewUser(data: LoanSummary?) = (data?.loans ?: listOf()).isEmpty()

    /**
     * True when any loan is an application with product type AUTOPAY; a null list gives false.
     */
    private fun isApplicationAPY(loanSummary: LoanSummary): Boolean {
        return loanSummary.loans?.any {
            it.isApplication() && it.productType == ProductType.AUTOPAY
        } ?: false
    }

    /**
     * Returns the first loan that is an application, whatever its lead source, or null when there
     * is none. Every card built in one pass gets this same value.
     */
    private fun isRefinanceLoanApplication(loanSummary: LoanSummary): LoanInfo? {
        loanSummary.loans?.forEach { loan ->
            if (loan.isApplication()) return loan
        }
        return null
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes every pending request so no result reaches the LiveData after the ViewModel is
        // gone.
        compositeDisposable.clear()
    }

    /**
     * With 3 cards, index 1 gives 2 < 3, true; index 2 gives 3 < 3, false. No cards or no index
     * gives false.
     */
    private fun canGoNext(): Boolean {
        val size = _homeCards.value?.size ?: return false
        val index = _selectedIndex.value ?: return false
        return index + 1 < size
    }

    /**
     * Index 0 gives -1 >= 0, false; any index of 1 or more allows going back.
     */
    private fun canGoPrev(): Boolean {
        val index = _selectedIndex.value ?: return false
        return index - 1 >= 0
    }

    /**
     * The loan of the card at the selected pager index. The card list may start with a generic
     * card and skips some loans, so the index is looked up in the cards, not in the loans list.
     * -1 makes getOrNull return null when no index is set.
     */
    private fun getSelectedLoan(): LoanInfo? {
        return when (val card = _homeCards.value?.getOrNull(_selectedIndex.value ?: -1)) {
            is HomeCards.PersonalLoan -> card.loanInfo
            is HomeCards.Freestyle -> card.loanInfo
            is HomeCards.DravaLixPlus -> card.loanInfo
            is HomeCards.AutoPay -> card.loanInfo
            is HomeCards.OneDebt -> card.loanInfo
            is HomeCards.Generic, null -> null
        }
    }

    /**
     * Returns the current card list, or null before any cards are published.
     */
    private fun getHomeCards(): List<HomeCards>? {
        val cards = _homeCards.value ?: return null
        return cards
    }

    /**
     * Dark arrows need a published card list and a selected card with a loan, so a Generic card
     * gives false. The loan must be one of the listed product types and be on a pay plan or in
     * arrears.
     */
    private fun isDarkArrows(): Boolean {
        getHomeCards() ?: return false
        val loan = getSelectedLoan() ?: return false

        val isSupportedLoan =
            when (loan.productType) {
                ProductType.PERSONAL_LOAN,
                ProductType.MEDIUM_AMOUNT_CREDIT_CONTRACT,
                ProductType.SMALL_AMOUNT_CREDIT_CONTRACT,
                ProductType.AUTOPAY -> true
                else -> false
            }
        return isSupportedLoan &&
                (loan.loanStatus == LoanStatus.PAY_PLAN || loan.inArrears == true)
    }

    /**
     * FREESTYLE loans always get a white bell, AUTOPAY loans only when isSoftArrears is true, and
     * every other type, a Generic card or no selection gets false.
     */
    private fun isBellWhite(): Boolean {
        val loan = getSelectedLoan() ?: return false

        return when (loan.productType) {
            ProductType.AUTOPAY -> loan.isSoftArrears()
            ProductType.FREESTYLE -> true
            else -> false
        }
    }
}
