/*
 * Defines the closed set of outcomes that a cash-rewards perks screen can be told about, each as a
 * subclass of one sealed base. Most subclasses wrap a single response model from the cash-rewards
 * core package, so a consumer gets the payload together with the case. The four objects stand for
 * outcomes with no data, while TokenExpired and Error carry only a string or a message. Because
 * the base is sealed, a when over it with no else branch must name every subclass, so adding one
 * forces each such when to be updated.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import au.com.dravalix.dravalix.core.model.cashrewards.AccountInfoResponse
import au.com.dravalix.dravalix.core.model.cashrewards.CashBackAmountResponse
import au.com.dravalix.dravalix.core.model.cashrewards.CashRewardLoginResponse
import au.com.dravalix.dravalix.core.model.cashrewards.CashRewardRegisterUrlResponse
import au.com.dravalix.dravalix.core.model.cashrewards.CategoriesResponse
import au.com.dravalix.dravalix.core.model.cashrewards.FeaturedOffersResponse
import au.com.dravalix.dravalix.core.model.cashrewards.InStorePerksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.IncreasedCashbackPerksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MemberClickResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MemberHistoryClicksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantsResponse
import au.com.dravalix.dravalix.core.model.cashrewards.MyPerksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.PopularMerchantsResponse
import au.com.dravalix.dravalix.core.model.cashrewards.RaiseTicketResponse
import au.com.dravalix.dravalix.core.model.cashrewards.SearchOffersResponse
import au.com.dravalix.dravalix.core.model.cashrewards.TrendingMerchantsResponse
import au.com.dravalix.dravalix.core.model.freestyle.FreestyleInfo

sealed class PerksState {
    /**
     * Data classes compare by their wrapped response, so two states holding equal responses are
     * equal. The objects below are single instances and compare by identity.
     */
    data class LoginSuccess(val cashRewardLoginResponse: CashRewardLoginResponse) : PerksState()
    data class RegisterUrlSuccess(val cashRewardRegisterUrlResponse: CashRewardRegisterUrlResponse) : PerksState()
    /**
     * Unlike Loading, this carries a flag, so the same state type can either show or hide the
     * initial indicator.
     */
    data class RenderInitialLoading(val show: Boolean) : PerksState()
    data class RenderCategories(val cashRewardCategoriesResponse: CategoriesResponse) : PerksState()
    data class RenderFeaturedOffers(val featuredOffersResponse: FeaturedOffersResponse) : PerksState()
    data class RenderInStorePerks(val inStorePerksResponse: InStorePerksResponse) : PerksState()
    data class RenderBoosterOffer(val increasedCashbackPerksResponse: IncreasedCashbackPerksResponse) : PerksState()
    data class RenderPopularStores(val popularMerchantsResponse: PopularMerchantsResponse) : PerksState()
    data class RenderTrendingStores(val trendingMerchantsResponse: TrendingMerchantsResponse) : PerksState()
    data class RenderMerchantsByCategory(val merchantsResponse: MerchantsResponse) : PerksState()
    data class RenderMerchantById(val merchantResponse: MerchantResponse) : PerksState()
    data class RenderSearchResult(val searchResultResponse: SearchOffersResponse) : PerksState()
    data class RenderCashBackAmountResult(val cashBackAmountResponse: CashBackAmountResponse) : PerksState()
    data class RenderMyClickHistory(val memberClicksResponse: MemberHistoryClicksResponse) : PerksState()
    data class RenderMemberClickResult(val memberClickResponse: MemberClickResponse) : PerksState()
    data class RenderAccountInfo(val accountInfoResponse: AccountInfoResponse) : PerksState()
    data class RenderMyPerks(val myPerksResponse: MyPerksResponse) : PerksState()
    data class RenderRaiseTicketResult(val raiseTicketResponse: RaiseTicketResponse) : PerksState()

    data class RenderFreestyleInfo(val freestyleInfo: FreestyleInfo) : PerksState()

    object Loading : PerksState()
    object NoClickHistory : PerksState()
    object NoMemberTransactions : PerksState()
    object ActiveSuccess : PerksState()

    /**
     * Only the customer id string comes with this case; no response model is attached.
     */
    data class TokenExpired(val customerId: String) : PerksState()

    /**
     * Both fields default to null, so Error() with neither one set is valid. A consumer must check
     * error and errorRes separately before showing either.
     */
    data class Error(val error: String ?= null, val errorRes: Int ?= null) : PerksState()
}
