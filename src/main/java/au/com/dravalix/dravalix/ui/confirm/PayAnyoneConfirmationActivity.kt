/*
 * Shows the Pay Anyone confirmation on the shared confirmation layout. The ConfirmationType extra
 * sets the visual, the texts and the tap handlers. An optional transfer-type extra then adjusts
 * which description views are visible. Unlike the generic confirmation screen there is no timer,
 * because leaving depends on the tap listeners set in setupUi. finish is overridden so that
 * closing after a PAYMENT_SENT confirmation also starts the rating-feedback service with a
 * pay-anyone success event.
 */
package au.com.dravalix.dravalix.ui.confirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.rating_feedback.RatingFeedbackHelperService
import au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone.PayAnyoneTransferType
import au.com.dravalix.dravalix.ui.rating_feedback.RatingFeedbackEventType
import com.airbnb.lottie.LottieAnimationView
import kotlinx.android.synthetic.main.activity_confirmation_message.*

class PayAnyoneConfirmationActivity : BaseActivity() {

    companion object {
        private const val EXTRA_CONFIRMATION_TYPE = "extra_confirmation_type"
        private const val EXTRA_PAY_ANYONE_TRANSFER_TYPE = "extra_pay_anyone_transfer_type"
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"
        private const val VIEW_INDEX_IMAGE = 0
        private const val VIEW_INDEX_ANIMATION = 1

        /**
         * The transfer type is put even when it is null, and putExtra with a null Serializable
         * still stores the key. hasExtra in onCreate is then true and setupPayAnyoneUi receives
         * null.
         */
        fun launch(
            activity: Activity,
            type: ConfirmationType,
            payAnyoneTransferType: PayAnyoneTransferType? = null,
            applicationId: String?,
            availableCreditLimit: String?
        ) {
            val intent = Intent(activity, PayAnyoneConfirmationActivity::class.java)
            intent.putExtra(EXTRA_CONFIRMATION_TYPE, type)
            intent.putExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE, payAnyoneTransferType)
            intent.putExtra(EXTRA_APPLICATION_ID, applicationId)
            intent.putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirmation_message)
        upAnim()
        // setupUi runs first so the description text is already set before setupPayAnyoneUi
        // decides whether it is visible.
        setupUi(intent.getSerializableExtra(EXTRA_CONFIRMATION_TYPE) as ConfirmationType?)

        // Skipped only when the key was never put; callers of launch always put it, even as null.
        if (intent.hasExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE)) {
            setupPayAnyoneUi(intent.getSerializableExtra(EXTRA_PAY_ANYONE_TRANSFER_TYPE) as PayAnyoneTransferType?)
        }
    }

    private fun setupUi(confirmationType: ConfirmationType?) {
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
            if (it.isClickable) {
                tvActionText.setOnClickListener {
                    downAnim()
                    gotoHomeAndClearTop()
                }
            }
            // For any non-null type the whole layout is a tap target that leaves the screen, not
            // just for APPLICATION_SENT.
            confirmation_layout.setOnClickListener {
                downAnim()
                gotoHomeAndClearTop()
            }
        }
    }

    // BANK_ACCOUNT and SAVED_CONTACT hide the description. Every other value, including null (for
    // example the launch default), shows both the description and the security notice.
    private fun setupPayAnyoneUi(payAnyoneTransferType: PayAnyoneTransferType?) {
        when (payAnyoneTransferType) {
            PayAnyoneTransferType.BANK_ACCOUNT,
            PayAnyoneTransferType.SAVED_CONTACT,
            -> {
                tvDescription.hide()
            }

            else -> {
                tvDescription.show()
                tvForSecurityReasons.show()
            }
        }
    }

    private fun showImage(image: Int) {
        vfImage.displayedChild = VIEW_INDEX_IMAGE
        ivImage.setImageResource(image)
    }

    // A null resource keeps the view's current animation and still starts playback.
    private fun showAnimation(lottieAnimation: Int?) {
        vfImage.displayedChild = VIEW_INDEX_ANIMATION
        val animationLottie = findViewById<LottieAnimationView>(R.id.animationLottie)
        lottieAnimation?.let {
            animationLottie.setAnimation(it)
        }
        animationLottie.playAnimation()
    }

    // Calls super.finish first, then rereads the type from the intent; only PAYMENT_SENT triggers
    // the feedback service.
    override fun finish() {
        super.finish()
        val confirmationType =
            intent.getSerializableExtra(EXTRA_CONFIRMATION_TYPE) as ConfirmationType?
        if (confirmationType == ConfirmationType.PAYMENT_SENT) {
            RatingFeedbackHelperService.start(this, RatingFeedbackEventType.PAY_ANYONE_SUCCESS)
        }
    }
}
