/*
 * Shows a five-star rating dialog whose stars act as a cumulative bar: tapping star n checks stars
 * one through n and unchecks the rest. The rating is simply the count of checked stars. Every
 * click goes through onClick, which handles close and next and then passes the same view to
 * handleRatingStars. The next button's state is recomputed from that count at setup and after each
 * star tap. Closing or cancelling dismisses first and then reports onExit to the optional
 * listener.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import kotlinx.android.synthetic.main.dialog_enjoying_mme.*

class EnjoyingMmeDialog(context: Context, private val actionListener: OnActionListener?) : AlertDialog(context), View.OnClickListener {

    // Callbacks for the host; submitting a rating does not dismiss the dialog, so the host decides
    // what follows.
    interface OnActionListener {
        fun onSubmitRating(rating: Int)
        fun onExit()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_enjoying_mme)

        window?.apply {
            attributes.windowAnimations = R.style.DialogAnimation
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        setCanceledOnTouchOutside(false)
        setupListeners()
    }

    private fun setupListeners() {
        ivClose.setOnClickListener(this)
        btn_next.setOnClickListener(this)

        // Runs before the star listeners are attached, so the starting state of btn_next reflects
        // whichever stars the layout begins with checked.
        validateRatings()

        ivStar1.setOnClickListener(this)
        ivStar2.setOnClickListener(this)
        ivStar3.setOnClickListener(this)
        ivStar4.setOnClickListener(this)
        ivStar5.setOnClickListener(this)

        // Touch-outside cancelling is off, so this covers other cancels such as the back key and
        // gives them the same exit as the close icon.
        setOnCancelListener {
            dismiss()
            actionListener?.onExit()
        }
    }

    private fun getRatings(): Int {
        var rating = 0
        arrayOf(ivStar1, ivStar2, ivStar3, ivStar4, ivStar5).forEach {
            if (it.isChecked) rating++
        }
        return rating
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ivClose.id -> {
                dismiss()
                actionListener?.onExit()
            }
            btn_next.id -> {
                actionListener?.onSubmitRating(getRatings())
            }
        }
        // Runs for every click, including close and next; the id check inside makes it do nothing
        // for any view but a star.
        handleRatingStars(v)
    }

    private fun handleRatingStars(v: View?) {
        if (arrayOf(ivStar1.id, ivStar2.id, ivStar3.id, ivStar4.id, ivStar5.id).any { id -> v?.id==id } ) {
            when (v?.id) {
                ivStar1.id -> {
                    ivStar1.isChecked = true
                    ivStar2.isChecked = false
                    ivStar3.isChecked = false
                    ivStar4.isChecked = false
                    ivStar5.isChecked = false
                }
                ivStar2.id -> {
                    ivStar1.isChecked = true
                    ivStar2.isChecked = true
                    ivStar3.isChecked = false
                    ivStar4.isChecked = false
                    ivStar5.isChecked = false
                }
                ivStar3.id -> {
                    ivStar1.isChecked = true
                    ivStar2.isChecked = true
                    ivStar3.isChecked = true
                    ivStar4.isChecked = false
                    ivStar5.isChecked = false
                }
                ivStar4.id -> {
                    ivStar1.isChecked = true
                    ivStar2.isChecked = true
                    ivStar3.isChecked = true
                    ivStar4.isChecked = true
                    ivStar5.isChecked = false
                }
                ivStar5.id -> {
                    ivStar1.isChecked = true
                    ivStar2.isChecked = true
                    ivStar3.isChecked = true
                    ivStar4.isChecked = true
                    ivStar5.isChecked = true
                }
            }
            // For example, tapping star 4 and then star 2 leaves only stars 1 and 2 checked, so
            // getRatings returns 2 and the value passed to btn_next.isEnabled stays true.
            validateRatings()
        }
    }

    private fun validateRatings() = btn_next.isEnabled(getRatings() > 0)

}
