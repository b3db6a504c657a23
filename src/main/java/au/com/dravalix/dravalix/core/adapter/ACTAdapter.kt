/*
 * Feeds a list of LookUp items into a list-style view, showing each item's name in the TextView
 * with id tvItem inside the given row layout. Rows are read from the adapter's own copy in list,
 * not from the constructor argument.
 */
package au.com.dravalix.dravalix.core.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.LookUp

class ACTAdapter(
    context: Context,
    var layoutResourceId: Int,
    list: List<LookUp> = listOf(),
) : ArrayAdapter<LookUp>(context, layoutResourceId, list) {
    internal var context: Context = context
    /**
     * Copied with ArrayList, so later changes to the caller's list don't reach the adapter;
     * getCount and getItem both read this copy.
     */
    var list: MutableList<LookUp> = ArrayList(list)
    var listAll: MutableList<LookUp> = ArrayList(list)
    var listSuggestion: MutableList<LookUp> = ArrayList()

    override fun getCount(): Int {
        return list.size
    }

    override fun getItem(position: Int): LookUp {
        return list[position]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        if (convertView == null) {
            // The context must be an Activity here, or this cast throws.
            val listItem = context as Activity
            val inflater = listItem.layoutInflater
            convertView = inflater.inflate(layoutResourceId, parent, false)
        }
        val (_, name) = getItem(position)
        convertView!!.findViewById<TextView>(R.id.tvItem).text = (name)
        return super.getView(position, convertView, parent)
    }
}
