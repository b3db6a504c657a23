package au.com.dravalix.dravalix.journey

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import au.com.dravalix.dravalix.core.notification.MMEFirebaseMessagingService
import au.com.dravalix.dravalix.testing.StandIns
import au.com.dravalix.dravalix.ui.splash.SplashActivity
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import java.io.File
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * The run command (see the README): starts the stand-ins, launches the launcher activity, takes the
 * steps a user takes (`-Djourney="tap Log in; type etEmail alex@example.com; ..."`), follows each
 * activity the app starts, prints what each screen shows and saves a screenshot of it into
 * `-Djourney.out` (default `target/journey`). Its name keeps it out of the test run.
 *
 * Steps, separated by `;` or new lines: `tap <view id or shown text>`, `type <view id> <text>`,
 * `back`, `wait <seconds>`, `push <title> | <body> | <data>` (a push message handed to the app's
 * messaging service as Firebase Messaging does; data is a JSON object of the message's data, a
 * value that is not a string sent as its JSON text), `notification` (taps the last notification
 * the app posted).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
class AppJourney {

    private val out = File(System.getProperty("journey.out", "target/journey")).apply { mkdirs() }
    private var shots = 0
    private val screens = mutableListOf<Activity>()
    private val screen: Activity get() = screens.last()

    companion object {
        @JvmStatic
        @BeforeClass
        fun startStandIns() = StandIns.start()
    }

    @Test
    fun run() {
        StandIns.remoteConfigFetchedRecently(ApplicationProvider.getApplicationContext())
        open(Robolectric.buildActivity(SplashActivity::class.java).setup().get())
        settle()
        System.getProperty("journey", "").split(';', '\n').map { it.trim() }.filter { it.isNotEmpty() }
            .forEach { step ->
                println("\n> $step")
                perform(step)
                settle()
            }
    }

    private fun perform(step: String) {
        val words = step.split(Regex("\\s+"), 3)
        when (words[0]) {
            "tap" -> find(step.substringAfter(' ').trim())?.performClick() ?: println("  (nothing to tap)")
            "type" -> (find(words[1]) as? EditText)?.setText(words.getOrElse(2) { "" }) ?: println("  (no field)")
            "back" -> screen.onBackPressed()
            "wait" -> repeat((words[1].toDouble() * 10).toInt()) { idle(); Thread.sleep(100) }
            "push" -> push(step.substringAfter(' ').split('|').map { it.trim() })
            "notification" -> lastNotification()?.contentIntent?.send() ?: println("  (no notification)")
            else -> println("  (unknown step)")
        }
    }

    /** Runs the main looper while the app works (network answers come back on it), then shows what is new. */
    private fun settle() {
        repeat(30) { idle(); Thread.sleep(50) }
        var next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        while (next != null) {
            val name = next.component?.className
            val cls = name?.let { runCatching { Class.forName(it) }.getOrNull() }
            if (cls != null && Activity::class.java.isAssignableFrom(cls)) {
                @Suppress("UNCHECKED_CAST")
                open(Robolectric.buildActivity(cls as Class<Activity>, next).setup().get())
                repeat(30) { idle(); Thread.sleep(50) }
            } else {
                println("\n== the app leaves for: ${next.action ?: ""} ${next.dataString ?: name ?: ""}")
            }
            next = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>()).nextStartedActivity
        }
        // a finished screen gives way to the one below it
        screens.removeAll { it.isFinishing && screens.size > 1 }
        ShadowToast.getTextOfLatestToast()?.let { println("  toast: $it"); ShadowToast.reset() }
        val dialog: Dialog? = ShadowDialog.getLatestDialog()
        if (dialog != null && dialog.isShowing && dialog.window != null) {
            print("dialog", dialog.window!!.decorView)
        } else {
            print(screen.javaClass.simpleName, screen.window.decorView)
        }
    }

    private fun open(activity: Activity) {
        screens += activity
    }

    /** Lets 50 ms of the device's time pass (delayed work comes due) and runs what is due. */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** A view of the shown dialog or screen, by id name or by the text it shows. */
    private fun find(key: String): View? {
        val root = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView ?: screen.window.decorView
        val id = screen.resources.getIdentifier(key, "id", screen.packageName)
        if (id != 0) root.findViewById<View>(id)?.let { return it }
        return views(root).firstOrNull { it is TextView && it.isShown && it.text.toString().equals(key, true) }
            ?.let { clickable(it) }
    }

    private fun clickable(view: View): View {
        var v: View = view
        while (!v.isClickable && v.parent is View) v = v.parent as View
        return if (v.isClickable) v else view
    }

    private fun views(v: View): List<View> =
        listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { views(v.getChildAt(it)) } else emptyList()

    private fun print(title: String, root: View) {
        println("\n== ${++shots}. $title")
        views(root).filter { it.isShown && it is TextView }.map { it as TextView }.forEach {
            val text = it.text?.toString()?.trim().orEmpty()
            val name = if (it.id == View.NO_ID) "" else runCatching { it.resources.getResourceEntryName(it.id) }.getOrDefault("")
            when {
                it is EditText -> println("  [$name: ${text.ifEmpty { it.hint ?: "" }}]")
                text.isNotEmpty() -> println("  ${if (it.isClickable) "($text)" else text}")
            }
        }
        root.measure(
            View.MeasureSpec.makeMeasureSpec(root.width.coerceAtLeast(360), View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(root.height.coerceAtLeast(720), View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, root.measuredWidth, root.measuredHeight)
        val bitmap = Bitmap.createBitmap(root.measuredWidth, root.measuredHeight, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File(out, "%02d-%s.png".format(shots, title))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  screenshot: ${file.path}")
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

    private fun lastNotification(): Notification? = shadowOf(
        ApplicationProvider.getApplicationContext<Application>().getSystemService(NotificationManager::class.java)
    ).allNotifications.lastOrNull()
}
