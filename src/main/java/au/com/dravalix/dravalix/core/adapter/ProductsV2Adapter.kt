/*
 * Shows special offers as tappable product tiles whose background image loads through
 * loadImgUrlCallback while a skeleton placeholder covers the tile. Each bind resets the skeleton
 * and starts the image load when a tileImageUrl exists. Only a successful load reveals the card
 * and swaps the skeleton for the real content. Taps go to the optional OnProductClickListener with
 * the bound SpecialOfferDetails, and the list is diffed by equality in ModelDiff.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.loadImgUrlCallback
import au.com.dravalix.dravalix.core.model.productanddoffers.SpecialOfferDetails
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.faltenreich.skeletonlayout.SkeletonLayout
import com.google.android.material.card.MaterialCardView

class ProductsV2Adapter(
    private val context: Context,
    private val listener: OnProductClickListener? = null
) :
    ListAdapter<SpecialOfferDetails, ProductsV2Adapter.ProductsAdapterVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductsAdapterVH {
        return ProductsAdapterVH(context, LayoutInflater.from(context).inflate(R.layout.item_product_freestyle, parent, false))
    }

    override fun onBindViewHolder(holder: ProductsAdapterVH, position: Int) {
        holder.bind(listener, getItem(position))
    }

    class ProductsAdapterVH(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(listener: OnProductClickListener?, specialOfferDetails: SpecialOfferDetails) {
            // Set again on every bind because holders are recycled, so a tap reports the offer
            // currently shown; with a null listener a tap does nothing.
            view.setOnClickListener {
                listener?.onProductClick(specialOfferDetails)
            }
            val layout = view.findViewById<SkeletonLayout>(R.id.skeletonProduct)
            // Shown again on every bind so that a recycled tile still holding an earlier offer's
            // image starts back in the placeholder state until its own image arrives.
            layout.showSkeleton()
            // Without a tileImageUrl no load starts and any pending load is cleared, so the
            // skeleton and the card's layout visibility stay as they are.
            if (specialOfferDetails.tileImageUrl == null) {
                Glide.with(view).clear(view.findViewById<AppCompatImageView>(R.id.ivBackground))
            }
            specialOfferDetails.tileImageUrl?.let {
                view.findViewById<AppCompatImageView>(R.id.ivBackground).loadImgUrlCallback(it, listener = object :
                    RequestListener<Drawable> {
                    override fun onLoadFailed(
                        e: GlideException?,
                        model: Any?,
                        target: Target<Drawable>?,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Returning false lets Glide carry on with its default failure handling;
                        // the skeleton stays showing and the card's visibility is left unchanged.
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable,
                        model: Any,
                        target: Target<Drawable>?,
                        dataSource: DataSource,
                        isFirstResource: Boolean
                    ): Boolean {
                        // Reveal the card and let the skeleton's height follow its content, then
                        // requestLayout so the new height is measured before showOriginal replaces
                        // the placeholder.
                        view.findViewById<MaterialCardView>(R.id.cvFreestyle).visibility = View.VISIBLE
                        view.findViewById<SkeletonLayout>(R.id.skeletonProduct).layoutParams.height =
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        view.findViewById<SkeletonLayout>(R.id.skeletonProduct).requestLayout()
                        layout.showOriginal()
                        // Returning false lets Glide still set the loaded drawable on the image
                        // view.
                        return false
                    }

                })
            }
        }
    }

    /**
     * Equality for both checks means any changed field makes DiffUtil treat the offer as removed
     * and re-inserted, which rebinds the tile and restarts its image load.
     */
    class ModelDiff : DiffUtil.ItemCallback<SpecialOfferDetails>() {
        override fun areItemsTheSame(oldItem: SpecialOfferDetails, newItem: SpecialOfferDetails): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SpecialOfferDetails, newItem: SpecialOfferDetails): Boolean {
            return oldItem == newItem
        }
    }
}
