/*
 * Shows boosted cashback offers in a RecyclerView, one card per Offer. Each card has a title,
 * commission, remaining time, background image, merchant logo, an optional ribbon badge and an
 * optional previous rate. The badge text and colours come from BadgeCode, keyed by the offer's
 * offerBadge. ListAdapter diffs each submitted list with ModelDiff, and a tap passes the row
 * position to onItemSelectListener.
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
import au.com.dravalix.dravalix.core.model.cashrewards.IncreasedCashbackPerksResponse
import au.com.dravalix.dravalix.core.widgets.CRRibbonView

/**
 * onItemSelectListener is read at each bind, so setting it later only reaches rows bound after
 * that.
 */
class CRBoostedOffersAdapter(
    private val context: Context,
    var onItemSelectListener: ((position: Int) -> Unit)? = null,
) : ListAdapter<IncreasedCashbackPerksResponse.Offer, CRBoostedOffersAdapter.CRCategoryAdapterVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH {
        val view = LayoutInflater.from(context).inflate(
            R.layout.item_cr_boosted_offer, parent, false
        )
        return CRCategoryAdapterVH(context, view)
    }

    override fun onBindViewHolder(holder: CRCategoryAdapterVH, position: Int) {
        holder.bind(
            data = getItem(position),
            position = position,
            onItemSelectListener = onItemSelectListener
        )
    }

    class CRCategoryAdapterVH(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {
        fun bind(
            data: IncreasedCashbackPerksResponse.Offer,
            position: Int,
            onItemSelectListener: ((Int) -> Unit)?,
        ) {

            // Captures the position at bind time, so the callback reports where the row sat when
            // it was last bound.
            view.setOnClickListener {
                onItemSelectListener?.invoke(position)
            }

            view.findViewById<AppCompatTextView>(R.id.title_tv).run {
                text = data.title.toString()
            }
            view.findViewById<AppCompatTextView>(R.id.commission_tv).run {
                text = data.commissionText.toString()
            }
            view.findViewById<AppCompatTextView>(R.id.end_hour_tv).run {
                text = data.endHoursText.toString()
            }

            view.findViewById<AppCompatImageView>(R.id.offer_background_iv).run {
                // Image addresses are built by putting the string resource cr_https in front of
                // the URL stored in the offer.
                loadImgUrl("${view.context.getString(R.string.cr_https)}${data.offerBackgroundImageUrl}")
            }
            view.findViewById<AppCompatImageView>(R.id.merchant_logo_iv).run {
                loadImgUrl("${view.context.getString(R.string.cr_https)}${data.merchantLogoUrl}")
            }

            // For the EndDateCount badge, the ribbon repeats the remaining-time text. Any other
            // value goes through BadgeCode.getByString, and both labels are upper-cased.
            if (data.offerBadge == "EndDateCount") {
                view.findViewById<CRRibbonView>(R.id.ribbon_view)
                    .findViewById<AppCompatTextView>(R.id.label_lbl).run {
                        text = data.endHoursText.uppercase()
                    }
            } else {
                view.findViewById<CRRibbonView>(R.id.ribbon_view)
                    .findViewById<AppCompatTextView>(R.id.label_lbl).run {
                        text = BadgeCode.getByString(data.offerBadge).uppercase()
                    }
            }

            // The ribbon body takes bgColor and the tail image takes tailColor from the same
            // BadgeCode lookup on offerBadge.
            view.findViewById<CRRibbonView>(R.id.ribbon_view).setColor(
                BadgeCode.getBackgroundColorByString(data.offerBadge).bgColor
            )
            view.findViewById<AppCompatImageView>(R.id.badge_tail_iv).run {
                setColorFilter(BadgeCode.getBackgroundColorByString(data.offerBadge).tailColor)
            }

            // The text is set even when wasRate is null or empty, giving "was null" or "was ". The
            // view is then made INVISIBLE, which keeps its space, so the card layout does not
            // shift.
            view.findViewById<AppCompatTextView>(R.id.was_rate_tv).text =
                "was ${data.wasRate}"

            if (data.wasRate.isNullOrEmpty()) {
                view.findViewById<AppCompatTextView>(R.id.was_rate_tv).visibility = View.INVISIBLE
            } else {
                view.findViewById<AppCompatTextView>(R.id.was_rate_tv).visibility = View.VISIBLE
            }

            // An offer with a null or empty badge hides the whole ribbon group, including the
            // label set above.
            if (data.offerBadge.isNullOrEmpty()) {
                view.findViewById<Group>(R.id.ribbon_group).hide()
            } else {
                view.findViewById<Group>(R.id.ribbon_group).show()
            }

        }
    }

    /**
     * Both checks use full equality, so a changed offer counts as a new item and is replaced
     * rather than updated in place.
     */
    class ModelDiff : DiffUtil.ItemCallback<IncreasedCashbackPerksResponse.Offer>() {
        override fun areItemsTheSame(
            oldItem: IncreasedCashbackPerksResponse.Offer,
            newItem: IncreasedCashbackPerksResponse.Offer,
        ): Boolean = oldItem == newItem

        override fun areContentsTheSame(
            oldItem: IncreasedCashbackPerksResponse.Offer,
            newItem: IncreasedCashbackPerksResponse.Offer,
        ): Boolean = oldItem == newItem
    }
}
