/*
 * Shows a list of Place items as dropdown rows, each labelled with the place's name, and reports a
 * tapped row's Place through an optional callback. Items arrive through ListAdapter's submitList
 * and are diffed by ModelDiff; each holder inflates its row view once and is rebound with new data
 * whenever it is recycled.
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
import au.com.dravalix.dravalix.core.model.applyv2.Place

class PlaceAdapter(
    private val context: Context,
    var onItemSelectListener: ((Place) -> Unit)? = null
) :
    ListAdapter<Place, PlaceAdapter.CRCategoryAdapterVH>(ModelDiff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH {
        return CRCategoryAdapterVH(context, LayoutInflater.from(context).inflate(R.layout.layout_dropdown_item, parent, false))
    }

    override fun onBindViewHolder(holder: CRCategoryAdapterVH, position: Int) {
        val data = getItem(position)
        holder.bind(data, position, onItemSelectListener)
    }

    class CRCategoryAdapterVH(val context: Context, val view: View) : RecyclerView.ViewHolder(view) {
        fun bind(data: Place, position: Int, onItemSelectListener: ((Place) -> Unit)?) {
            // The callback is read when the row is bound, so assigning onItemSelectListener later
            // only reaches rows bound after that; with a null listener a tap does nothing.
            view.setOnClickListener {
                onItemSelectListener?.let { it(data) }
            }
            view.findViewById<AppCompatTextView>(R.id.label).text = data.name.toString()
        }
    }

    /**
     * Both checks use equals, so a Place with any changed field counts as a different item rather
     * than an updated one.
     */
    class ModelDiff : DiffUtil.ItemCallback<Place>() {
        override fun areItemsTheSame(oldItem: Place, newItem: Place): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: Place, newItem: Place): Boolean {
            return oldItem == newItem
        }
    }
}
