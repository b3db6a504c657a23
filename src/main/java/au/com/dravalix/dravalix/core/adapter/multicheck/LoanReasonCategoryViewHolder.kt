/*
 * Header row of an expandable loan-reason list. It shows the category name and rotates an optional
 * arrow image when the group opens or closes. expand and collapse are triggered through
 * GroupViewHolder and pass through synchronized helpers to applyAnimation. applyAnimation builds a
 * 200 ms rotation around the arrow's centre and keeps the final angle.
 */
package au.com.dravalix.dravalix.core.adapter.multicheck

import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.TextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.expandable_recyclerview.viewholders.GroupViewHolder

class LoanReasonCategoryViewHolder(itemView: View) : GroupViewHolder(itemView) {
    private val tvCategoryName: TextView = itemView.findViewById(R.id.tvTitle)
    private val ivArrow: ImageView? = itemView.findViewById(R.id.ivArrow)

    fun setCategoryName(categoryName: String?) {
        tvCategoryName.text = categoryName
    }

    /**
     * Expanding turns the arrow from 360 to 180 degrees and collapsing turns it from 180 back to
     * 360, a half turn each way.
     */
    override fun expand() {
        animateExpand()
    }

    override fun collapse() {
        animateCollapse()
    }

    companion object {
        private const val ANIMATION_FULL_TURN = 360f
        private const val ANIMATION_HALF_TURN = 180f
        private const val ANIMATION_PIVOT = 0.5f
        private const val ANIMATION_DURATION = 200L
    }

    @Synchronized
    private fun animateExpand() {
        applyAnimation(ANIMATION_FULL_TURN, ANIMATION_HALF_TURN)
    }

    @Synchronized
    private fun animateCollapse() {
        applyAnimation(ANIMATION_HALF_TURN, ANIMATION_FULL_TURN)
    }

    private fun applyAnimation(fromDegree: Float, toDegree: Float) {
        // Layouts without ivArrow skip the animation, but the category name still works.
        if (ivArrow == null) return

        val animation = RotateAnimation(
                fromDegree,
                toDegree,
                Animation.RELATIVE_TO_SELF,
                ANIMATION_PIVOT,
                Animation.RELATIVE_TO_SELF,
                ANIMATION_PIVOT
        ).apply {
            duration = ANIMATION_DURATION
            // fillAfter keeps the arrow at toDegree once the rotation ends, so it stays pointing
            // the new way instead of snapping back.
            fillAfter = true
        }
        ivArrow.animation = animation
    }
}
