package au.com.dravalix.dravalix.core.expandable_recyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base [RecyclerView.ViewHolder] for child rows of an expandable list
 */
open class ChildViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
