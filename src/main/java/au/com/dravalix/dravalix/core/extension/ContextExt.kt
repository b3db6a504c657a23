/*
 * Context extensions for hiding the keyboard for a given view, fetching colours and drawables
 * through ContextCompat, tinting a drawable dark gray, showing toasts, inflating layouts and
 * formatting a dollar amount. The @JvmName top-level functions give non-receiver call forms that
 * delegate to the receiver versions.
 */
package au.com.dravalix.dravalix.core.extension

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import au.com.dravalix.dravalix.R
import java.text.DecimalFormat

/**
 * Takes the window token from the given view rather than from the focused one.
 */
fun Context.hideKeyboard(view: View) {
    val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE)
    inputMethodManager as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(view.windowToken, 0)
}


fun Context.getDrawableCompat(@DrawableRes drawableResId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableResId)
}

fun Context.getColorCompat(color: Int): Int {
    return ContextCompat.getColor(this, color)
}

/**
 * The non-receiver forms of [Context.getColorCompat] and [Context.getDrawableCompat].
 */
@JvmName("getColorCompatOf")
fun getColorCompat(context: Context, color: Int): Int = context.getColorCompat(color)

@JvmName("getDrawableCompatOf")
fun getDrawableCompat(context: Context, @DrawableRes drawableResId: Int): Drawable? =
    context.getDrawableCompat(drawableResId)

/**
 * mutate() comes first so the tint does not leak into other drawables sharing this resource's
 * state.
 */
fun Context.getDarkDrawableCompat(drawableResId: Int): Drawable? {
    return ContextCompat.getDrawable(this, drawableResId)?.apply {
        mutate()
        setTint(getColorCompat(R.color.darkGray))
    }
}

fun Context.showQuickToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
}

fun Context.showToast(message: CharSequence) {
    Toast.makeText(this, message, Toast.LENGTH_LONG).show()
}

/**
 * With the defaults the view is returned unattached. A parent with attachToRoot false still lets
 * its layout params apply.
 */
fun Context.inflateLayout(layoutId: Int, parent: ViewGroup? = null, attachToRoot:Boolean = false): View= LayoutInflater.from(this).inflate(layoutId,parent,attachToRoot)

/**
 * Groups digits for the default locale, e.g. 1234567 becomes 1,234,567 in an English locale,
 * before inserting it into dollar_amount_no_space.
 */
fun Context.getNumericFormat(amount:Int):String{
    return getString(R.string.dollar_amount_no_space,DecimalFormat.getInstance().format(amount))
}
