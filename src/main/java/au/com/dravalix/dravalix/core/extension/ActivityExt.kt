/*
 * Extension helpers for activities: hiding the soft keyboard, installing a Toolbar as the support
 * action bar, launching another activity by reified type, screen and density measurements, a
 * transparent status bar and reading the app's version name. Each wraps framework calls directly.
 * The action-bar helpers call setSupportActionBar before touching supportActionBar, so it is set
 * when they configure it.
 */
package au.com.dravalix.dravalix.core.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import au.com.dravalix.dravalix.R

/**
 * Does nothing when no view has focus, since the window token comes from the focused view.
 */
fun Activity.hideKeyboard() {
    if (this.currentFocus != null) {
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
        inputMethodManager as InputMethodManager
        inputMethodManager.hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
    }
}

/**
 * The non-receiver form of [Activity.hideKeyboard].
 */
@JvmName("hideKeyboardOf")
fun hideKeyboard(activity: Activity) = activity.hideKeyboard()



fun AppCompatActivity.setupActionBar(toolbar:Toolbar, action: ActionBar.() -> Unit) {
    this.setSupportActionBar(toolbar)
    this.supportActionBar?.apply(action)
}

/**
 * Hides the title and shows an up arrow, using the given drawable or R.drawable.ic_back when it is
 * null.
 */
fun AppCompatActivity.setupActionBarWithBackButton(toolbar: Toolbar, drawable: Drawable? = null) {
    setSupportActionBar(toolbar)
    supportActionBar?.apply {
        setDisplayShowTitleEnabled(false)
        setDisplayHomeAsUpEnabled(true)
        setDisplayShowHomeEnabled(true)
        setHomeAsUpIndicator(drawable ?: getDrawable(R.drawable.ic_back))
    }
}

/**
 * Launches T by explicit intent and then finishes this activity, so Back does not return to it.
 */
inline fun <reified T : Any> Activity.startActivityWithFinish(){
    val intent = Intent(this, T::class.java)
    startActivity(intent)
    finish()
}


inline fun <reified T : Any> Activity.startActivity(){
    val intent = Intent(this, T::class.java)
    startActivity(intent)
}


fun Activity.getScreenWidth():Int {
    val display = windowManager.defaultDisplay
    val size = Point()
    display.getSize(size)
    return size.x

}

/**
 * Uses the system display density and truncates toward zero, e.g. 3 dp at density 2.625 gives
 * 7.875, returned as 7.
 */
fun Activity.densityPixelToPixel(dp: Int): Int {
        return (dp * Resources.getSystem().displayMetrics.density).toInt()
}

/**
 * Lets content draw under the status bar and makes the bar itself transparent.
 */
@Suppress("DEPRECATION")
fun Activity.setTransparentStatusBar(){
    window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
    window.statusBarColor = Color.TRANSPARENT
}

fun AppCompatActivity.hideActionBarTitle() {
    supportActionBar?.setDisplayShowTitleEnabled(false)
}

fun Activity.getAppVersionName(): String? {
    return packageManager?.getPackageInfo(packageName, 0)?.versionName
}
