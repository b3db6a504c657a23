package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import au.com.dravalix.dravalix.R

/**
 * Tells the user the app won't run on a rooted device. The splash screen finishes when it is
 * dismissed.
 */
class ShowRootedDialog(
    context: Context
) : GeneralDialog(
    context,
    context.getString(R.string.rooted_device_title),
    context.getString(R.string.rooted_device_text)
)
