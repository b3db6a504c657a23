/*
 * Displays trending merchants in a RecyclerView, each row with a commission label, a background
 * image, a logo and an optional badge ribbon. The ListAdapter stores the submitted merchants and
 * diffs them through ModelDiff. The view holder binds one merchant per row and forwards taps as
 * the row's position to the optional onItemSelectListener.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.constant.BadgeCode
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.cashrewards.TrendingMerchantsResponse
import au.com.dravalix.dravalix.core.widgets.CRRibbonView

class CRTrendingStoresAdapter(
    private val context: Context,
    var onItemSelectListener: ((position: Int) -> Unit)? = null
) : ListAdapter<TrendingMerchantsResponse.Merchant, CRTrendingStoresAdapter.CRCategoryAdapterVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH {
        return CRCategoryAdapterVH(
            context, LayoutInflater.from(context)
                .inflate(R.layout.item_cr_trending_stores, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CRCategoryAdapterVH, position: Int) {
        holder.bind(getItem(position), position, onItemSelectListener)
    }

    class CRCategoryAdapterVH constructor(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {

        fun bind(
            data: TrendingMerchantsResponse.Merchant,
            position: Int,
            onItemSelectListener: ((position: Int) -> Unit)?
        ) {
            // The click listener is replaced on each bind, so a recycled row reports the position
            // of the item it most recently showed.
            with(view) {
                setOnClickListener {
                    onItemSelectListener?.invoke(position)

                }

                // The ribbon's inner label_lbl text comes from the BadgeCode lookup of
                // merchantBadge. It is set even when the ribbon group is hidden further down.
                findViewById<CRRibbonView>(R.id.merchant_badge_view)
                    .findViewById<AppCompatTextView>(R.id.label_lbl).text =
                    BadgeCode.getByString(data.merchantBadge).toString()

                findViewById<AppCompatTextView>(R.id.commission_tv).text =
                    data.commissionText.toString()
                // The background and logo addresses are both built by appending the merchant's
                // path to the cr_https string resource.
                findViewById<AppCompatImageView>(R.id.background_iv).apply {
                    loadImgUrl(
                        "${context.getString(R.string.cr_https)}${data.backgroundImageUrl}"
                    )
                }

                findViewById<AppCompatImageView>(R.id.logo_iv).apply {
                    loadImgUrl(
                        "${context.getString(R.string.cr_https)}${data.logoUrl}"
                    )
                }

                // The ribbon group is shown only when merchantBadge is non-null and non-empty. The
                // else branch is needed because a recycled row may still show a ribbon from a
                // previous merchant.
                if (!data.merchantBadge.isNullOrEmpty())
                    findViewById<Group>(R.id.ribbon_group).show()
                else
                    findViewById<Group>(R.id.ribbon_group).hide()
            }

        }

    }

    /**
     * Whole-object equality serves for both checks. A merchant whose commission or images change
     * is therefore diffed as a new item.
     */
    class ModelDiff : DiffUtil.ItemCallback<TrendingMerchantsResponse.Merchant>() {
        override fun areItemsTheSame(
            oldItem: TrendingMerchantsResponse.Merchant,
            newItem: TrendingMerchantsResponse.Merchant
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: TrendingMerchantsResponse.Merchant,
            newItem: TrendingMerchantsResponse.Merchant
        ) = oldItem == newItem

    }
}
