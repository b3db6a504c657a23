/*
 * Shows a credit-limit update confirmation on the shared confirmation layout. An optional message
 * string from the caller replaces the ConfirmationType's description resource. Animations shown
 * here loop without end. Tapping the clickable action text calls finish, and the overridden finish
 * starts the rating-feedback service when the type is CREDIT_LIMIT_UPDATED.
 */
package au.com.dravalix.dravalix.ui.confirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.rating_feedback.RatingFeedbackHelperService
import au.com.dravalix.dravalix.ui.rating_feedback.RatingFeedbackEventType
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import kotlinx.android.synthetic.main.activity_confirmation_message.*

class UpdateCLConfirmationActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CONFIRMATION_TYPE = "extra_confirmation_type"
        private const val EXTRA_MESSAGE = "extra_message"
        private const val VIEW_INDEX_IMAGE = 0
        private const val VIEW_INDEX_ANIMATION = 1

        /**
         * With the default null message, getStringExtra later returns null and the description
         * falls back to the type's desc resource.
         */
        fun launch(activity: Activity, confirmationType: ConfirmationType, message: String? = null) {
            val intent = Intent(activity, UpdateCLConfirmationActivity::class.java)
            intent.putExtra(EXTRA_CONFIRMATION_TYPE, confirmationType)
            intent.putExtra(EXTRA_MESSAGE, message)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        upAnim()
        setContentView(R.layout.activity_confirmation_message)
        setupUi(
            intent.getSerializableExtra(EXTRA_CONFIRMATION_TYPE) as ConfirmationType?,
            intent.getStringExtra(EXTRA_MESSAGE)
        )
    }

    private fun setupUi(confirmationType: ConfirmationType?, message: String?) {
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
            // A non-null message wins even if it is empty. With null, the desc resource is used,
            // or the text becomes null if desc is absent too.
            message?.let {
                tvDescription.text = it
            } ?: kotlin.run {
                tvDescription.text = it.desc?.let { resId -> getString(resId) }
            }
            tvActionText.text = it.actionText?.let { resId -> getString(resId) }
            // Non-clickable types get no listener and no timer, so this screen offers no tap path
            // to leave.
            if (it.isClickable) {
                tvActionText.setOnClickListener {
                    finish()
                }
            }
        }
    }

    private fun showImage(image: Int) {
        vfImage.displayedChild = VIEW_INDEX_IMAGE
        ivImage.setImageResource(image)
    }

    private fun showAnimation(lottieAnimation: Int?) {
        vfImage.displayedChild = VIEW_INDEX_ANIMATION
        val animationLottie = findViewById<LottieAnimationView>(R.id.animationLottie)
        lottieAnimation?.let {
            animationLottie.setAnimation(it)
        }
        animationLottie.playAnimation()
        // INFINITE makes the animation loop until the view goes away rather than stopping after
        // one pass.
        animationLottie.repeatCount = LottieDrawable.INFINITE
    }

    // Calls super.finish first, then rereads the type; only CREDIT_LIMIT_UPDATED starts the
    // credit-limit approval feedback event.
    override fun finish() {
        super.finish()
        val confirmationType =
            intent.getSerializableExtra(EXTRA_CONFIRMATION_TYPE) as ConfirmationType?
        if (confirmationType == ConfirmationType.CREDIT_LIMIT_UPDATED) {
            RatingFeedbackHelperService.start(
                this,
                RatingFeedbackEventType.CREDIT_LIMIT_INCREASE_APPROVAL
            )
        }
    }
}
