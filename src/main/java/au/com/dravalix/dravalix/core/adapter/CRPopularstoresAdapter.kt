/*
 * Shows popular merchants in a RecyclerView, with a commission label and a logo in each row. The
 * ListAdapter keeps the submitted merchant list and uses ModelDiff to find changed rows. The view
 * holder fills one row per merchant and reports taps as that row's position through the optional
 * onItemSelectListener.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.model.cashrewards.PopularMerchantsResponse

class CRPopularstoresAdapter(
    private val context: Context,
    var onItemSelectListener: ((position: Int) -> Unit)? = null
) : ListAdapter<PopularMerchantsResponse.Merchant, CRPopularstoresAdapter.CRCategoryAdapterVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH {
        return CRCategoryAdapterVH(
            context, LayoutInflater.from(context)
                .inflate(R.layout.item_cr_popular_stores, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CRCategoryAdapterVH, position: Int) {
        // The listener is read again on every bind, so a listener assigned after construction only
        // reaches rows bound after that point. A row bound earlier keeps the old value, possibly
        // null, until it is rebound.
        holder.bind(getItem(position), position, onItemSelectListener)
    }

    class CRCategoryAdapterVH constructor(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {

        fun bind(
            data: PopularMerchantsResponse.Merchant,
            position: Int,
            onItemSelectListener: ((position: Int) -> Unit)?
        ) {
            with(view) {
                setOnClickListener {
                    onItemSelectListener?.invoke(position)

                }
                findViewById<AppCompatTextView>(R.id.commission_tv).text =
                    data.commissionText.toString()
                findViewById<AppCompatImageView>(R.id.background_iv).apply {
                    // The image address is the cr_https string resource with the merchant's
                    // logoUrl appended straight after it. No separator is added between them.
                    loadImgUrl(
                        "${context.getString(R.string.cr_https)}${data.logoUrl}"
                    )
                }
            }

        }

    }

    /**
     * Both callbacks compare whole merchants with ==. A merchant with any changed field therefore
     * counts as a different item and is removed and inserted, not rebound in place.
     */
    class ModelDiff : DiffUtil.ItemCallback<PopularMerchantsResponse.Merchant>() {
        override fun areItemsTheSame(
            oldItem: PopularMerchantsResponse.Merchant,
            newItem: PopularMerchantsResponse.Merchant
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: PopularMerchantsResponse.Merchant,
            newItem: PopularMerchantsResponse.Merchant
        ) = oldItem == newItem

    }
}
