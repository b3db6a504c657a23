/*
 * Fills the shared yes/no layout from an optional special offer. The title, disclaimer and yes
 * label each come from the offer when present and from local strings otherwise. All three controls
 * dismiss the dialog and then report a boolean, with close counting as a refusal, so the caller
 * hears back once for whichever control is tapped.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.model.productanddoffers.SpecialOfferDetails

/**
 * Offers debt consolidation (the special offer's title, disclaimer and button text) to a personal
 * loan applicant. Both answers close it and reach onResult: true to take the offer.
 */
class OfferDebtConsolidationDialog(
    context: Context,
    private val specialOfferDetails: SpecialOfferDetails?,
    private val onResult: (Boolean) -> Unit
) : AlertDialog(context), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_different_bank_account)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // The back key still cancels the dialog, and that path calls no onResult, so the caller
        // can end up with no answer at all.
        setCanceledOnTouchOutside(false)
        // Each field falls back on its own, so an offer with a title but a null disclaimer mixes
        // the offer's title with the local text. A non-null empty string is shown as it is.
        findViewById<AppCompatTextView>(R.id.tvTitle).text = specialOfferDetails?.productTitle ?: context.getString(R.string.offer_debt_consolidation_title)
        findViewById<AppCompatTextView>(R.id.tvDescription).text = specialOfferDetails?.disclaimerMessage ?: context.getString(R.string.offer_debt_consolidation_text)
        findViewById<AppCompatButton>(R.id.btnYes).text = specialOfferDetails?.ctaButtonText ?: context.getString(R.string.yes_please)
        // The no label is always the local string; the offer cannot change it.
        findViewById<AppCompatButton>(R.id.btnNo).text = context.getString(R.string.no_thanks)
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnNo).setOnClickListener(this)
        findViewById<AppCompatButton>(R.id.btnYes).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivClose -> {
                dismiss()
                onResult(false)
            }
            R.id.btnNo -> {
                dismiss()
                onResult(false)
            }
            R.id.btnYes -> {
                dismiss()
                onResult(true)
            }
        }
    }
}
