/*
 * Shows a confirmation screen in one of two modes, chosen by which extras the launching intent
 * carries. If a title and a message are both present, the sent animation plays and the screen
 * leaves by itself after a delay. Otherwise a ConfirmationType sets the image or animation and the
 * texts, and decides whether the user must tap or a timer moves on. One Handler holds the delayed
 * callback from timedLauncher, and the close button, the APPLICATION_SENT tap and onDestroy each
 * clear it so navigation does not run twice or after the activity is gone.
 */
package au.com.dravalix.dravalix.ui.confirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import com.airbnb.lottie.LottieAnimationView
import kotlinx.android.synthetic.main.activity_confirmation_message.*

class ConfirmationMessageActivity : BaseActivity(), View.OnClickListener {

    // Shared by timedLauncher and every dismiss path; removeCallbacksAndMessages(null) clears
    // whatever delayed navigation is still pending.
    private val handler = Handler()

    companion object {
        private const val EXTRA_CONFIRMATION_TYPE = "extra_confirmation_type"
        private const val EXTRA_TITLE_MESSAGE = "extra_title_message"
        private const val EXTRA_MESSAGE = "extra_message"
        private const val VIEW_INDEX_IMAGE = 0
        private const val VIEW_INDEX_ANIMATION = 1

        // Puts only the type extra, so onCreate takes the setupUi branch.
        fun launch(activity: Activity, confirmationType: ConfirmationType) {
            val intent = Intent(activity, ConfirmationMessageActivity::class.java)
            intent.putExtra(EXTRA_CONFIRMATION_TYPE, confirmationType)
            activity.startActivity(intent)
        }

        // Puts no type extra, so onCreate needs both extras here to choose the refinance branch.
        fun launchRefinanceSuccess(activity: Activity, titleMessage: String, message: String) {
            val intent = Intent(activity, ConfirmationMessageActivity::class.java)
            intent.putExtra(EXTRA_TITLE_MESSAGE, titleMessage)
            intent.putExtra(EXTRA_MESSAGE, message)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation_message)
        upAnim()
        // Both keys must be present; with only one of them the code falls through to setupUi,
        // whose type is then null.
        if (intent.hasExtra(EXTRA_TITLE_MESSAGE) && intent.hasExtra(EXTRA_MESSAGE)) {
            setupRefinanceSuccess(
                intent.extras?.getString(EXTRA_TITLE_MESSAGE),
                intent.extras?.getString(EXTRA_MESSAGE)
            )
        } else {
            // The cast targets a nullable type, so a missing extra gives null and only the close
            // listener gets wired.
            setupUi(intent.getSerializableExtra(EXTRA_CONFIRMATION_TYPE) as ConfirmationType?)
        }
    }

    private fun setupRefinanceSuccess(titleMessage: String?, message: String?) {
        showAnimation(R.raw.sent)
        tvHeader.text = titleMessage
        tvDescription.text = message
        timedLauncher()
    }

    // The close listener is set even for a null type; everything inside the let needs a non-null
    // type.
    private fun setupUi(confirmationType: ConfirmationType?) {
        ivClose.setOnClickListener(this)
        confirmationType?.let {
            // An animation of -1 means the static image is shown instead
            if (it.animationJson != -1) {
                showAnimation(it.animationJson)
            } else {
                it.image?.let { drawable ->
                    showImage(drawable)
                }
            }
            tvHeader.text = it.header?.let { resId -> getString(resId) }
            tvDescription.text = it.desc?.let { resId -> getString(resId) }
            tvActionText.text = it.actionText?.let { resId -> getString(resId) }
            // Clickable types wait for a tap on the action text, and the others leave
            // automatically through the 3000 ms timer.
            if (it.isClickable) {
                tvActionText.setOnClickListener {
                    downAnim()
                    gotoHomeAndClearTop()
                }
            } else {
                timedLauncher()
            }
        }

        // A tap anywhere on the layout also leaves, and it first cancels the pending timer so the
        // navigation cannot fire a second time.
        if (confirmationType == ConfirmationType.APPLICATION_SENT) {
            confirmation_layout.setOnClickListener {
                handler.removeCallbacksAndMessages(null)
                downAnim()
                gotoHomeAndClearTop()
            }
        }
    }

    private fun showImage(image: Int) {
        vfImage.displayedChild = VIEW_INDEX_IMAGE
        ivImage.setImageResource(image)
    }

    // A null resource keeps whatever animation the view already has and still plays it.
    private fun showAnimation(lottieAnimation: Int?) {
        vfImage.displayedChild = VIEW_INDEX_ANIMATION
        val animationLottie = findViewById<LottieAnimationView>(R.id.animationLottie)
        lottieAnimation?.let {
            animationLottie.setAnimation(it)
        }
        animationLottie.playAnimation()
    }

    private fun timedLauncher() {
        // Runs gotoHomeAndClearTop and then downAnim after 3000 ms, unless a dismiss path or
        // onDestroy removes it first.
        handler.postDelayed({
            gotoHomeAndClearTop()
            downAnim()
        }, 3000)
    }

    // Only ivClose is handled; it cancels the timer and just finishes instead of navigating home.
    override fun onClick(v: View?) {
        when (v?.id) {
            ivClose.id -> {
                handler.removeCallbacksAndMessages(null)
                finish()
                return
            }
        }
    }

    // Clears pending callbacks before teardown so the delayed navigation never runs against a
    // destroyed activity.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
