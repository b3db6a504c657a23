package au.com.dravalix.dravalix.core.expandable_recyclerview.viewholders

import android.view.View
import android.widget.Checkable
import au.com.dravalix.dravalix.core.expandable_recyclerview.listeners.OnChildCheckChangedListener

abstract class CheckableChildViewHolder(itemView: View) : ChildViewHolder(itemView),
    View.OnClickListener {
    internal var checkable: Checkable? = null
    private var listener: OnChildCheckChangedListener? = null

    /**
     * The whole row is the click target, so a tap anywhere on it toggles the checkable.
     */
    init {
        itemView.setOnClickListener(this)
    }

    /**
     * Returns the underlying [Checkable] instance of this view holder,
     * or null if there is none.
     */
    abstract fun getCheckable(): Checkable?

    /**
     * Acquires the underlying [Checkable] and applies the checked state to it.
     *
     * @param flatPos the flattened list position
     * @param checked checked value
     */
    fun onBindViewHolder(flatPos: Int, checked: Boolean) {
        // Cached so that onClick toggles the Checkable from the latest bind. Until the first bind
        // it stays null.
        checkable = getCheckable()
        checkable?.isChecked = checked
    }

    /**
     * Toggles the [Checkable] and notifies the listener of the new checked state
     */
    override fun onClick(v: View) {
        checkable?.toggle()
        // The toggle runs first, so the listener receives the new state. adapterPosition is
        // NO_POSITION (-1) while the holder has no adapter position.
        if (listener != null) {
            listener!!.onChildCheckChanged(v, checkable!!.isChecked, adapterPosition)
        }
    }

    /**
     * Sets the listener to be called when the checked state of this
     * [CheckableChildViewHolder] changes
     *
     * @param listener the listener to be triggered
     */
    fun setOnChildCheckedListener(listener: OnChildCheckChangedListener) {
        this.listener = listener
    }
}
