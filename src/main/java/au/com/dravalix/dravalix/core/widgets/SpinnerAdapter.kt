/*
 * Shows a list of strings as dropdown rows. It inflates layout_dropdown_item only when no recycled
 * row is passed in, and keeps each row's label view in a holder stored on the row's tag.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import au.com.dravalix.dravalix.R

class SpinnerAdapter(val context: Context, private val items: List<String>) : BaseAdapter() {

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): Any? {
        // This is always null, so callers must look up the chosen text in their own list by
        // position.
        return null
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(pos: Int, convertView: View?, parent: ViewGroup?): View {
        val row: View
        val holder: ItemRowHolder
        if (convertView == null) {
            row = LayoutInflater.from(context).inflate(R.layout.layout_dropdown_item, parent, false)
            holder = ItemRowHolder(row)
            row.tag = holder
        } else {
            row = convertView
            holder = convertView.tag as ItemRowHolder
        }

        holder.label.text = items[pos]

        return row
    }

    private class ItemRowHolder(row: View?) {
        /**
         * This throws if the row is null or has no TextView with id label.
         */
        val label: TextView = row?.findViewById<TextView>(R.id.label) as TextView
    }
}
