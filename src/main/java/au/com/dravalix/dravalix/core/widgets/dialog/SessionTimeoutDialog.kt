/*
 * Shows a session-timeout warning with a live countdown and two choices, both passed to
 * OnSessionTimeoutListener. The show listener starts a CountDownTimer each time the dialog
 * appears, and the dismiss listener cancels it, so a dismissed dialog never logs out by itself. If
 * time runs out while the dialog is still up, it dismisses itself and reports a log-out.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import java.util.concurrent.TimeUnit

/**
 * A dialog warning that the session is about to time out
 */
class SessionTimeoutDialog(
        context: Context,
        private val listener: OnSessionTimeoutListener? = null
) : AlertDialog(context), View.OnClickListener {

    private var countDownTimer: CountDownTimer? = null

    companion object {
        /**
         * Warning length in seconds; 180 becomes a 180000 ms countdown.
         */
        private const val MAX_DIALOG_WARNING_TIME = 180L
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_timeout_session)
        window?.run {
            setBackgroundDrawable(ColorDrawable(0))
            // Clearing these flags lets the dialog window take focus and input.
            clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            attributes.windowAnimations = R.style.DialogAnimation
        }
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatButton>(R.id.btnKeepMeLoggedIn).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnLogMeOut).setOnClickListener(this)
        // These listener properties are initialised at construction, before onCreate runs, so they
        // already hold their values here.
        setOnShowListener(showListener)
        setOnDismissListener(dismissListener)
    }

    /**
     * Ends the session and redirects to Passcode Verification Screen
     */
    internal fun endSession(activity: Activity) {
        // The passcode screen is launched before the given activity is finished.
        PasscodeEntryActivity.launchSessionExpire(activity)
        activity.finish()
    }

    private var showListener = DialogInterface.OnShowListener {
        val totalDialogLifetime = TimeUnit.SECONDS.toMillis(MAX_DIALOG_WARNING_TIME)
        // One tick per second. Seconds are truncated, so 179400 ms remaining shows as 179.
        val incrementalTime = TimeUnit.SECONDS.toMillis(1)

        countDownTimer = object : CountDownTimer(totalDialogLifetime, incrementalTime) {
            override fun onFinish() {
                // The session is ended only if the dialog is still up when time runs out. The
                // dialog's context is a theme wrapper, so the listener (AppLocker) ends it.
                if (isShowing) {
                    dismiss()
                    listener?.onLogMeOut()
                }
            }

            override fun onTick(millisUntilFinished: Long) {
                findViewById<AppCompatTextView>(R.id.tvMessage).text = context.getString(
                        R.string.timeout_warning,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                )
            }
        }.apply { start() }
    }

    private var dismissListener = DialogInterface.OnDismissListener {
        countDownTimer?.cancel()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Neither button dismisses the dialog here; closing it is left to the listener.
            findViewById<AppCompatButton>(R.id.btnKeepMeLoggedIn).id -> listener?.onKeepMeLoggedIn()
            findViewById<AppCompatButton>(R.id.btnLogMeOut).id -> listener?.onLogMeOut()
        }
    }
}
