/*
 * The four screen states PurchasesViewModel publishes: loading placeholder, purchase list, no
 * purchases, or an error message.
 */
package au.com.dravalix.dravalix.ui.purchases

import au.com.dravalix.dravalix.core.model.moneymeplus.Purchases
import java.util.ArrayList

sealed class PurchasesState {
    object SkeletonLoading : PurchasesState()
    data class LoadData(val purchases: ArrayList<Purchases>) : PurchasesState()
    object NoPurchases: PurchasesState()
    data class Error(val error: String) : PurchasesState()
}
