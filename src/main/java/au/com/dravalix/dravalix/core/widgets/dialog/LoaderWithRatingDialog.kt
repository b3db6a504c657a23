package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R

/**
 * Blocking loader shown while an application is assessed, with the app's Google rating (as given
 * by the server) underneath.
 */
class LoaderWithRatingDialog(
    context: Context,
    private val googleRating: String?
) : Dialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loader_with_rating)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatTextView>(R.id.tvRating).text =
            context.getString(R.string.google_rating, googleRating.orEmpty())
    }
}
