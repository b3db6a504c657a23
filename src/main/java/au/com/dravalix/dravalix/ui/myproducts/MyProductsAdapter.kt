/*
 * Shows a customer's products as RecyclerView rows and opens the matching settings screen when a
 * row is tapped. ListAdapter holds the current list and uses ModelDiff to work out which rows
 * changed when a new list is submitted. onCreateViewHolder inflates one item layout per holder,
 * and onBindViewHolder passes the item at a position to ProductViewHolder.bind, which fills the
 * labels and values by product kind and sets the click listener.
 */
package au.com.dravalix.dravalix.ui.myproducts

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.model.myproducts.ProductDetails
import au.com.dravalix.dravalix.ui.myproducts.autopay_settings.AutoPaySettingsActivity
import au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.FreestyleSettingsActivity
import au.com.dravalix.dravalix.ui.myproducts.moneymeplus_settings.DravaLixPlusSettingsActivity
import au.com.dravalix.dravalix.ui.myproducts.personalloan_settings.PersonalLoanSettingsActivity

import kotlinx.android.synthetic.main.item_products.view.*

class MyProductsAdapter(
    private val activity: Activity
) : ListAdapter<ProductDetails, MyProductsAdapter.ProductViewHolder>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        // Passing the parent with attachToRoot false gives the row the parent's layout params
        // while leaving RecyclerView to attach it.
        val view = LayoutInflater.from(activity).inflate(R.layout.item_products, parent, false)
        return ProductViewHolder(activity, view)
    }

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    // The activity is kept so bind can read strings and launch settings screens from the row.
    class ProductViewHolder(val activity: Activity, val view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(productDetails: ProductDetails) {
            // The layout's title and labels first, as a recycled row may hold another product's.
            view.tvProductTitle.setText(R.string.personal_loan)
            view.tvBalanceOwingLabel.setText(R.string.od_balance_owing)
            view.tvStatusLabel.setText(R.string.od_status)
            view.tvLoanLabel.setText(R.string.od_loan_number)
            // Kinds are checked in this order and the first match wins, so a product with both
            // isAutoPay and isFreestyle true gets the AutoPay texts.
            when {
                productDetails.isAutoPay -> {
                    // AutoPay relabels all three rows, and the status slot shows the next payment
                    // amount and its formatted date.
                    view.tvProductTitle.text = activity.getString(R.string.autopay)
                    view.tvBalanceOwingLabel.setText(R.string.balance_owing)
                    view.tvStatusLabel.setText(R.string.next_repayment)
                    view.tvLoanLabel.setText(R.string.account_id)
                    view.tvBalanceOwing.text = productDetails.balanceDisplayAmount
                    view.tvStatus.text = activity.getString(
                        R.string.next_repayment_format,
                        productDetails.nextPaymentDisplayAmount,
                        DateTimeFormatter.getDefaultDisplayDate(productDetails.nextPaymentDate))
                    view.tvLoan.text = productDetails.applicationId
                }
                productDetails.isFreestyle -> {
                    view.tvProductTitle.text = activity.getString(R.string.freestyle)
                    view.tvLoanLabel.setText(R.string.freestyle_id)
                    // ARREARS or PAY_PLAN gives card suspended; only FUNDED with hasVirtualCard
                    // true gives active; anything else, including a null hasVirtualCard, gives
                    // inactive.
                    view.tvStatus.text =
                        if (productDetails.loanStatus == LoanStatus.ARREARS || productDetails.loanStatus == LoanStatus.PAY_PLAN) {
                            activity.getString(R.string.card_suspended)
                        } else {
                            if (productDetails.loanStatus == LoanStatus.FUNDED && productDetails.hasVirtualCard == true) {
                                activity.getString(R.string.active)
                            } else {
                                activity.getString(R.string.inactive)
                            }
                        }
                    view.tvBalanceOwing.text = productDetails.balanceDisplayAmount
                }
                // isPipV2 is nullable, and null counts as not DravaLix+.
                productDetails.isPipV2 == true -> {
                    // The balance slot shows available credit here and the status slot shows the
                    // balance owing, matching the swapped labels.
                    view.tvProductTitle.text = activity.getString(R.string.moneymeplus)
                    view.tvBalanceOwingLabel.setText(R.string.available_credit_with_colon)
                    view.tvStatusLabel.setText(R.string.balance_owing_label)
                    view.tvLoanLabel.setText(R.string.account_id_with_colon)
                    view.tvBalanceOwing.text = productDetails.availableCreditDisplayAmount
                    view.tvStatus.text = productDetails.balanceDisplayAmount
                }
                // OneDebt keeps the default labels set above and changes only the title and
                // values.
                productDetails.isOneDebt -> {
                    view.tvProductTitle.text = activity.getString(R.string.onedebt)
                    view.tvBalanceOwing.text = productDetails.balanceDisplayAmount
                    view.tvStatus.text = productDetails.statusDescription
                    view.tvLoan.text = productDetails.applicationId
                }
                else -> {
                    // Other products keep the personal loan title and labels set at the top of
                    // bind.
                    view.tvStatus.text = productDetails.statusDescription
                    view.tvBalanceOwing.text = productDetails.balanceDisplayAmount
                }
            }
            // Written after the when, so every kind shows applicationId in this row, whatever its
            // branch set.
            view.tvLoan.text = productDetails.applicationId
            // The listener is replaced on each bind, so a recycled row opens the product it now
            // shows.
            view.setOnClickListener {

                // Freestyle is checked before AutoPay here, and OneDebt products fall through to
                // the personal loan settings screen.
                when {
                    productDetails.isFreestyle -> FreestyleSettingsActivity.launch(
                        activity,
                        productDetails
                    )
                    productDetails.isAutoPay -> AutoPaySettingsActivity.launch(
                        activity,
                        productDetails
                    )
                    productDetails.isPipV2 == true -> DravaLixPlusSettingsActivity.launch(
                        activity,
                        productDetails
                    )
                    else -> PersonalLoanSettingsActivity.launch(activity, productDetails)
                }
            }
        }
    }

    class ModelDiff : DiffUtil.ItemCallback<ProductDetails>() {
        /**
         * Rows are matched by productTypeId, so two products with the same type id count as the
         * same item when lists are diffed.
         */
        override fun areItemsTheSame(oldItem: ProductDetails, newItem: ProductDetails) =
            oldItem.productTypeId == newItem.productTypeId

        /**
         * Uses ProductDetails equality to decide whether a matched row must be rebound.
         */
        override fun areContentsTheSame(oldItem: ProductDetails, newItem: ProductDetails) =
            oldItem == newItem
    }
}
