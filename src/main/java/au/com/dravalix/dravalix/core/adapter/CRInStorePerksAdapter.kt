/*
 * Shows in-store perks as cards, each with an optional badge ribbon, a commission line, a logo and
 * a background image. The adapter inflates one layout per row and passes each item and the select
 * callback to the view holder, whose bind fills every view from the item. ListAdapter works out
 * list updates by comparing items through ModelDiff. Taps report only the row's current adapter
 * position, not the perk itself.
 */
package au.com.dravalix.dravalix.core.adapter

import android.annotation.SuppressLint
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
import au.com.dravalix.dravalix.core.model.cashrewards.InStorePerksResponse
import au.com.dravalix.dravalix.core.model.cashrewards.InStorePerksResponse.InstorePerk
import au.com.dravalix.dravalix.core.widgets.CRRibbonView

/**
 * The listener is read in onBindViewHolder and captured by each row's click handler, so assigning
 * a new one reaches only rows bound after that.
 */
class CRInStorePerksAdapter(
    private val context: Context,
    var onItemSelectListener: ((position: Int) -> Unit)? = null,
) : ListAdapter<InStorePerksResponse.InstorePerk, CRInStorePerksAdapter.CRCategoryAdapterVH>(
    ModelDiff()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH {
        // The parent supplies layout params, but attachToRoot is false because RecyclerView
        // attaches the row itself.
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_cr_instore_perks, parent, false)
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
            data: InstorePerk,
            pos: Int,
            onItemSelectListener: ((position: Int) -> Unit)?
        ) {
            with(view) {

                // The listener reads the holder's current adapter position at tap time, so it
                // stays correct after rows are moved without rebinding.
                this.setOnClickListener {
                    val current = adapterPosition
                    // NO_POSITION occurs while the row is being removed or before a pending
                    // adapter change is laid out; taps at those times are dropped.
                    if (current != RecyclerView.NO_POSITION) {
                        onItemSelectListener?.invoke(current)
                    }
                }
                // The ribbon shows only for a real badge value: null, an empty string and the
                // literal text "null" all hide it, and any other text shows it.
                if (!data.merchantBadge.isNullOrEmpty() && data.merchantBadge != "null") {
                    findViewById<Group>(R.id.ribbon_group).show()
                } else {
                    findViewById<Group>(R.id.ribbon_group).hide()
                }
                // The label text and colours below are set even when the ribbon is hidden, so a
                // recycled row never keeps the previous item's badge.
                findViewById<CRRibbonView>(R.id.ribbon_view)
                    .findViewById<AppCompatTextView>(R.id.label_lbl).text =
                    BadgeCode.getByString(data.merchantBadge).toString()

                findViewById<CRRibbonView>(R.id.ribbon_view).apply {
                    setColor(BadgeCode.getBackgroundColorByString(data.merchantBadge).bgColor)
                }

                // The tail image is tinted with tailColor from the same lookup that gave the
                // ribbon its bgColor, so both parts match one badge.
                findViewById<AppCompatImageView>(R.id.badge_tail_iv).apply {
                    this.setColorFilter(
                        BadgeCode.getBackgroundColorByString(data.merchantBadge).tailColor
                    )
                }

                findViewById<AppCompatTextView>(R.id.commission_tv).text =
                    data.commissionString.toString()
                // Each image path from the item is appended to the cr_https string resource to
                // form the URL that is loaded.
                findViewById<AppCompatImageView>(R.id.logo_iv)
                    .loadImgUrl(context.getString(R.string.cr_https) + data.logoImageUrl)
                findViewById<AppCompatImageView>(R.id.background_iv)
                    .loadImgUrl(context.getString(R.string.cr_https) + data.backgroundImageUrl)
            }
        }
    }

    /**
     * Both checks use equals, so a perk whose fields change counts as a different item, and
     * DiffUtil reports a removal plus an insertion instead of an in-place change.
     */
    class ModelDiff : DiffUtil.ItemCallback<InstorePerk>() {
        override fun areItemsTheSame(
            oldItem: InstorePerk,
            newItem: InstorePerk
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: InstorePerk,
            newItem: InstorePerk
        ): Boolean {
            return oldItem == newItem
        }
    }

}
