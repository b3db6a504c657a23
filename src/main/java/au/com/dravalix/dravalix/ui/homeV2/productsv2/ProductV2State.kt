/*
 * Models the UI states as one sealed hierarchy, so a when over ProductV2State can cover every case
 * without an else branch. The object variants carry no data. The data variants carry an error
 * message, the loaded products and offers, or the data needed to start one flow.
 */
package au.com.dravalix.dravalix.ui.homeV2.productsv2

import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.applyexpress.LoanApplication
import au.com.dravalix.dravalix.core.model.productanddoffers.ProductAndOffers

sealed class ProductV2State {
    object Loading : ProductV2State()
    object SkeletonLoading : ProductV2State()
    object NoOffers : ProductV2State()
    data class Error(val error: String) : ProductV2State()
    data class LoadData(val productsAndOffers: ProductAndOffers) : ProductV2State()
    data class LaunchApplicationFreestyle(val data: LoanApplicationForm) : ProductV2State()
    data class LaunchApplicationPL(val data: LoanApplicationForm) : ProductV2State()
    data class LaunchRefinance(val balanceOwing: String?, val loanApplicationForm: LoanApplicationForm) : ProductV2State()
    data class LaunchApplicationOneDebt(val data: LoanApplicationForm): ProductV2State()
    /**
     * Both fields are nullable, so a receiver must handle either one being absent.
     */
    data class LaunchSelectAccountDialog(val data: LoanSummary?, val loanApplication: LoanApplication?) : ProductV2State()
}
