/*
 * Supplies shared behaviour for the app's activities: Mixpanel tracking helpers, a loading dialog,
 * an app-lock timer, Crashlytics tagging, slide transitions and navigation home. onCreate builds
 * these helpers and registers the rating-feedback observer before calling super. While resumed,
 * each activity listens to the remote maintenance flag and forwards BusMessage items from
 * EventBus.publisher into one LiveData shared by every BaseActivity. onPause detaches both and
 * onResume attaches them again, so only resumed activities write to it or react to the flag.
 */
package au.com.dravalix.dravalix.core.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.app_locker.AppLocker
import au.com.dravalix.dravalix.core.application.MyApplication
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.getDrawableCompat
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.rating_feedback.RatingFeedbackHelperService
import au.com.dravalix.dravalix.core.util.BusMessage
import au.com.dravalix.dravalix.core.util.EventBus
import au.com.dravalix.dravalix.core.util.EventState
import au.com.dravalix.dravalix.core.widgets.LoadingDialog
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.maintenance.UnderMaintenanceActivity
import au.com.dravalix.dravalix.ui.rating_feedback.RatingFeedbackActivity
import au.com.dravalix.dravalix.ui.rating_feedback.RatingFeedbackEventType
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers

abstract class BaseActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_CAME_FROM_PREVIOUS_STEP = "extra_came_from_previous_step"
        /**
         * Held in the companion, so every BaseActivity instance reads and writes the same
         * LiveData, and a message set while one activity is resumed is still seen by a later one.
         */
        private val eventResult: MutableLiveData<BusMessage> = MutableLiveData()
    }

    /**
     * Set in onCreate, so track, trackWithProperties and time throw if called before then.
     */
    private lateinit var mmeMixpanelManager: MMEMixpanelManager

    protected lateinit var dialog: LoadingDialog
    private var appLocker: AppLocker? = null

    private var disposable: Disposable? = null

    private var maintenanceRef: DatabaseReference? = null
    private var maintenanceListener: ValueEventListener? = null

    var isCameFromPreviousStep: Boolean = false

    val eventResult: LiveData<BusMessage>
        get() = BaseActivity.eventResult

    fun clearBus() {
        // An empty BusMessage replaces the last value, so observers attaching later are not handed
        // the previous message again.
        BaseActivity.eventResult.value = BusMessage()
    }

    fun track(event: MMAnalyticsEvents) {
        mmeMixpanelManager.track(event)
    }

    fun trackWithProperties(event: MMAnalyticsEvents, properties: Map<String, String>) {
        mmeMixpanelManager.track(event, properties)
    }

    fun time(event: MMAnalyticsEvents) {
        mmeMixpanelManager.time(event)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These run before super.onCreate, so the dialog, appLocker and Mixpanel manager are
        // already set when the framework's creation steps run.
        dialog = LoadingDialog(this)

        appLocker = AppLocker(this)

        mmeMixpanelManager = MMEMixpanelManager.getInstance()

        inAnim()

        initCrashlyticsKeys()

        // Observing with this activity as lifecycle owner removes the observer automatically on
        // destroy. A subclass that overrides the observer with null observes nothing.
        setupRatingFeedbackObserver()

        super.onCreate(savedInstanceState)
    }

    // Opens the maintenance screen whenever the remote "isUnderMaintenance" flag is true
    private fun setupMaintenanceListener() {
        val firebaseInstance = Firebase.database
        Log.d("MINE", "firebase reference??? " + firebaseInstance.reference)

        val myRef = firebaseInstance.getReference("isUnderMaintenance")
        maintenanceRef = myRef
        // addValueEventListener delivers the current value on attach and on every change, so while
        // the flag stays true the maintenance screen opens on each resume.
        maintenanceListener = myRef.addValueEventListener(object : ValueEventListener {

            override fun onDataChange(dataSnapShot: DataSnapshot) {
                val value = dataSnapShot.value

                // Only a Boolean true launches the screen. A missing node, the string "true" or
                // any other type is ignored.
                if (value is Boolean) {
                    if (value) {
                        UnderMaintenanceActivity.launch(this@BaseActivity)
                    }
                }
            }

            override fun onCancelled(error: DatabaseError) {
            }
        })
    }

    private fun setupRatingFeedbackObserver() {
        ratingFeedbackResultObserver?.let {
            RatingFeedbackHelperService.feedbackStatusResult.observe(this, it)
        }
    }

    /**
     * The Triple is read as (type, LOGIN flag, flag for all other types). For example, (LOGIN,
     * true, false) launches feedback, but a non-LOGIN type with (type, true, false) does not.
     * Nothing happens when contentIfNotHandled gives null.
     */
    internal open val ratingFeedbackResultObserver: Observer<EventState<Triple<RatingFeedbackEventType, Boolean, Boolean>>>? =
        Observer { state ->
            state.contentIfNotHandled?.let {
                when (val type = it.first) {
                    RatingFeedbackEventType.LOGIN -> {
                        if (it.second) {
                            this.launchRatingFeedback(type)
                        }
                    }
                    else -> {
                        if (it.third) {
                            this.launchRatingFeedback(type)
                        }
                    }
                }
            }
        }

    private fun launchRatingFeedback(eventType: RatingFeedbackEventType) {
        RatingFeedbackActivity.launch(this, eventType)
    }

    override fun onUserInteraction() {
        super.onUserInteraction()

        // startTimer runs on each touch or key press and in onStart. endTimer runs in onStop.
        appLocker?.startTimer()
    }

    override fun onStart() {
        super.onStart()
        appLocker?.startTimer()
    }

    override fun onStop() {
        super.onStop()
        appLocker?.endTimer()
    }

    override fun onPause() {
        super.onPause()
        // Both the subscription and the listener are recreated in onResume, so they are released
        // here to avoid duplicates. Nulling the listener makes a repeated onPause skip the
        // removal.
        disposable?.dispose()
        maintenanceListener?.let { maintenanceRef?.removeEventListener(it) }
        maintenanceListener = null
    }

    override fun onResume() {
        super.onResume()
        setupMaintenanceListener()
        // Items are moved to the main thread because LiveData.value may only be set there.
        // Non-BusMessage items are dropped by the filter.
        disposable = EventBus.publisher
            .filter { e -> e is BusMessage }
            .map { e -> e as BusMessage }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { e -> BaseActivity.eventResult.value = e }
    }

    fun gotoHomeAndClearTop() {
        hideKeyboard(this)

        val intent = Intent(this, HomeActivityV2::class.java)

        // CLEAR_TOP removes activities above an existing home instance. The finish that follows
        // also closes this activity, so back from home does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super so the left-to-right slide replaces the transition of the finish that
        // super triggers.
        outAnim()
    }

    open fun inAnim() {
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.slide_out_rtl)
    }

    open fun outAnim() {
        overridePendingTransition(R.anim.slide_in_ltr, R.anim.slide_out_ltr)
    }

    open fun downAnim() {
        overridePendingTransition(R.anim.slide_in_down, R.anim.slide_out_down)
    }

    open fun upAnim() {
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        // Disposing again has no effect when onPause already disposed the subscription.
        dialog.dismissDialog()
        disposable?.dispose()
        super.onDestroy()
    }

    fun logError(error: String?) {
        // screen_view gets the concrete subclass's simple name, not "BaseActivity". A null error
        // is logged as the text "null".
        FirebaseCrashlytics.getInstance().setCustomKey("screen_view", this.javaClass.simpleName)

        FirebaseCrashlytics.getInstance().log("$error")
    }

    protected fun setBackground(resourceDrawable: Int) {
        val transparent = getColorCompat(this, android.R.color.transparent)
        with(window) {
            // This flag lets the window paint its own status and navigation bar colours, here
            // transparent, so the drawable shows behind both bars.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = transparent
            navigationBarColor = transparent
            setBackgroundDrawable(getDrawableCompat(this@BaseActivity, resourceDrawable))
        }
    }

    fun getMyApplication(): MyApplication {
        return application as MyApplication
    }

    fun clearActiveApplicationId() {
        getMyApplication().activeApplicationId = null
    }

    fun getLoadingDialog(): LoadingDialog {
        return dialog
    }

    private fun initCrashlyticsKeys() {
        // Calling toString on a nullable value yields "null" when no user details are stored, so
        // that literal text becomes the id, email and name.
        FirebaseCrashlytics.getInstance().setUserId(SharedPrefManager.getInstance().userDetails?.customerId.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("user_email", SharedPrefManager.getInstance().userDetails?.username.toString())
        FirebaseCrashlytics.getInstance().setCustomKey("user_name", SharedPrefManager.getInstance().userDetails?.firstName.toString())
    }
}
