/*
 * Fragment shortcuts that forward to the Context extensions, doing nothing or returning null when
 * the fragment has no view or context.
 */
package au.com.dravalix.dravalix.core.extension

import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.fragment.app.Fragment

fun Fragment.hideKeyboard() {
    view?.let { view ->
        activity?.hideKeyboard(view)
    }
}


fun Fragment.getDrawableCompat(@DrawableRes drawableResId: Int): Drawable? {
    return context?.getDrawableCompat(drawableResId)
}

fun Fragment.getColorCompat(color:Int):Int? = context?.getColorCompat(color)
