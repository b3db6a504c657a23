/*
 * Feeds repayment options to a spinner-style view. setItems replaces the whole list and notifies
 * observers. getView inflates a new row or reuses a recycled one, then shows the item's repayment
 * display amount and its frequency title formatted through repayment_format. Each row stores its
 * two text views in a ViewHolder kept in the view's tag, so reused rows skip the lookups.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.apply.ApplyRepayment

class SpinnerCalculatorAdapter(val context: Context) : BaseAdapter() {

    private var items: List<ApplyRepayment> = mutableListOf()
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    fun setItems(items: List<ApplyRepayment>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getCount() = items.size

    override fun getItem(position: Int) = items[position]

    /**
     * The position is used as the id, so ids do not stay with an item when setItems reorders or
     * replaces the list.
     */
    override fun getItemId(position: Int) = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val holder: ViewHolder
        val userView: View?
        if (convertView == null) {
            userView = inflater.inflate(R.layout.item_spinner_calculator, parent, false)
            holder = ViewHolder(userView)
            // Storing the holder in the tag lets a recycled convertView reuse its cached text
            // views; the cast on the reuse path relies on every recycled view having been created
            // in this method.
            userView.tag = holder
        } else {
            userView = convertView
            holder = userView.tag as ViewHolder
        }
        holder.value.text = items[position]?.individualRepaymentDisplayAmount
        holder.duration.text = context.getString(R.string.repayment_format, items[position]?.frequencyTitle)
        return userView!!
    }

    class ViewHolder(view: View?) {
        var value: TextView = view?.findViewById<View>(R.id.tv1) as TextView
        var duration: TextView = view?.findViewById<View>(R.id.tv2) as TextView
    }
}
