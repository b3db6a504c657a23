/*
 * Renders featured offers as large cards that show a title, commission, end-hours text, background
 * and merchant images, a coloured badge ribbon and an optional "was" rate. ListAdapter holds the
 * list and diffs it with ModelDiff. onBindViewHolder passes the current value of the public
 * onItemSelectListener into each bind. Image URLs are built by putting the cr_https string
 * resource in front of each offer's image path. The badge label and colours come from BadgeCode
 * lookups keyed on offerBadge.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.constant.BadgeCode
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.cashrewards.FeaturedOffersResponse
import kotlinx.android.synthetic.main.item_cr_offers_big.view.*

class CRFeaturedOffersAdapter(
    private val context : Context,
    var onItemSelectListener: ((Int) -> Unit)? = null
) : ListAdapter<FeaturedOffersResponse.Offer, CRFeaturedOffersAdapter.CRCategoryAdapterVH>(ModelDiff()) {


    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH =
        CRCategoryAdapterVH(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_cr_offers_big, parent, false)
        )

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: CRCategoryAdapterVH, position: Int) {

        val item = getItem(position)
        // The listener is read when the row is bound, so reassigning onItemSelectListener only
        // reaches rows bound after that; rows already on screen keep the old one until they are
        // rebound.
        holder.bind(item, position, onItemSelectListener)
    }

    class CRCategoryAdapterVH(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(
            data: FeaturedOffersResponse.Offer,
            position: Int,
            onItemSelectListener: ((Int) -> Unit)?
        ) {
            data.run {
                with(itemView) {
                    setOnClickListener {
                        // Reports the position captured at bind time, not the holder's current
                        // adapter position.
                        onItemSelectListener?.invoke(position)
                    }
                    title_tv.text = data.title.toString()
                    commission_tv.text = data.commissionText.toString()
                    end_hour_tv.text = data.endHoursText.toString()
                    // The resource and the path are joined by plain string concatenation, so each
                    // image path must be exactly what follows that prefix.
                    offer_background_iv.loadImgUrl(
                        itemView.context.getString(R.string.cr_https) + data.offerBackgroundImageUrl
                    )
                    merchant_logo_iv.loadImgUrl(
                        itemView.context.getString(R.string.cr_https) + data.merchantLogoUrl
                    )
                    // For the "EndDateCount" badge the ribbon shows the remaining-hours text in
                    // upper case; every other badge gets its label from BadgeCode.getByString.
                    if (data.offerBadge == "EndDateCount"){
                        ribbon_view.findViewById<AppCompatTextView>(R.id.label_lbl).text = data.endHoursText.toUpperCase().toString()
                    } else {
                        ribbon_view.findViewById<AppCompatTextView>(R.id.label_lbl).text = BadgeCode.getByString(data.offerBadge).toUpperCase().toString()
                    }
                    // The ribbon and its tail take their colours from the same BadgeCode lookup,
                    // so the two parts always match.
                    ribbon_view.setColor(BadgeCode.getBackgroundColorByString(data.offerBadge).bgColor)
                    badge_tail_iv.setColorFilter(BadgeCode.getBackgroundColorByString(data.offerBadge).tailColor)

                    was_rate_tv.text = "was ${data.wasRate}"
                    // INVISIBLE keeps the view's space in the layout, so nearby views don't move
                    // when there is no previous rate.
                    if(data.wasRate.isNullOrEmpty()){
                        was_rate_tv.visibility = View.INVISIBLE
                    } else {
                        was_rate_tv.visibility = View.VISIBLE
                    }

                    // A null or empty badge hides the whole ribbon group; the label and colours
                    // set above only show when a badge is present.
                    if(data.offerBadge.isNullOrEmpty()){
                        ribbon_group.hide()
                    } else {
                        ribbon_group.show()
                    }

                }
            }


        }

        // Packs a 0-255 value into the three RGB channels
        private fun spread(progress: Int): Int {
            // For example, progress 128 gives 128*65536 + 128*256 + 128 = 8421504, which is
            // 0x808080, a mid grey with no alpha bits; values above 255 carry into the next
            // channel up.
            return 65536 * progress + progress * 256 + progress * 1
        }

    }

    // Full equality in both checks means any change to an offer's fields is handled by DiffUtil as
    // a removal plus an insertion.
    class ModelDiff : DiffUtil.ItemCallback<FeaturedOffersResponse.Offer>() {
        override fun areItemsTheSame(
            oldItem: FeaturedOffersResponse.Offer,
            newItem: FeaturedOffersResponse.Offer
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: FeaturedOffersResponse.Offer,
            newItem: FeaturedOffersResponse.Offer
        ): Boolean {
            return oldItem == newItem
        }
    }
}
