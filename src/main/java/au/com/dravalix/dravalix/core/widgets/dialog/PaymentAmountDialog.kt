/*
 * Collects a repayment amount, shows the optional maximum in the description and validates when
 * confirm is pressed. On failure it writes the reason into the error label. Only a valid amount
 * reaches the listener, and confirm never dismisses the dialog.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.addDecimalLimiter
import au.com.dravalix.dravalix.core.helper.TextHelper

/**
 * Asks for a repayment amount, more than zero and at most maxAmount (when given). A valid amount
 * goes to the listener, which dismisses the dialog.
 */
class PaymentAmountDialog(
    context: Context,
    private val maxAmount: Double?,
    private val listener: OnAmountConfirmListener?
) : AlertDialog(context) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_payment_amount)
        window?.let {
            it.attributes.windowAnimations = R.style.DialogAnimation
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // lets the soft keyboard open for the amount field
            it.clearFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
            )
        }
        setCanceledOnTouchOutside(false)
        findViewById<AppCompatEditText>(R.id.value_et).addDecimalLimiter(2)
        // Without a maximum, the layout's default description stays and no upper bound is checked
        // in confirm.
        maxAmount?.let {
            findViewById<AppCompatTextView>(R.id.tvDescription).text = context.getString(
                R.string.payment_amount_max, TextHelper.convertToDisplayFormat(it)
            )
        }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener { dismiss() }
        findViewById<AppCompatButton>(R.id.btnConfirm).setOnClickListener { confirm() }
    }

    private fun confirm() {
        // Text that is not a number parses to null and is rejected in the first branch; for
        // example, "12.5" gives 12.5 and "abc" gives null.
        val amount = findViewById<AppCompatEditText>(R.id.value_et).text.toString().toDoubleOrNull()
        val error = findViewById<AppCompatTextView>(R.id.error_tv)
        when {
            // Zero and negative values fail here too, so 0.00 is refused even when there is no
            // maximum.
            amount == null || amount <= 0.0 ->
                error.text = context.getString(R.string.payment_amount_invalid)
            // The maximum is inclusive: with maxAmount 100.0, an amount of 100.0 passes and 100.01
            // fails.
            maxAmount != null && amount > maxAmount ->
                error.text = context.getString(
                    R.string.payment_amount_too_high, TextHelper.convertToDisplayFormat(maxAmount)
                )
            else -> {
                // Clears any earlier error before passing the amount on, because the dialog stays
                // open after a valid confirm.
                error.text = ""
                listener?.onAmountConfirm(amount)
            }
        }
    }
}
