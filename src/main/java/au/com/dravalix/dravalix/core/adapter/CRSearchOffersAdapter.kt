/*
 * Lists search results in a RecyclerView, where each result may carry an online offer, an in-store
 * offer, or both. The ListAdapter keeps the submitted items and ModelDiff compares them. The view
 * holder shows or hides the whole card according to isVisible, and shows each offer container only
 * when its offer is present. Row taps report the bound position through the optional
 * onItemSelectListener.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Space
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.model.cashrewards.SearchOffersResponse
import com.google.android.material.card.MaterialCardView

class CRSearchOffersAdapter(
    private val context: Context,
    var onItemSelectListener: ((position: Int) -> Unit)? = null
) : ListAdapter<SearchOffersResponse.Item, CRSearchOffersAdapter.CRCategoryAdapterVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH {
        return CRCategoryAdapterVH(
            context, LayoutInflater.from(context)
                .inflate(R.layout.item_cr_searh_result, parent, false)
        )
    }

    override fun onBindViewHolder(holder: CRCategoryAdapterVH, position: Int) {
        holder.bind(getItem(position), position, onItemSelectListener)
    }

    class CRCategoryAdapterVH constructor(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {

        fun bind(
            data: SearchOffersResponse.Item,
            position: Int,
            onItemSelectListener: ((position: Int) -> Unit)?
        ) {
            with(view) {
                setOnClickListener {
                    onItemSelectListener?.invoke(position)

                }

                // Rows are recycled, so every branch sets visibility explicitly in both
                // directions. A card hidden for one item must be made visible again when the row
                // is reused for another.
                if (data.isVisible) {
                    findViewById<MaterialCardView>(R.id.root).visibility = View.VISIBLE
                    // Fills the shared title and logo from the online offer first; the in-store
                    // branch below may write them again.
                    if (data.online != null) {
                        findViewById<MaterialCardView>(R.id.online_container).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.title_tv).text =
                            data.online.merchantName.toString()
                        findViewById<AppCompatImageView>(R.id.merchant_logo_iv).apply {
                            loadImgUrl(
                                "${context.getString(R.string.cr_https)}${data.online.logoUrl}"
                            )
                        }
                        findViewById<AppCompatTextView>(R.id.online_base_rate_tv).text =
                            data.online.commissionText.toString()
                    } else
                        findViewById<MaterialCardView>(R.id.online_container).visibility = View.GONE

                    // When both offers exist, the elvis expressions here still pick the online
                    // name and logo, so the values written above stay the same. With only an
                    // in-store offer, its own name and logo are used; for example, online null and
                    // offline present gives the offline merchant's name.
                    if (data.offline != null) {
                        findViewById<MaterialCardView>(R.id.instore_container).visibility = View.VISIBLE
                        // The spacer is shown and hidden together with the in-store container.
                        findViewById<Space>(R.id.space).visibility = View.VISIBLE
                        findViewById<AppCompatTextView>(R.id.title_tv).text =
                            (data.online?.merchantName ?: data.offline.merchantName).toString()
                        findViewById<AppCompatImageView>(R.id.merchant_logo_iv).apply {
                            loadImgUrl(
                                "${context.getString(R.string.cr_https)}${data.online?.logoUrl ?: data.offline.logoUrl}"
                            )
                        }
                        findViewById<AppCompatTextView>(R.id.offline_base_rate_tv).text =
                            data.offline.commissionText.toString()
                    } else {
                        findViewById<MaterialCardView>(R.id.instore_container).visibility = View.GONE
                        findViewById<Space>(R.id.space).visibility = View.GONE
                    }
                } else
                    findViewById<MaterialCardView>(R.id.root).visibility = View.GONE
            }

        }

    }

    /**
     * Equality is used for both item identity and contents. Any field change, including a change
     * to isVisible, therefore appears as a replaced item.
     */
    class ModelDiff : DiffUtil.ItemCallback<SearchOffersResponse.Item>() {
        override fun areItemsTheSame(
            oldItem: SearchOffersResponse.Item,
            newItem: SearchOffersResponse.Item
        ) = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: SearchOffersResponse.Item,
            newItem: SearchOffersResponse.Item
        ) = oldItem == newItem

    }
}
