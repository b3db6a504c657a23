/*
 * Draws a coloured band behind a list row as it is swiped left and turns off drag-to-move, so
 * swiping is the only gesture handled here.
 */
package au.com.dravalix.dravalix.core.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R

/**
 * Swipe-left-to-delete for a list: the row uncovers a red band as it moves. The screen decides
 * what a swipe deletes in onSwiped.
 */
abstract class SwipeToDeleteCallBack(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {

    /**
     * This drawable is created once per callback and reused for every row and frame; only its
     * bounds change.
     */
    private val background = ColorDrawable(ContextCompat.getColor(context, R.color.swipe_delete))

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = false

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val row = viewHolder.itemView
        // dX is negative while the row is swiped left, so the band runs from the row's right edge
        // back by the swipe distance. For example, right 1080 and dX -300 give a band from 780 to
        // 1080.
        background.setBounds(row.right + dX.toInt(), row.top, row.right, row.bottom)
        background.draw(c)
        // super moves the row by dX, and the band fills the space the row leaves behind.
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
