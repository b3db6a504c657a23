/*
 * Renders a list of categories as rows that show a name and an icon loaded with Glide, and reports
 * taps as adapter positions. ListAdapter holds the submitted list and diffs it with ModelDiff.
 * onCreateViewHolder inflates a row and gives the holder the listener, and onBindViewHolder
 * fetches the item and calls bind. A tap reports the holder's position at the time of the click,
 * not the position it was bound at.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.cashrewards.CategoriesResponse
import com.bumptech.glide.Glide
import kotlinx.android.synthetic.main.item_cr_category.view.*

class CRCategoryAdapter(
    private val context : Context,
    private val onItemSelectListener : ((Int) -> Unit)? = null
) : ListAdapter<CategoriesResponse.Category, CRCategoryAdapter.CRCategoryAdapterVH>(ModelDiff()) {


    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH =
        CRCategoryAdapterVH(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_cr_category, parent, false),
            onItemSelectListener)

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder : CRCategoryAdapterVH, position : Int) {

        val item = getItem(position)
        // The click handler set in bind reads adapterPosition when tapped, so if a row is inserted
        // above this one, the index reported is the row's new place even though it was never
        // rebound.
        holder.bind(item, position)
    }

    class CRCategoryAdapterVH(val context : Context, val view : View, private val onItemSelectListener: ((Int) -> Unit)?) : RecyclerView.ViewHolder(view) {
        fun bind(data: CategoriesResponse.Category, pos: Int) {
            with(itemView) {
                setOnClickListener {
                    // Reports the holder's current adapter position at click time.
                    val current = adapterPosition
                    // adapterPosition is NO_POSITION while the holder is being removed or before
                    // layout has placed it, and taps in that state are dropped.
                    if (current != RecyclerView.NO_POSITION) onItemSelectListener?.invoke(current)
                }
                name_tv.text = data.name.toString()
                // Glide ties the request to the view's context, and if the icon fails to load the
                // row shows ic_default_dot.
                Glide.with(itemView.context)
                    .load(data.iconPath)
                    .error(R.drawable.ic_default_dot)
                    .into(icon_iv)
            }


        }

    }

    // Both checks use full equality, so an item with any changed field is not treated as the same
    // item, and DiffUtil removes it and inserts it again instead of updating it in place.
    class ModelDiff : DiffUtil.ItemCallback<CategoriesResponse.Category>() {
        override fun areItemsTheSame(
            oldItem: CategoriesResponse.Category,
            newItem: CategoriesResponse.Category
        ) : Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: CategoriesResponse.Category,
            newItem: CategoriesResponse.Category
        ) : Boolean {
            return oldItem == newItem
        }
    }
}
