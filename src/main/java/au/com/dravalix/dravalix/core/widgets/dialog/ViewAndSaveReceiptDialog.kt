package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import au.com.dravalix.dravalix.R

/**
 * Tells the user how to view and save a payment receipt. Close and okay dismiss it.
 */
class ViewAndSaveReceiptDialog(
    context: Context
) : GeneralDialog(
    context,
    context.getString(R.string.view_and_save_receipt_title),
    context.getString(R.string.view_and_save_receipt_text)
)
