/*
 * Runs an inactivity timer for one host activity and, when it fires, shows a SessionTimeoutDialog
 * with this object as its listener. The host calls startTimer to arm or restart the countdown and
 * endTimer to cancel it and close any open dialog. Choosing to stay logged in re-arms the timer.
 * Choosing to log out opens the passcode screen in session-expired mode and finishes the activity.
 * A null activity, or any of the listed pre-login screens, never gets a timer.
 */
package au.com.dravalix.dravalix.core.app_locker

import android.app.Activity
import au.com.dravalix.dravalix.core.widgets.dialog.OnSessionTimeoutListener
import au.com.dravalix.dravalix.core.widgets.dialog.SessionTimeoutDialog
import au.com.dravalix.dravalix.ui.forgot.ForgotActivity
import au.com.dravalix.dravalix.ui.landing.LandingActivity
import au.com.dravalix.dravalix.ui.login.LoginActivity
import au.com.dravalix.dravalix.ui.passcode.PasscodeEntryActivity
import au.com.dravalix.dravalix.ui.signup.SignUp1Activity
import au.com.dravalix.dravalix.ui.signup.SignUp2Activity
import au.com.dravalix.dravalix.ui.splash.SplashActivity
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class AppLocker(val activity: Activity?) : OnSessionTimeoutListener {

    private lateinit var timerDisposable: CompositeDisposable
    private var dialog: SessionTimeoutDialog? = null

    init {
        timerDisposable = CompositeDisposable()
    }

    companion object {
        /**
         * Read in TIMEOUT_TIME_UNIT, so 5 * 60 = 300 seconds, which is five minutes.
         */
        private const val MAX_USER_INACTIVITY_TIME: Long = 5 * 60
        private val TIMEOUT_TIME_UNIT: TimeUnit = TimeUnit.SECONDS
    }

    fun startTimer() {
        if (!shouldLockApp()) {
            return
        }
        shouldLockApp()
        timerDisposable.apply {
            // Clearing first disposes any pending timer, so repeated calls restart the 300-second
            // countdown instead of stacking timers that would each open a dialog.
            clear()
            add(
                Observable.timer(MAX_USER_INACTIVITY_TIME, TIMEOUT_TIME_UNIT)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // This runs on the main thread because of observeOn, which the dialog
                        // needs in order to show.
                        showInactiveDialog()
                    }, {
                        it.printStackTrace()
                    })
            )
        }
    }

    fun endTimer() {
        dialog?.dismiss()
        timerDisposable.clear()
    }

    private fun endSession(activity: Activity) {
        PasscodeEntryActivity.launchSessionExpire(activity)
        activity.finish()
    }

    private fun showInactiveDialog() {
        // With a null activity the dialog stays null, so the show here and later dismiss calls do
        // nothing.
        dialog = activity?.let {
            SessionTimeoutDialog(it, this)
        }
        dialog?.show()
    }

    private fun shouldLockApp(): Boolean {
        // Returns false for null and for the pre-login screens, which makes startTimer return
        // without arming anything.
        return activity != null
            && activity !is PasscodeEntryActivity
            && activity !is SplashActivity
            && activity !is LandingActivity
            && activity !is LoginActivity
            && activity !is SignUp1Activity
            && activity !is SignUp2Activity
            && activity !is ForgotActivity
    }

    override fun onKeepMeLoggedIn() {
        // Arms a fresh full countdown, so the dialog can appear again after another 300 idle
        // seconds.
        startTimer()
        dialog?.dismiss()
    }

    override fun onLogMeOut() {
        dialog?.dismiss()
        activity?.let { endSession(it) }
    }

}
