/*
 * Drives the perks screen by turning each repository request into a sequence of PerksState values
 * on one LiveData that the view observes. Each request method follows the same path: the call runs
 * on the io scheduler, results return on the main thread, Loading is emitted on subscribe, then a
 * method-specific render state or an Error built by showErrorState follows. All methods share the
 * single _perksState, so the most recently finished request decides the current value, and
 * overlapping requests replace each other's results. Subscriptions are collected in
 * compositeDisposable and dropped in onCleared. Three calls turn an invalid-grant error into
 * TokenExpired instead of Error.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import au.com.dravalix.dravalix.core.helper.ErrorHelper
import au.com.dravalix.dravalix.core.model.cashrewards.MemberClickRequest
import au.com.dravalix.dravalix.core.model.cashrewards.RaiseTicketRequest
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The repository supplies each request as an RxJava source and also provides the customer id read
 * at construction.
 */
class PerksViewModel(private val repository: PerksRepository) : ViewModel() {

    /**
     * Written only through this class, including through updatePerkState; the view reads the
     * read-only perksState.
     */
    private val _perksState = MutableLiveData<PerksState>()
    val perksState: LiveData<PerksState> = _perksState
    /**
     * Each request call adds one entry. Entries are not removed when a request finishes; they stay
     * until onCleared clears them.
     */
    private val compositeDisposable = CompositeDisposable()
    /**
     * Read once when the ViewModel is built. A null id means the TokenExpired branches in
     * memberClick and getMyPerks emit nothing, and fetchFreestyleInfo passes null on to the API.
     */
    val customerId: String? = repository.getCustomerId()

    companion object {
        // Error type returned when the session token is no longer valid
        private const val ERROR_INVALID_GRANT = 101
    }

    init {
        // Starts in the initial-loading state so the loader shows before any request;
        // onFragmentShown later switches show to false.
        _perksState.value = PerksState.RenderInitialLoading(show = true)
    }

    /**
     * doOnSubscribe here, as in every request method below, runs on the thread that calls the
     * method. LiveData.setValue must run on the main thread, so all of these methods have to be
     * called from the main thread.
     */
    fun cashRewardLogin() {
        compositeDisposable.add(
            repository.cashRewardsLogin()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    {
                        // it is the login result exactly as the repository delivers it.
                        _perksState.value = PerksState.LoginSuccess(it)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    fun cashRewardRegisterUrl() {
        compositeDisposable.add(
            repository.cashRewardsRegister()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { cashrewardsregisterresponse ->
                        _perksState.value = PerksState.RegisterUrlSuccess(cashrewardsregisterresponse)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    fun getCashRewardsCategories() {
        compositeDisposable.add(
            repository.getCashRewardsCategories()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { categoriesResponse ->
                        _perksState.value = PerksState.RenderCategories(categoriesResponse)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    /**
     * pageSize and pageNo are forwarded unchanged as strings; no paging bounds are checked here.
     */
    fun getFeaturedOffers(pageSize: String, pageNo: String) {
        compositeDisposable.add(
            repository.getFeaturedOffers(pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { response ->
                        _perksState.value = PerksState.RenderFeaturedOffers(response)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    fun getInStorePerks() {
        compositeDisposable.add(
            repository.getInStorePerks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { inStorePerks ->
                        _perksState.value = PerksState.RenderInStorePerks(inStorePerks)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    fun getIncreasedCashbackPerks() {
        compositeDisposable.add(
            repository.getIncreasedCashbackPerks()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { increasedCashbackPerksResponse ->
                        _perksState.value = PerksState.RenderBoosterOffer(increasedCashbackPerksResponse)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    fun getPopularStores(pageSize: String, pageNo: String) {
        compositeDisposable.add(
            repository.getPopularStores(pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { response ->
                        _perksState.value = PerksState.RenderPopularStores(response)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    fun getTrendingStores(pageSize: String, pageNo: String) {
        compositeDisposable.add(
            repository.getTrendingStores(pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { response ->
                        _perksState.value = PerksState.RenderTrendingStores(response)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    /**
     * categoryId may be null and is forwarded as is.
     */
    fun getMerchantsByCategory(categoryId: String?, pageSize: String, pageNo: String) {
        compositeDisposable.add(
            repository.getMerchantsByCategory(categoryId, pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { response ->
                        _perksState.value = PerksState.RenderMerchantsByCategory(response)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    fun getMerchantById(merchantId: String?) {
        compositeDisposable.add(
            repository.getMerchantById(merchantId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { response ->
                        _perksState.value = PerksState.RenderMerchantById(response)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    fun searchOffers(pageSize: String, pageNo: String, query: String) {
        compositeDisposable.add(
            repository.searchOffers(pageSize, pageNo, query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { response ->
                        _perksState.value = PerksState.RenderSearchResult(response)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    /**
     * Follows the shared pattern. The amount response is wrapped without being inspected.
     */
    fun getCashBackAmount() {
        compositeDisposable.add(
            repository.getCashBackAmount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe(
                    { response ->
                        _perksState.value = PerksState.RenderCashBackAmountResult(response)
                    },
                    { error ->
                        showErrorState(error)
                    }
                )
        )
    }

    /**
     * The customerId parameter shadows the field of the same name. The TokenExpired branch below
     * therefore uses the caller's value, not the one read at construction.
     */
    fun getMemberClickHistory(customerId: String?, pageSize: String?, pageNo: String?) {
        compositeDisposable.add(
            repository.getClickHistory(customerId, pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe({ response ->
                    response?.let {
                        // A null response emits nothing further, so Loading stays current. A list
                        // with zero entries yields NoClickHistory instead of rendering an empty
                        // list.
                        if (it.memberClickHistory.isEmpty()) {
                            _perksState.value = PerksState.NoClickHistory
                        } else {
                            _perksState.value = PerksState.RenderMyClickHistory(response)
                        }
                    }

                }, { error ->
                    if (ErrorHelper.getMmeError(error).type == ERROR_INVALID_GRANT) {
                        // If the caller passed a null id, no state follows and Loading remains the
                        // current value.
                        customerId?.let { _perksState.value = PerksState.TokenExpired(it) }
                    } else {
                        showErrorState(error)
                    }
                })
        )
    }

    /**
     * Unlike getMemberClickHistory, the result is rendered without checking its contents.
     */
    fun memberClick(memberClickRequest: MemberClickRequest) {
        compositeDisposable.add(
            repository.memberClick(memberClickRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe({ response ->
                    _perksState.value = PerksState.RenderMemberClickResult(response)
                }, { error ->
                    if (ErrorHelper.getMmeError(error).type == ERROR_INVALID_GRANT) {
                        // Uses the field read at construction. When that field is null, no state
                        // follows Loading.
                        customerId?.let { _perksState.value = PerksState.TokenExpired(it) }
                    } else {
                        showErrorState(error)
                    }
                })
        )
    }

    fun getAccountInfo() {
        compositeDisposable.add(
            repository.getAccountInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe({ response ->
                    _perksState.value = PerksState.RenderAccountInfo(response)
                }, { error ->
                    showErrorState(error)
                })
        )
    }

    fun getMyPerks(pageSize: String, pageNo: String) {
        compositeDisposable.add(
            repository.getMyPerks(pageSize, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe({ response ->
                    _perksState.value = PerksState.RenderMyPerks(response)
                    // When memberTransactions is null, RenderMyPerks is emitted first and
                    // NoMemberTransactions right after, so the held value ends as
                    // NoMemberTransactions. Observers active on the main thread receive both
                    // values, in that order.
                    response.memberTransactions ?: run {
                        _perksState.value = (PerksState.NoMemberTransactions)
                    }
                }, { error ->
                    if (ErrorHelper.getMmeError(error).type == ERROR_INVALID_GRANT) {
                        customerId?.let { _perksState.value = PerksState.TokenExpired(it) }
                    } else {
                        showErrorState(error)
                    }
                })
        )
    }

    /**
     * Calls the secured API interface directly instead of going through the repository. It creates
     * a new ApiClient on every call and passes the customerId field.
     */
    fun fetchFreestyleInfo() {
        compositeDisposable.add(
            ApiClient().getSecuredApiInterface().getFreestyleInfo(customerId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe({ freestyleResponse ->
                    _perksState.value =
                        PerksState.RenderFreestyleInfo(freestyleResponse)

                }, { error ->
                    showErrorState(error)
                })
        )
    }

    /**
     * Follows the shared pattern. An invalid grant here is reported as a plain Error, not
     * TokenExpired.
     */
    fun raiseTicket(raiseTicketRequest: RaiseTicketRequest) {
        compositeDisposable.add(
            repository.raiseTicket(raiseTicketRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe { _perksState.value = PerksState.Loading }
                .subscribe({ response ->
                    _perksState.value = PerksState.RenderRaiseTicketResult(response)
                }, { error ->
                    showErrorState(error)
                })
        )
    }

    /**
     * Handles every failure except the invalid-grant cases; ErrorHelper turns the throwable into
     * the message carried by Error.
     */
    private fun showErrorState(throwable: Throwable) {
        _perksState.value = PerksState.Error(ErrorHelper.getErrorMessage(throwable))
    }

    /**
     * Lets the view set any state directly, for example to replace one it has already handled.
     * Like the other writers, it must be called on the main thread.
     */
    fun updatePerkState(perksState: PerksState) {
        _perksState.value = perksState
    }

    /**
     * The coroutine belongs to viewModelScope, so it is cancelled when the ViewModel is cleared.
     * After the delay, show=false replaces whatever state is current. For example, with a delay of
     * 500 ms, a result that arrives at 300 ms is superseded at 500 ms.
     */
    fun onFragmentShown(delayInMillis : Long) {
        viewModelScope.launch {
            delay(delayInMillis)
            _perksState.value = PerksState.RenderInitialLoading(show = false)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes every pending subscription, so no callback writes to _perksState after
        // the ViewModel is gone.
        compositeDisposable.clear()
    }

}
