/*
 * Shows SelectionItem entries as checkboxes in a RecyclerView grid and tracks which ones are
 * checked. On a click, the handler clears the error styling and writes the checkbox state back
 * into the item in currentList. In single-selection mode it first unchecks every other item. It
 * then rebuilds selectedItems from the flagged items, passes that list to the listener and rebinds
 * every row. Items are changed in place, so their isSelected flags hold the checked state.
 * hasError swaps the background of every row by rebinding them all.
 */
package au.com.dravalix.dravalix.core.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.SelectionItem

class GridSelectionAdapter(
    private val context: Context, val isSingleSelection: Boolean = false
) : ListAdapter<SelectionItem, GridSelectionAdapter.AdapterVH>(ModelDiff()) {

    /**
     * Emptied and refilled from currentList on each click, so it holds exactly the items flagged
     * selected at that moment.
     */
    private val selectedItems = ArrayList<SelectionItem>()
    /**
     * Set in onAttachedToRecyclerView, so the adapter must be attached before any click is
     * handled, because the click handler reads it.
     */
    private lateinit var recyclerView: RecyclerView
    private var onCheckChangedListener: IOnCheckChangedListener? = null
    private var viewHolder: AdapterVH? = null
    /**
     * Read on every bind to pick the checkbox background, and changed only through hasError(),
     * which rebinds all rows.
     */
    private var hasError = false


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterVH {
        return AdapterVH(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_grid_selection, parent, false),
            this
        ).also {
            viewHolder = it
        }
    }

    override fun onBindViewHolder(holder: AdapterVH, position: Int) {
        // The position is passed so the click handler can index currentList directly.
        holder.bind(getItem(position), position)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    /**
     * Holds the adapter so the click handler can change its selection state and listener output.
     */
    class AdapterVH(
        val context: Context, val view: View,
        val adapter: GridSelectionAdapter
    ) : RecyclerView.ViewHolder(view) {

        fun bind(data: SelectionItem, position: Int) {
            view.findViewById<AppCompatCheckBox>(R.id.checkbox).text = data.name.toString()
            // isSelected may be null, and null shows as unchecked.
            view.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = data.isSelected == true
            if (adapter.hasError) {
                view.findViewById<AppCompatCheckBox>(R.id.checkbox)
                    .setBackgroundResource(R.drawable.shape_checkbox_error)
            } else {
                view.findViewById<AppCompatCheckBox>(R.id.checkbox)
                    .setBackgroundResource((R.drawable.selector_radio_btn))
            }
            view.findViewById<AppCompatCheckBox>(R.id.checkbox).setOnClickListener {
                adapter.hasError(false)
                // Clearing before the rebuild keeps items from being added twice across repeated
                // clicks.
                adapter.selectedItems.clear()
                if (adapter.isSingleSelection) {
                    adapter.selectedItems.clear()
                    // Only the clicked item can end up selected: with A selected, clicking B
                    // leaves just B.
                    adapter.currentList.forEach { it.isSelected = false }
                }
                // The checkbox has already toggled when the click listener runs, so isChecked is
                // the new state.
                adapter.currentList[position].isSelected =
                    view.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked
                adapter.currentList.forEach { selectionItem ->
                    if (selectionItem.isSelected == true) adapter.addSelectedItem(selectionItem)
                }
                // The listener gets the live selectedItems list, which later clicks clear and
                // refill.
                adapter.onCheckChangedListener?.onCheckChanged(adapter.selectedItems)

                (view.context as Activity).runOnUiThread {
                    // RecyclerView rejects notifyDataSetChanged while it computes layout, so the
                    // refresh is skipped in that case.
                    if (!adapter.recyclerView.isComputingLayout) {
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }

    }


    fun setOnCheckChangedListener(onCheckChangedListener: IOnCheckChangedListener) {
        this.onCheckChangedListener = onCheckChangedListener
    }

    /**
     * A later checkbox click resets the flag to false.
     */
    fun hasError(isError: Boolean) {
        hasError = isError
        notifyDataSetChanged()
    }

    fun addSelectedItem(item: SelectionItem) {
        selectedItems.add(item)
    }

    /**
     * Counts only selectedItems, which is filled by clicks or addSelectedItem, not by isSelected
     * flags set elsewhere.
     */
    fun hasSelectedItem(): Boolean {
        return selectedItems.isNotEmpty()
    }

    /**
     * Both checks use equality, so identity and contents are judged the same way.
     */
    class ModelDiff : DiffUtil.ItemCallback<SelectionItem>() {
        override fun areItemsTheSame(oldItem: SelectionItem, newItem: SelectionItem): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: SelectionItem, newItem: SelectionItem): Boolean {
            return oldItem == newItem
        }
    }

    /**
     * Resets both the tracked list and each item's flag, then rebinds every row.
     */
    fun clearSelection() {
        selectedItems.clear()
        currentList.forEach { it.isSelected = false }
        notifyDataSetChanged()
    }

     interface IOnCheckChangedListener {
        fun onCheckChanged(selections:List<SelectionItem>? = null)
    }

}
