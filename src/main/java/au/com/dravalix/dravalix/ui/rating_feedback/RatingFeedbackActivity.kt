/*
 * Runs a screen made only of dialogs that collects a rating and, for low ratings, written
 * feedback. launch puts the event type name in the intent, onCreate reads it back and builds
 * RatingFeedbackViewModel, and renderUIState maps each posted state to showing or hiding one
 * dialog, toggling progress, finishing or a toast. Dialog callbacks come back to this class, which
 * forwards them to the view model or, for store rating, starts the in-app review itself. Each
 * dialog lives in its own field so it can be dismissed later.
 */
package au.com.dravalix.dravalix.ui.rating_feedback

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.util.EventState
import au.com.dravalix.dravalix.core.widgets.dialog.EnjoyingMmeDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FeedbackDialog
import au.com.dravalix.dravalix.core.widgets.dialog.FeedbackSentDialog
import au.com.dravalix.dravalix.core.widgets.dialog.RateTheAppDialog
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.Task

class RatingFeedbackActivity: BaseActivity(), EnjoyingMmeDialog.OnActionListener, RateTheAppDialog.OnActionListener, FeedbackDialog.OnActionListener, FeedbackSentDialog.OnActionListener {
    private var viewModel: RatingFeedbackViewModel? = null

    private var enjoyingMmeDialog: EnjoyingMmeDialog? = null
    private var rateTheAppDialog: RateTheAppDialog? = null
    private var feedbackDialog: FeedbackDialog? = null
    private var feedbackSentDialog: FeedbackSentDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_rating)

        setupViewModel()
    }

    /**
     * Dismisses every dialog so none outlives the window; after a rotation the new instance
     * receives the last state again from LiveData and reshows that dialog.
     */
    override fun onDestroy() {
        renderEnjoyingMmeDialog(false)
        renderRateTheAppDialog(false)
        renderFeedbackDialog(false)
        renderFeedbackSentDialog(false)
        super.onDestroy()
    }

    private fun setupViewModel() {
        val eventType: RatingFeedbackEventType? = if (intent != null) {
            val eventTypeStr = intent.getStringExtra(EXTRA_EVENT_TYPE)
            // valueOf expects a constant name as written by launch, for example "LOGIN", and
            // throws IllegalArgumentException for any other string; a missing extra leaves the
            // type null.
            if (eventTypeStr != null) RatingFeedbackEventType.valueOf(eventTypeStr) else null
        } else null

        // ViewModelProvider hands back the existing view model after recreation, so these
        // arguments only take effect the first time it is built.
        val vmFactory = RatingFeedbackVMFactory(SharedPrefManager.getInstance(), 0, eventType)
        viewModel = ViewModelProvider(this, vmFactory)[RatingFeedbackViewModel::class.java]

        // Tied to this lifecycle, so states are delivered only while the activity is started.
        viewModel!!.getUIState().observe(this, ::renderUIState)
    }

    private fun renderUIState(uiState: RatingFeedbackState) {
        when (uiState) {
            is RatingFeedbackState.RenderDialog -> {
                when (uiState.dialogType) {
                    RatingFeedbackDialogType.ENJOYING_MME_DIALOG -> { renderEnjoyingMmeDialog(uiState.show) }
                    RatingFeedbackDialogType.RATE_THE_APP_DIALOG -> { renderRateTheAppDialog(uiState.show) }
                    RatingFeedbackDialogType.FEEDBACK_DIALOG -> { renderFeedbackDialog(uiState.show) }
                    RatingFeedbackDialogType.FEEDBACK_SENT_DIALOG -> { renderFeedbackSentDialog(uiState.show) }
                }
            }
            is RatingFeedbackState.RenderSendFeedbackDialogProgress -> renderFeedbackDialogProgress(uiState.inProgress)
            is RatingFeedbackState.Exit -> finish()
            is RatingFeedbackState.Error -> showQuickToast(uiState.error)
        }
    }

    companion object {
        private const val EXTRA_EVENT_TYPE = "extra_event_type"

        fun launch(context: Context, eventType: RatingFeedbackEventType) {
            val intent = Intent(context, RatingFeedbackActivity::class.java)
            intent.putExtra(EXTRA_EVENT_TYPE, eventType.name)
            context.startActivity(intent)
        }
    }

    private fun showInAppReview() {
        val reviewManager = ReviewManagerFactory.create(this)
        val request = reviewManager.requestReviewFlow()
        request.addOnCompleteListener { task: Task<ReviewInfo> ->
            if (task.isSuccessful) {
                val reviewInfo = task.result
                val flow = reviewManager.launchReviewFlow(this, reviewInfo)
                // Finishes once the review flow completes, whatever its outcome, since the
                // listener never inspects it.
                flow.addOnCompleteListener {
                    finish()
                }
            } else {
                // Fall back to the store listing when the in-app review can't be requested
                launchPlayStore()
                finish()
            }
        }
    }

    private fun launchPlayStore() {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://play.google.com/store/apps/details?id=au.com.dravalix.dravalix")
        startActivityForResult(intent, 199)
    }

    /**
     * Shows a new dialog only when asked to and none is showing; otherwise dismisses the current
     * one and clears the field, which is a no-op when it is already null. The next three render
     * methods follow the same pattern.
     */
    private fun renderEnjoyingMmeDialog(show: Boolean) {
        if (show && enjoyingMmeDialog?.isShowing != true) {
            enjoyingMmeDialog = EnjoyingMmeDialog(this, this).also { it.show() }
        } else {
            enjoyingMmeDialog?.dismiss()
            enjoyingMmeDialog = null
        }
    }

    private fun renderRateTheAppDialog(show: Boolean) {
        if (show && rateTheAppDialog?.isShowing != true) {
            rateTheAppDialog = RateTheAppDialog(this, this).also { it.show() }
        } else {
            rateTheAppDialog?.dismiss()
            rateTheAppDialog = null
        }
    }

    private fun renderFeedbackDialog(show: Boolean) {
        if (show && feedbackDialog?.isShowing != true) {
            feedbackDialog = FeedbackDialog(this, this).also { it.show() }
        } else {
            feedbackDialog?.dismiss()
            feedbackDialog = null
        }
    }

    private fun renderFeedbackSentDialog(show: Boolean) {
        if (show && feedbackSentDialog?.isShowing != true) {
            feedbackSentDialog = FeedbackSentDialog(this, this).also { it.show() }
        } else {
            feedbackSentDialog?.dismiss()
            feedbackSentDialog = null
        }
    }

    /**
     * Does nothing when the feedback dialog is not present.
     */
    private fun renderFeedbackDialogProgress(inProgress: Boolean) {
        if (inProgress) {
            feedbackDialog?.startProgress()
        } else {
            feedbackDialog?.stopProgress()
        }
    }

    override fun onExit() {
        viewModel?.onExit()
    }

    override fun onSubmitRating(rating: Int) {
        // The view model never posts a hide for this dialog, so it is closed here before onRate
        // posts the next one.
        renderEnjoyingMmeDialog(false)
        viewModel?.onRate(rating)
    }

    override fun onRateInStore() {
        // Leaves no dialog on screen while the review request runs; showInAppReview finishes the
        // activity in both outcomes.
        renderRateTheAppDialog(false)
        showInAppReview()
    }

    override fun onSendFeedback(feedback: String) {
        viewModel?.onSendFeedback(feedback)
    }

    /**
     * Zero resource ids turn off the enter and exit animations for each base transition hook.
     */
    override fun inAnim() { overridePendingTransition(0, 0) }

    override fun outAnim() { overridePendingTransition(0, 0) }

    override fun downAnim() { overridePendingTransition(0, 0) }

    override fun upAnim() { overridePendingTransition(0, 0) }

    /**
     * Overrides the base property with null, so this screen supplies no observer for rating
     * feedback results.
     */
    override val ratingFeedbackResultObserver: Observer<EventState<Triple<RatingFeedbackEventType, Boolean, Boolean>>>? = null
}
