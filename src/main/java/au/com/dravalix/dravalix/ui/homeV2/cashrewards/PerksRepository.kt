/*
 * Lets callers request cash-rewards data as RxJava Observables by forwarding to the secured API
 * interface of its own ApiClient. Each method passes its arguments to one endpoint and returns
 * that Observable unchanged, so schedulers and error handling are applied only by whoever
 * subscribes. Calls tied to the signed-in user read the customer id from the SharedPrefManager
 * singleton each time they run, so a stored user change affects the next call. Page sizes and page
 * numbers travel as strings exactly as given.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.app.Application
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.model.cashrewards.AccountInfoResponse
import au.com.dravalix.dravalix.core.model.cashrewards.CashBackAmountResponse
import au.com.dravalix.dravalix.core.model.cashrewards.CashRewardLoginResponse
import au.com.dravalix.dravalix.core.model.cashrewards.CashRewardRegisterUrlResponse
import au.com.dravalix.dravalix.core.model.cashrewards.CategoriesResponse
import au.com.dravalix.dravalix.core.model.cashrewards.FeaturedOffersResponse
import au.com.dravalix.dravalix.core.model.cashrewards.InStorePerksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.IncreasedCashbackPerksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MemberClickRequest
import au.com.dravalix.dravalix.core.model.cashrewards.MemberClickResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MemberHistoryClicksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantsResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MyPerksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.PopularMerchantsResponse
import au.com.dravalix.dravalix.core.model.cashrewards.RaiseTicketRequest
import au.com.dravalix.dravalix.core.model.cashrewards.RaiseTicketResponse
import au.com.dravalix.dravalix.core.model.cashrewards.SearchOffersResponse
import au.com.dravalix.dravalix.core.model.cashrewards.TrendingMerchantsResponse
import au.com.dravalix.dravalix.core.network.ApiClient
import io.reactivex.Observable

class PerksRepository(val appContext: Application) {

    /**
     * The shared preferences singleton. It is read only for the stored user's customer id.
     */
    private val prefs: SharedPrefManager = SharedPrefManager.getInstance()

    /**
     * Every method below goes through this instance's securedApiInterface.
     */
    private val apiClient: ApiClient = ApiClient()

    /**
     * Yields null when there are no stored user details or no customer id. Login, register,
     * account info and my-perks pass that null straight to the API.
     */
    fun getCustomerId(): String? {
        return prefs.userDetails?.customerId
    }

    /**
     * The request depends only on the stored customer id. It takes no arguments from the caller.
     */
    fun cashRewardsLogin(): Observable<CashRewardLoginResponse> {
        return apiClient
                .securedApiInterface
                .cashRewardsLogin(
                        getCustomerId()
                )
    }

    /**
     * Like login, the request is keyed by the stored customer id.
     */
    fun cashRewardsRegister(): Observable<CashRewardRegisterUrlResponse> {
        return apiClient
                .securedApiInterface
                .cashRewardsRegister(getCustomerId())
    }

    /**
     * Needs no user id or paging; the category list is fetched as is.
     */
    fun getCashRewardsCategories(): Observable<CategoriesResponse> {
        return apiClient
                .securedApiInterface
                .getCashRewardsCategories()
    }

    /**
     * categoryId may be null and is forwarded unchanged along with the paging strings.
     */
    fun getMerchantsByCategory(categoryId: String?, pageSize: String, pageNo: String): Observable<MerchantsResponse> {
        return apiClient
                .securedApiInterface
                .getCashRewardsMerchantsByCategory(
                        categoryId, pageSize, pageNo
                )
    }

    /**
     * A null merchantId is forwarded rather than rejected, so the endpoint decides what happens
     * with it.
     */
    fun getMerchantById(merchantId: String?): Observable<MerchantResponse> {
        return apiClient
                .securedApiInterface
                .getCashRewardsMerchantById(
                        merchantId
                )
    }

    /**
     * Paged by the caller's page size and page number.
     */
    fun getFeaturedOffers(pageSize: String, pageNo: String): Observable<FeaturedOffersResponse> {
        return apiClient
                .securedApiInterface
                .getCashRewardsFeaturedOffers(
                        pageSize,
                        pageNo
                )
    }


    /**
     * Takes no arguments, so the request carries no customer id from this class.
     */
    fun getInStorePerks(): Observable<InStorePerksResponse> {
        return apiClient
                .securedApiInterface
                .getCashRewardsInStorePerks()
    }


    /**
     * Takes no arguments, like getInStorePerks.
     */
    fun getIncreasedCashbackPerks(): Observable<IncreasedCashbackPerksResponse> {
        return apiClient
                .securedApiInterface
                .getIncreasedCashbackPerks()
    }


    /**
     * Paged like the featured offers, with both strings sent as given.
     */
    fun getPopularStores(pageSize: String, pageNo: String): Observable<PopularMerchantsResponse> {
        return apiClient
                .securedApiInterface
                .getCashRewardsPopularMerchants(
                        pageSize,
                        pageNo
                )
    }

    /**
     * Uses the same paging parameters as getPopularStores.
     */
    fun getTrendingStores(pageSize: String, pageNo: String): Observable<TrendingMerchantsResponse> {
        return apiClient
                .securedApiInterface
                .getCashRewardsTrendingMerchants(
                        pageSize, pageNo
                )
    }

    /**
     * The search query is sent alongside the paging values without any trimming or empty check
     * here.
     */
    fun searchOffers(pageSize: String, pageNo: String, query: String): Observable<SearchOffersResponse> {
        return apiClient
                .securedApiInterface
                .getCashRewardsSearchOffers(
                        pageSize, pageNo, query
                )
    }

    /**
     * Calling toString() on a null id gives the text "null", so this endpoint always receives a
     * non-null string, unlike the other per-user calls.
     */
    fun getCashBackAmount(): Observable<CashBackAmountResponse> {
        return apiClient.securedApiInterface
                .cashRewardsCustomerBackAmount(getCustomerId().toString())
    }

    /**
     * Unlike the other per-user calls, the customer id comes from the caller instead of the stored
     * preferences, and all three arguments may be null.
     */
    fun getClickHistory(customerId: String?, pageSize: String?, pageNo: String?): Observable<MemberHistoryClicksResponse> {
        return apiClient.securedApiInterface
                .getMemberClicks(
                        customerId,
                        pageSize,
                        pageNo
                )
    }

    /**
     * The request body is passed through unchanged.
     */
    fun memberClick(memberClickRequest: MemberClickRequest): Observable<MemberClickResponse> {
        return apiClient.securedApiInterface
                .memberClick(
                        memberClickRequest
                )
    }

    /**
     * Keyed by the stored customer id, which may be null.
     */
    fun getAccountInfo(): Observable<AccountInfoResponse> {
        return apiClient.securedApiInterface
                .getAccountInfo(
                        getCustomerId()
                )
    }

    /**
     * Combines the stored customer id with the caller's paging values.
     */
    fun getMyPerks(pageSize: String, pageNo: String): Observable<MyPerksResponse> {
        return apiClient.securedApiInterface
                .getMyPerks(
                        getCustomerId(), pageSize, pageNo
                )
    }

    /**
     * Forwards the ticket request body unchanged and returns the API's response stream.
     */
    fun raiseTicket(raiseTicketRequest: RaiseTicketRequest): Observable<RaiseTicketResponse> {
        return apiClient.securedApiInterface
                .raiseTicket(
                        raiseTicketRequest
                )
    }
}
