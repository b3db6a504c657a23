package au.com.dravalix.dravalix.testing

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.DatePicker
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import au.com.dravalix.dravalix.core.notification.MMEFirebaseMessagingService
import au.com.dravalix.dravalix.ui.splash.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import io.reactivex.Scheduler
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import java.io.File
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWindowManagerImpl

/**
 * The phone around the app, for the run command and the tests: it plays the host (Android starts,
 * pauses, resumes and finishes the screens and hands results back; a phone app takes the numbers
 * the app dials; Firebase Messaging hands the app its push token; Rx's timers follow the device's
 * clock) and the user, who takes steps such as `tap Log in; type etEmail alex@example.com` (see
 * [step]). After each step it lets the app work until it is idle and prints what the front screen
 * or dialog shows; with [shots] it also saves a screenshot of it there.
 */
class Phone(private val shots: File? = null) {

    companion object {
        /** A day as `pick` takes it in a date picker. */
        private val DAY = DateTimeFormatter.ofPattern("dd/MM/yyyy")

        /** A week from today as `pick` takes it in a date picker: a next pay date the income screens accept. */
        fun nextWeek(): String = LocalDate.now().plusDays(7).format(DAY)
    }

    /** A screen on the back stack; only the front one is resumed, those below it are stopped. */
    private class Screen(val controller: ActivityController<Activity>, var resumed: Boolean = true)

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val stack = mutableListOf<Screen>()
    private val clock = TestScheduler()
    /** Rx's background work not yet done, with when each was handed over (one never run is let go after 10 s). */
    private val work = ConcurrentHashMap<Any, Long>()

    /** A background scheduler whose work is counted in [work]. */
    private inner class Counted(private val scheduler: Scheduler) : Scheduler() {
        override fun createWorker(): Worker = scheduler.createWorker().let { worker ->
            object : Worker() {
                override fun schedule(task: Runnable, delay: Long, unit: TimeUnit): Disposable {
                    val key = Any().also { work[it] = System.nanoTime() }
                    return worker.schedule({ try { task.run() } finally { work.remove(key) } }, delay, unit)
                }
                override fun dispose() = worker.dispose()
                override fun isDisposed() = worker.isDisposed
            }
        }
    }
    private var shown = 0

    /** The last message that the app toasted. */
    var toast: String? = null
        private set

    /** The front screen. */
    val screen: Activity get() = stack.last().controller.get()

    /** Switches the phone on and opens the app from the launcher. */
    fun start(): Phone {
        if (System.getProperty(StandIns.ROOTED_PROPERTY).toBoolean()) ShadowBuild.setTags("test-keys")
        // the phone app, which dials a number it is handed
        val dialer = ComponentName("com.android.dialer", "com.android.dialer.DialtactsActivity")
        shadowOf(app.packageManager).addActivityIfNotPresent(dialer)
        shadowOf(app.packageManager).addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_DIAL).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("tel")
        })
        // no Play Store on this phone: its review service can't be bound
        shadowOf(app).declareActionUnbindable("com.google.android.finsky.BIND_IN_APP_REVIEW_SERVICE")
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        RxJavaPlugins.setIoSchedulerHandler { Counted(it) }
        RxJavaPlugins.setNewThreadSchedulerHandler { Counted(it) }
        clock.advanceTimeTo(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
        Robolectric.buildService(MMEFirebaseMessagingService::class.java).create().get().onNewToken("device-push-token")
        launch()
        return this
    }

    /** Logs in from the landing screen, as the seed's customer unless told otherwise, and closes the day's rating prompt. */
    fun logIn(email: String = "alex@example.com", passcode: String = "1234") =
        run("tap Log in; type etEmail $email; tap btnContinue; type pinEdit $passcode; tap Not now; tap ivClose")

    /** Takes the steps, separated by `;` or new lines, until the app closes its last screen. */
    fun run(steps: String): Phone {
        for (it in steps.split(';', '\n').map { it.trim() }.filter { it.isNotEmpty() }) {
            if (stack.isEmpty()) break
            println("\n> $it")
            step(it)
            settle()
        }
        return this
    }

    /**
     * One step: `tap <view id or shown text>`, `type <view id> <text>` (into the field or the field
     * inside the view), `slide <view id> [<percent>]` (a finger drags its thumb from the start to
     * that share of its length, all of it unless told), `code <view id>` (types the code the lender
     * stand-in last sent: emailed, or texted by a bank), `sms <view id>` (the code the card issuer last texted), `pick <shown text>` (a
     * row of the open dropdown or list
     * dialog, or a day dd/MM/yyyy in an open date picker), `back`, `turn` (the phone is rotated: the front screen is rebuilt), `wait <seconds>`, `relaunch` (the user opens the app again from the launcher),
     * `push <title> | <body> | <data>` (a push message handed to the app's messaging service as
     * Firebase Messaging does; data is a JSON object of the message's data, a value that is not a
     * string sent as its JSON text), `notification` (taps the last notification the app posted).
     */
    fun step(step: String) {
        val words = step.split(Regex("\\s+"), 3)
        val rest = step.substringAfter(' ', "").trim()
        when (words[0]) {
            "tap" -> await(rest)?.let { tap(it) } ?: println("  (nothing to tap)")
            "type" -> field(words[1])?.setText(words.getOrElse(2) { "" }) ?: println("  (no field)")
            "code" -> field(words[1])?.setText(StandIns.lender.lastCode()) ?: println("  (no field)")
            "slide" -> find(words[1])?.takeIf { it.isShown }?.let { slide(it, words.getOrElse(2) { "100" }.toFloat() / 100) }
                ?: println("  (nothing shown to slide)")
            "sms" -> field(words[1])?.setText(StandIns.cardIssuer.lastOtp()) ?: println("  (no field)")
            "pick" -> pick(rest)
            "back" -> dialog()?.onBackPressed() ?: screen.onBackPressed()
            "turn" -> stack.last().controller.recreate()
            "wait" -> repeat((words[1].toDouble() * 10).toInt()) { idle(100); Thread.sleep(2) }
            "relaunch" -> { while (stack.isNotEmpty()) close(stack.last()); launch() }
            "push" -> push(rest.split('|').map { it.trim() })
            "notification" -> lastNotification()?.contentIntent?.send() ?: println("  (no notification)")
            else -> println("  (unknown step)")
        }
    }

    /** The texts that the front dialog or screen shows. */
    fun texts(): List<String> = views(front()).filter { it is TextView && it.isShown }
        .map { (it as TextView).text.toString().trim() }.filter { it.isNotEmpty() }

    fun shows(text: String) = texts().any { it.contains(text) }

    private fun launch() {
        open(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setClass(app, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        // the launcher screen waits for the remote config, which Firebase reads on its own threads
        settle { stack.lastOrNull()?.controller?.get() !is SplashActivity }
    }

    /**
     * A finger's tap: the view is scrolled into sight first, the window sees a touch, and the
     * clickable view under the finger (the view, or the one around it) gets a press and a release
     * at the view's middle.
     */
    private fun tap(view: View) {
        if (!view.isShown || !view.isEnabled) return println("  (can't tap: ${if (view.isShown) "disabled" else "hidden"})")
        view.requestRectangleOnScreen(Rect(0, 0, view.width, view.height), true)
        idle(50)
        screen.onUserInteraction()
        val target = clickable(view)
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val origin = IntArray(2).also { target.getLocationInWindow(it) }
        val x = at[0] - origin[0] + view.width / 2f
        val y = at[1] - origin[1] + view.height / 2f
        val now = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            val event = MotionEvent.obtain(now, now, it, x, y, 0)
            target.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** Firebase Messaging hands a notification message that comes while the app runs to its service. */
    private fun push(parts: List<String>) {
        val bundle = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", parts[0])
            putString("gcm.n.body", parts.getOrElse(1) { "" })
            JsonParser.parseString(parts.getOrElse(2) { "" }.ifEmpty { "{}" }).asJsonObject.entrySet().forEach {
                putString(it.key, if (it.value.isJsonPrimitive) it.value.asString else it.value.toString())
            }
        }
        Robolectric.buildService(MMEFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(bundle))
        lastNotification()?.extras?.let {
            println("  notification: ${it.getCharSequence(Notification.EXTRA_TITLE)} | ${it.getCharSequence(Notification.EXTRA_TEXT)}")
        }
    }

    private fun lastNotification(): Notification? =
        shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications.lastOrNull()

    /**
     * A finger put down on the thumb at the left end (of the seek bar, where the view holds one),
     * drawn to [share] of its length and lifted, 50 ms a move.
     */
    private fun slide(target: View, share: Float) {
        val view = views(target).firstOrNull { it is SeekBar } ?: target
        val down = SystemClock.uptimeMillis()
        val y = view.height / 2f
        val start = if (view is SeekBar) view.paddingLeft.toFloat() else y
        val end = if (view is SeekBar) view.paddingLeft + (view.width - view.paddingLeft - view.paddingRight) * share else view.width * share
        fun touch(action: Int, x: Float) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            view.dispatchTouchEvent(event)
            event.recycle()
            idle(50)
        }
        touch(MotionEvent.ACTION_DOWN, start)
        for (i in 1..10) touch(MotionEvent.ACTION_MOVE, start + (end - start) * i / 10)
        touch(MotionEvent.ACTION_UP, end)
    }

    /** Picks the row showing [text] in the list of the front window that holds one (a dropdown or a list dialog), or a date as dd/MM/yyyy in an open date picker. */
    private fun pick(text: String) {
        val windows = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views
        // a day of an open date picker, as dd/MM/yyyy
        runCatching { LocalDate.parse(text, DAY) }.getOrNull()?.let { date ->
            windows.flatMap { views(it) }.filterIsInstance<DatePicker>().lastOrNull()?.let {
                val day = date.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
                if (day + 86_399_999 < it.minDate || day > it.maxDate) return println("  (the picker offers no such day)")
                return it.updateDate(date.year, date.monthValue - 1, date.dayOfMonth)
            }
        }
        for (root in windows.reversed().filter { it.isShown }) {
            for (list in views(root).filterIsInstance<AdapterView<*>>().filter { it.isShown }) {
                val position = (0 until list.count).firstOrNull { list.getItemAtPosition(it)?.toString()?.trim().equals(text, true) }
                    ?: (0 until list.childCount).firstOrNull { i -> views(list.getChildAt(i)).any { it is TextView && it.text.toString().trim().equals(text, true) } }
                        ?.let { it + list.firstVisiblePosition }
                if (position != null) {
                    list.performItemClick(list.getChildAt(position - list.firstVisiblePosition), position, list.getItemIdAtPosition(position))
                    return
                }
            }
        }
        println("  (no such row)")
    }

    /** Lets the app work until it is idle (and [until] holds): at least 1.5 s of device time, and longer while its background work runs. */
    private fun settle(until: () -> Boolean = { true }) {
        var quiet = 0
        val end = System.nanoTime() + 20_000_000_000
        while ((quiet < 30 || working() || !until()) && System.nanoTime() < end) {
            if (working()) {
                shadowOf(Looper.getMainLooper()).idle()
                quiet = 0
            } else {
                idle(50)
                quiet++
            }
            Thread.sleep(5)
            follow()
        }
        ShadowToast.getTextOfLatestToast()?.let { toast = it; println("  toast: $it"); ShadowToast.reset() }
        print()
    }

    /**
     * The view the user waits for before tapping it, up to 5 s (an image still loading on Glide's
     * threads), and then looks for in the lists, scrolling each from the top.
     */
    private fun await(key: String): View? {
        val end = System.nanoTime() + 5_000_000_000
        while (find(key) == null && System.nanoTime() < end) { idle(50); Thread.sleep(20); follow() }
        return find(key) ?: inList(key)
    }

    /** The n-th view of `<name>#<n>` among a list's rows, from the top: a list makes its rows only as they scroll into sight. */
    private fun inList(key: String): View? {
        val n = key.substringAfter('#', "1").toIntOrNull() ?: 1
        for (list in views(front()).filterIsInstance<RecyclerView>().filter { it.isShown }) {
            var seen = 0
            for (position in 0 until (list.adapter?.itemCount ?: 0)) {
                list.scrollToPosition(position)
                idle(50)
                val row = list.findViewHolderForAdapterPosition(position)?.itemView ?: continue
                findIn(row, key.substringBefore('#'))?.let { if (++seen == n) return it }
            }
        }
        return null
    }

    private fun working() = work.values.any { System.nanoTime() - it < 10_000_000_000 }

    /** Lets [millis] of the device's time pass: what comes due runs, on the main looper and on Rx's timers. */
    private fun idle(millis: Long) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))
        clock.advanceTimeTo(SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Opens each screen and runs each service that the app started, and gives each finished screen's place to the one below. */
    private fun follow() {
        var next = shadowOf(app).nextStartedActivity
        while (next != null) {
            open(next)
            next = shadowOf(app).nextStartedActivity
        }
        var service = shadowOf(app).nextStartedService
        while (service != null) {
            // only the app's own services run: another app's (Play's review service) isn't on this phone
            service.component?.takeIf { it.packageName == app.packageName }?.let {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildService(Class.forName(it.className) as Class<Service>, service).create().startCommand(0, 1)
            }
            service = shadowOf(app).nextStartedService
        }
        stack.lastOrNull { it.controller.get().isFinishing }?.let { finished ->
            val below = stack.getOrNull(stack.indexOf(finished) - 1)
            close(finished)
            if (below != null) {
                val activity = finished.controller.get()
                val result = shadowOf(activity)
                runCatching { shadowOf(below.controller.get()).receiveResult(activity.intent, result.resultCode, result.resultIntent) }
                if (stack.last() == below && !below.resumed) {
                    below.controller.restart().resume()
                    below.resumed = true
                }
            }
            follow()
        }
    }

    private fun open(intent: Intent) {
        val cls = intent.component?.className?.let { runCatching { Class.forName(it) }.getOrNull() }
        if (cls == null || !Activity::class.java.isAssignableFrom(cls)) {
            println("\n== the app leaves for: ${intent.action ?: ""} ${intent.dataString ?: intent.component?.className ?: ""}")
            return
        }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) while (stack.isNotEmpty()) close(stack.last())
        val existing = stack.indexOfLast { it.controller.get().javaClass == cls }
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 && existing >= 0) {
            while (stack.size > existing + 1) close(stack.last())
            if (intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0) {
                stack.last().controller.apply { if (!stack.last().resumed) restart() }.newIntent(intent).resume()
                stack.last().resumed = true
                return
            }
            close(stack.last())
        }
        val below = stack.lastOrNull()
        below?.takeIf { it.resumed }?.let { it.controller.pause(); it.resumed = false }
        @Suppress("UNCHECKED_CAST")
        stack += Screen(Robolectric.buildActivity(cls as Class<Activity>, intent).setup())
        below?.controller?.stop()
    }

    private fun close(screen: Screen) {
        if (screen.resumed) screen.controller.pause().stop()
        screen.controller.destroy()
        stack.remove(screen)
    }

    /** The dialog that the front screen shows, if any. */
    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()
        ?.takeIf { it.isShowing && it.window != null && activityOf(it.context).let { a -> a == null || a == screen } }

    private fun activityOf(context: Context?): Activity? = when (context) {
        is Activity -> context
        is ContextWrapper -> activityOf(context.baseContext)
        else -> null
    }

    private fun front(): View = dialog()?.window?.decorView ?: screen.window.decorView

    /**
     * A view of the front dialog or screen, by id name or by the text it shows (a field: its hint when empty); `<name>#<n>` is the
     * n-th of those (shown ones first), `<parent>/<name>` one inside another.
     */
    private fun find(key: String): View? = findIn(front(), key)
        ?: key.split('/').fold(front() as View?) { root, part -> root?.let { findIn(it, part) } }

    private fun findIn(root: View, key: String): View? {
        val name = key.substringBefore('#')
        val n = key.substringAfter('#', "1").toIntOrNull() ?: 1
        val id = screen.resources.getIdentifier(name, "id", screen.packageName)
        val byId = if (id == 0) emptyList() else views(root).filter { it.id == id }.sortedBy { !it.isShown }
        return byId.getOrNull(n - 1) ?: views(root)
            .filter { it is TextView && it.isShown && (it.text.ifEmpty { it.hint ?: "" }).toString().trim().equals(name, true) }
            .getOrNull(n - 1)?.let { clickable(it) }
    }

    private fun field(key: String): EditText? = find(key)?.let { v -> views(v).firstOrNull { it is EditText } as? EditText }

    private fun clickable(view: View): View {
        var v: View = view
        while (!v.isClickable && v.parent is View) v = v.parent as View
        return if (v.isClickable) v else view
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun print() {
        if (stack.isEmpty()) return println("\n== the app closed")
        val root = front()
        println("\n== ${++shown}. ${if (dialog() != null) "dialog" else screen.javaClass.simpleName}")
        views(root).filter { it.isShown && it is TextView }.map { it as TextView }.forEach {
            val text = it.text?.toString()?.trim().orEmpty()
            val name = if (it.id == View.NO_ID) "" else runCatching { it.resources.getResourceEntryName(it.id) }.getOrDefault("")
            when {
                it is EditText -> println("  [$name: ${text.ifEmpty { it.hint ?: "" }}]")
                it is CompoundButton -> println("  (${if (it.isChecked) "on" else "off"}: ${text.ifEmpty { name }})")
                text.isNotEmpty() -> println("  ${if (it.isClickable) "($text)" else text}")
            }
        }
        shots?.let { screenshot(root, File(it.apply { mkdirs() }, "%02d-%s.png".format(shown, if (dialog() != null) "dialog" else screen.javaClass.simpleName))) }
    }

    private fun screenshot(root: View, file: File) {
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(360), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(720), View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val bitmap = Bitmap.createBitmap(root.measuredWidth, root.measuredHeight, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.path}")
    }
}
