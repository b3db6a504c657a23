package au.com.dravalix.dravalix.core.expandable_recyclerview.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.core.expandable_recyclerview.listeners.OnGroupClickListener

/**
 * Abstract definition for a [RecyclerView.ViewHolder] of a group row
 * in an expandable list.
 *
 * Subclasses may override [expand] and [collapse] to react to
 * the group being expanded or collapsed.
 */
abstract class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
    View.OnClickListener {
    private var listener: OnGroupClickListener? = null

    /**
     * The whole row is the click target.
     */
    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Callback triggered when this [GroupViewHolder] has been expanded
     */
    open fun expand() {}

    /**
     * Callback triggered when this [GroupViewHolder] has been collapsed
     */
    open fun collapse() {}

    /**
     * Callback triggered when this [GroupViewHolder] has been clicked
     *
     *
     * If an [OnGroupClickListener] has been supplied with
     * [setOnGroupClickListener], the event will be forwarded there
     */
    override fun onClick(v: View?) {
        // With no listener the click is dropped. adapterPosition can be NO_POSITION (-1) while a
        // layout is pending.
        if (listener != null) {
            listener!!.onGroupClick(adapterPosition)
        }
    }

    /**
     * Sets the listener to be called when this [GroupViewHolder]
     * has been clicked
     *
     * @param listener the listener to be triggered
     */
    fun setOnGroupClickListener(listener: OnGroupClickListener?) {
        // Passing null removes the listener, so later clicks do nothing.
        this.listener = listener
    }
}
