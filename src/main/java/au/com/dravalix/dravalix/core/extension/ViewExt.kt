/*
 * Extension functions for Android views: visibility changes, TextInputLayout error states,
 * compound drawables, margins, text spans, ViewPager paging, Glide image loading, seek bar
 * positions and input filtering. Most calls act only on their receiver and keep no state.
 * setNoDoubleClickListener is the exception: each listener keeps its own last-click time. Some
 * functions build on others: the page moves are guarded by canGoNext and canGoPrev,
 * marginLayoutParams wraps getMarginLayoutParams, and addDecimalLimiter runs decimalLimiter after
 * every edit, writing back only when the result differs.
 */
package au.com.dravalix.dravalix.core.extension

import android.content.Context
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import au.com.dravalix.dravalix.R

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.textfield.TextInputLayout

/**
 * Turns error display off and drops the message; the two setters below call this when given null.
 */
fun TextInputLayout.clearError() {
    isErrorEnabled = false
    error = null
}

fun TextInputLayout.setFieldError(context: Context, errorResource: Int? = null) {
    if (errorResource == null) clearError() else error = context.getString(errorResource)
}

fun TextInputLayout.setFieldErrorText(context: Context, errorText: String? = null) {
    if (errorText == null) clearError() else error = errorText
}

/**
 * setEnabled restores alpha to 1 rather than to whatever alpha the view had before this call.
 */
fun View.setDisabled(opacity: Float = 0.3f) {
    isEnabled = false
    alpha = opacity
}

fun View.setEnabled() {
    isEnabled = true
    alpha = 1f
}

/**
 * Visibility is written only when it differs, and the view is returned so calls can be chained.
 */
fun View.show(): View {
    if (visibility != VISIBLE)
        visibility = VISIBLE
    return this
}

fun View.hide(): View {
    if (visibility != INVISIBLE)
        visibility = INVISIBLE
    return this
}

fun View.remove(): View {
    if (visibility != GONE)
        visibility = GONE
    return this
}

/**
 * Only VISIBLE becomes INVISIBLE; a GONE or INVISIBLE view becomes VISIBLE, and the toggle never
 * produces GONE.
 */
fun View.toggleVisibility(): View {
    visibility = if (visibility == VISIBLE) INVISIBLE
    else VISIBLE
    return this
}

/**
 * A resource id of 0 means no drawable on that side, so each setter here also clears the other
 * three sides.
 */
fun TextView.hideDrawable() {
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
}

fun TextView.setDrawableLeft(@DrawableRes drawable: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)
}

fun TextView.setDrawableEnd(@DrawableRes drawable: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawable, 0)
}

fun TextView.setDrawableTop(@DrawableRes drawable: Int) {
    this.setCompoundDrawablesWithIntrinsicBounds(0, drawable, 0, 0)
}

/**
 * Throws if layoutParams is null or is not a MarginLayoutParams, which depends on the parent
 * layout.
 */
fun View.getMarginLayoutParams(): ViewGroup.MarginLayoutParams {
    return layoutParams as ViewGroup.MarginLayoutParams
}

/**
 * The property form of [getMarginLayoutParams].
 */
val View.marginLayoutParams: ViewGroup.MarginLayoutParams
    /**
     * The JvmName keeps this getter from clashing on the JVM with the getMarginLayoutParams
     * function, which has the same signature.
     */
    @JvmName("marginLayoutParamsOf") get() = getMarginLayoutParams()

/**
 * Converts dp to px like [px], in the call form `getPx(2)`.
 */
fun getPx(dp: Int): Int = dp.px

/**
 * linkText must occur in fullText; matching ignores case, and only the first occurrence becomes
 * the link.
 */
fun TextView.addClickableLink(fullText: String, linkText: String, callback: () -> Unit) {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) = callback()

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            // The link keeps the colour set by super but drops the underline.
            ds.isUnderlineText = false
        }
    }

    val startIndexOfLink = fullText.indexOf(linkText, 0, true)
    val spannableString = SpannableString(fullText)
    spannableString.setSpan(
        clickableSpan,
        startIndexOfLink,
        startIndexOfLink + linkText.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    text = spannableString
    // Without LinkMovementMethod the span would never receive touch events.
    movementMethod = LinkMovementMethod.getInstance()
}

fun TextView.setColor(textColor: Int) {
    this.setTextColor(context.getColorCompat(textColor))
}

fun TextView.addUnderLine() {
    // Underlines the whole current text, replacing it with a spannable copy.
    val mString = SpannableString(text)
    mString.setSpan(UnderlineSpan(), 0, mString.length, 0)
    text = mString
}

fun CheckBox.addClickableLink(fullText: String, linkText: String, callback: () -> Unit) {
    val clickableSpan = object : ClickableSpan() {
        override fun onClick(widget: View) {
            // Cancels the pending click, so tapping the link does not also toggle the checkbox.
            widget.cancelPendingInputEvents()
            callback()
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.isUnderlineText = false
        }
    }

    val startIndexOfLink = fullText.indexOf(linkText, 0, true)
    val spannableString = SpannableString(fullText)
    spannableString.setSpan(
        clickableSpan,
        startIndexOfLink,
        startIndexOfLink + linkText.length,
        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
    )
    text = spannableString
    movementMethod = LinkMovementMethod.getInstance()
}

fun View.addTopMargin(margin: Int) {
    // Sets the top margin rather than adding to it, and keeps the other three margins. Example: a
    // top margin of 8 with margin = 16 gives 16. Assigning layoutParams back makes the view lay
    // out again.
    val params: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(params.leftMargin, margin, params.rightMargin, params.bottomMargin)
    layoutParams = params
}

fun View.addBottomMargin(margin: Int) {
    val params: ViewGroup.MarginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams
    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, margin)
    layoutParams = params
}

fun EditText.limitLength(maxLength: Int) {
    // Appends to the existing filters. filterEmoji, by contrast, replaces them all.
    filters = filters.plus(InputFilter.LengthFilter(maxLength))
}

fun View.getScreenWidth(): Int {
    val size = Point()
    // The view must be attached to a window, since display is null otherwise.
    display.getSize(size)
    return size.x
}

fun TextView.setHtmlText(text: String) {
    // On API 24 and above, FROM_HTML_MODE_LEGACY matches the behaviour of the older
    // single-argument call.
    this.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
    } else {
        Html.fromHtml(text)
    }
}

/**
 * index is a position in the menu, not a menu item id.
 */
fun BottomNavigationView.disableMenuItem(index: Int) {
    menu.getItem(index).isEnabled = false
}

fun BottomNavigationView.setSelectedMenuItem(index: Int) {
    selectedItemId = menu.getItem(index).itemId
}

/**
 * A null adapter counts as zero pages. Example: currentItem 2 with 3 pages gives 3 < 3, which is
 * false.
 */
fun ViewPager.canGoNext(): Boolean = currentItem + 1 < ((adapter?.count) ?: 0)

/**
 * Checks only the lower bound; the adapter is not consulted.
 */
fun ViewPager.canGoPrev(): Boolean = currentItem - 1 >= 0

fun ViewPager.goToNextPage() {
    if (canGoNext()) currentItem += 1
}

fun ViewPager.goToPrevPage() {
    if (canGoPrev()) currentItem -= 1
}

fun AppCompatImageView.loadImgUrl(imgUrl: String, @DrawableRes placeholderImage: Int = R.color.gray) {
    // The default placeholder is a colour resource, shown while the image loads.
    Glide.with(context).load(imgUrl).placeholder(placeholderImage).into(this)
}

fun AppCompatImageView.loadImgUrlCallback(
        imgUrl: String,
        @DrawableRes placeholderImage: Int = R.color.gray,
        listener: RequestListener<Drawable>,
) {
    Glide.with(context)
        .load(imgUrl)
        .listener(listener)
        .placeholder(placeholderImage)
        .into(this)
}

fun AppCompatSeekBar.setMiddle() {
    // Integer division: a max of 5 gives progress 2.
    progress = max / 2
}

fun AppCompatSeekBar.setMax() {
    progress = max
}

fun AppCompatImageView.setColorTint(color: Int) {
    // SRC_IN replaces the image's colours with the tint while keeping its alpha; color is a
    // resource id passed through getColorCompat.
    setColorFilter(context.getColorCompat(color), PorterDuff.Mode.SRC_IN)
}

fun TextView.setDrawableColor(color: Int) {
    // Sides with no drawable are skipped; color is a resource id, resolved once per drawable.
    for (drawable in this.compoundDrawables) {
        drawable?.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, color),
                PorterDuff.Mode.SRC_IN
        )
    }
}

fun TextView.colorize(subStringToColorize: String, colorResId: Int) {
    val spannableString = SpannableString(text)

    // The match is case-sensitive and only the first occurrence is coloured; if there is no match,
    // the text is left unchanged.
    val startSpannedIndex = text.indexOf(subStringToColorize)
    val endSpannedIndex = startSpannedIndex + subStringToColorize.length
    val colorInt = ContextCompat.getColor(context, colorResId)

    if (startSpannedIndex != -1) {
        spannableString.setSpan(ForegroundColorSpan(colorInt), startSpannedIndex, endSpannedIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        setText(spannableString, TextView.BufferType.SPANNABLE)
    }
}

fun View.setNoDoubleClickListener(listener: View.OnClickListener, waitMillis: Long = 1000L) {
    // lastClickTime lives in this closure, so each listener has its own. It starts at 0, so the
    // first click always passes. The time is taken after the listener runs: with the default 1000,
    // a click at t+800 is ignored and one at t+1001 is handled.
    var lastClickTime = 0L
    setOnClickListener { v ->
        if (System.currentTimeMillis() > lastClickTime + waitMillis) {
            listener.onClick(v)
            lastClickTime = System.currentTimeMillis()
        }
    }
}

fun EditText.filterEmoji() {
    // Replaces any earlier filters, including those from limitLength. Every UTF-16 surrogate char
    // is dropped, which removes characters outside the Basic Multilingual Plane, most emoji among
    // them. The returned builder replaces the inserted text.
    filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
        val sb = StringBuilder()
        source.forEach {
            if (Character.getType(it) != Character.SURROGATE.toInt())
                sb.append(it)
        }
        return@InputFilter sb
    })
}

fun EditText.addDecimalLimiter(maxLimit: Int = 2) {
    this.addTextChangedListener(object : TextWatcher {

        override fun afterTextChanged(s: Editable?) {
            // Reads the field's current text instead of s.
            val originalString = this@addDecimalLimiter.text.toString()

            if (originalString.isEmpty())
                return

            val regexString = decimalLimiter(originalString, maxLimit)

            // setText fires afterTextChanged again, but that second pass yields the same string,
            // so there is no loop. The cursor is then moved to the end.
            if (regexString != originalString){
                this@addDecimalLimiter.setText(regexString)
                this@addDecimalLimiter.setSelection(text!!.length)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            // ignore...
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            // ignore
        }
    })
}

/**
 * The caller must pass a non-empty string, because string[0] is read. A leading dot gets a zero
 * prefixed, so ".5" becomes "0.5".
 */
fun EditText.decimalLimiter(string: String, limit: Int): String {
    var shadow: String

    if (string[0].equals('.')) {
        shadow = "0$string"
    } else {
        shadow = string
    }

    var dotOccurred = 0

    val iterator = shadow.length

    for (character: Char in shadow) {
        if (".".contains(character)) {
            dotOccurred++
        }
    }

    // With more than one dot, only the last character is removed. Example: "1.2." becomes "1.2".
    if (dotOccurred > 1) {
        return shadow.dropLast(1)
    }

    // Counts characters after the first dot; once the count exceeds limit, the prefix built so far
    // is returned. Example with limit 2: "3.456" returns "3.45".
    var digitsAfterZero = 0
    var stringReturn = ""

    var hasDotAppeared: Boolean = false

    for (i in 0 until iterator) {
        val char: Char = shadow[i]

        if (char.equals('.')
            || hasDotAppeared
        ) {
            if (char.equals('.')) {
                hasDotAppeared = true
            } else {
                digitsAfterZero++

                if (digitsAfterZero > limit) {
                    return stringReturn
                }
            }
        }

        stringReturn += char.toString()
    }

    return stringReturn
}
