/*
 * Feeds Institution entries to an AdapterView and narrows them with a case-insensitive name
 * search. getCount, getItem and getView all read filteredList. That list starts as the full
 * banklist and is replaced only in publishResults. A null or blank query restores the full list.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.Filterable
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.bank.Institution

class InstitutionListAdapter(
    context: Context, val layoutResource: Int,
    private val banklist: List<Institution>
) :
    ArrayAdapter<Institution?>(context, layoutResource, banklist), Filterable {
    /**
     * Replaced whole by publishResults, never changed in place.
     */
    private var filteredList: List<Institution> = banklist

    override fun getCount(): Int {
        return filteredList.size
    }

    override fun getItem(position: Int): Institution {
        return filteredList[position]
    }

    /**
     * Ids are positions in the filtered list, so an institution's id changes as the filter
     * narrows.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var listItem: View? = convertView
        if (listItem == null)
            listItem =
                LayoutInflater.from(context).inflate(R.layout.item_institution, parent, false)

        listItem!!.findViewById<AppCompatTextView>(R.id.tvName).text = getItem(position).name
        listItem.findViewById<AppCompatImageView>(R.id.ivBankLogo)
            .setImageResource(getItem(position).bankLogo ?: R.color.transparentLight)

        return listItem
    }

    override fun getFilter(): Filter {
        return object : Filter() {
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                val filterResults = FilterResults()

                val filteredResult = if (charSequence == null || charSequence.isBlank()) {
                    banklist
                } else {
                    banklist.filter {
                        // Institutions with a null name never match a non-blank query; for
                        // example, "ban" matches any name containing "Bank".
                        it.name?.contains(charSequence.toString(), true) == true
                    }
                }

                filterResults.values = filteredResult
                return filterResults
            }

            @Suppress("UNCHECKED_CAST")
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults) {
                // The cast holds because performFiltering always stores a List<Institution>.
                filteredList = filterResults.values as List<Institution>
                notifyDataSetChanged()
            }
        }
    }
}
