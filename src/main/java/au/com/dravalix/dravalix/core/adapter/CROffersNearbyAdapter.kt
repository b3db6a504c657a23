/*
 * Lists nearby offers, each shown as a merchant name and a logo. Every item carries an offline
 * part and may carry an online part. The holder prefers online values and falls back to offline
 * ones field by field. Taps report the row's bind-time position through the select callback, and
 * ModelDiff drives ListAdapter's updates by equality.
 */
package au.com.dravalix.dravalix.core.adapter

import android.annotation.SuppressLint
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
import au.com.dravalix.dravalix.core.model.cashrewards.SearchOffersResponse

class CROffersNearbyAdapter(
    private val context: Context,
    var onItemSelectListener: ((position: Int) -> Unit)? = null,
) : ListAdapter<SearchOffersResponse.Item, CROffersNearbyAdapter.CRCategoryAdapterVH>(
    ModelDiff()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_cr_nearby_offers, parent, false)
        return CRCategoryAdapterVH(context, view)
    }

    override fun onBindViewHolder(holder: CRCategoryAdapterVH, position: Int) {
        val item = getItem(position)
        holder.bind(item, position, onItemSelectListener)
    }

    class CRCategoryAdapterVH(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {

        @SuppressLint("SetTextI18n", "CheckResult")
        fun bind(
            data: SearchOffersResponse.Item,
            pos: Int,
            onItemSelectListener: ((position: Int) -> Unit)?
        ) {
            with(view) {
                // pos is captured at bind time, so the index reported is the one the row had when
                // it was last bound.
                this.setOnClickListener {
                    onItemSelectListener?.invoke(pos)
                }

                val titleTv = view.findViewById<AppCompatTextView>(R.id.title_tv)
                // The name comes from the online part when that part exists and has a non-null
                // merchantName; otherwise the offline name is used.
                titleTv.text = (data.online?.merchantName ?: data.offline.merchantName).toString()

                // The logo falls back on its own. For example, if the online part has a name but a
                // null logoUrl, the row shows the online name with the offline logo. The chosen
                // path is appended to cr_https.
                findViewById<AppCompatImageView>(R.id.merchant_logo_iv)
                    .loadImgUrl(context.getString(R.string.cr_https) + (data.online?.logoUrl ?: data.offline.logoUrl))
            }
        }
    }

    /**
     * Both checks use equals, so any changed field produces a removal and an insertion rather than
     * an update.
     */
    class ModelDiff : DiffUtil.ItemCallback<SearchOffersResponse.Item>() {
        override fun areItemsTheSame(
            oldItem: SearchOffersResponse.Item,
            newItem: SearchOffersResponse.Item
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: SearchOffersResponse.Item,
            newItem: SearchOffersResponse.Item
        ): Boolean {
            return oldItem == newItem
        }
    }

}
