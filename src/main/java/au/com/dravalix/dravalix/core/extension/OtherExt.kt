package au.com.dravalix.dravalix.core.extension

import android.content.res.Resources
import android.location.Address
import android.location.Geocoder
import android.view.MenuItem
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import au.com.dravalix.dravalix.core.model.Address as ParsedAddress
import com.google.android.gms.maps.model.LatLng
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Converts px to dp and truncates. For example, 30 px at density 2.0 gives 15.
 */
val Int.dp: Int get() = (this / Resources.getSystem().displayMetrics.density).toInt()


/**
 * Truncates. For example, 15 dp at density 2.0 gives 30 px.
 */
val Int.px: Int get() = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * The call form of [px]: `2.getPx()`. Its JVM name differs because [px] compiles to getPx.
 */
@JvmName("getPxOf")
fun Int.getPx(): Int = px


fun FragmentManager.doTransaction(func: FragmentTransaction.() -> Unit) {
    beginTransaction().apply {
        // commit() runs after func, so func must not commit itself; a second commit throws.
        func()
    }.commit()
}

/**
 * The fragment added with its class's simple name as tag, e.g. "PerksFragment", or null when none
 * is.
 */
inline fun <reified T : Fragment> FragmentManager.findFragmentByClassTag(): T? =
    findFragmentByTag(T::class.java.simpleName) as? T

/**
 * Reverse-geocodes the first address at latLng on the io scheduler, off the main thread, and on the
 * main thread fills [address]'s postcode, street and city from it: the locality, else the
 * sub-admin area, else an empty city. With no address found it completes and [address] is left as
 * it was; an error also arrives on the main thread.
 */
fun Geocoder.fillAddressAt(latLng: LatLng, address: ParsedAddress): Completable =
    Maybe.fromCallable<Address> { getFromLocation(latLng.latitude, latLng.longitude, 1)?.firstOrNull() }
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doOnSuccess { found ->
            address.postalCode = found.postalCode
            address.addressLine3 = found.thoroughfare
            address.city = when {
                !found.locality.isNullOrBlank() -> found.locality
                !found.subAdminArea.isNullOrBlank() -> found.subAdminArea
                else -> ""
            }
        }
        .ignoreElement()

fun MenuItem.applyIconTint(@ColorInt color: Int) {
    icon?.let {
        DrawableCompat.wrap(it).apply {
            it.mutate()
            DrawableCompat.setTint(this, color)
        }
        icon = it
    }
}
