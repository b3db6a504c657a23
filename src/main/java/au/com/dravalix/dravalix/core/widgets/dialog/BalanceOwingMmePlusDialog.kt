/*
 * Shows the same balance breakdown as the standard balance owing dialog, reusing the
 * dialog_balance_owing layout, but it fills the rows only for FREESTYLE products. It inflates the
 * layout, styles the window, wires the close icon and then fills the text, so the views exist
 * before setupText writes to them.
 */
package au.com.dravalix.dravalix.core.widgets.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.BalanceOwing
import kotlinx.android.synthetic.main.dialog_balance_owing.*

class BalanceOwingMmePlusDialog(context: Context, private val balanceAmount: String? = null, private val balanceOwing: BalanceOwing? = null, private val productType: ProductType?) : AlertDialog(context), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_balance_owing)
        val window = window
        if (window != null) {
            window.attributes.windowAnimations = R.style.DialogAnimation
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        setCanceledOnTouchOutside(false)
        ivClose.setOnClickListener(this)
        setupText()
    }

    private fun setupText() {
        // For any other product type, or a null balanceOwing, no text is set and the layout's own
        // text stays visible. In the FREESTYLE case the last row shows the admin fee amount rather
        // than the other-fee amount.
        if (productType == ProductType.FREESTYLE) {
            balanceOwing?.run {
                tvBalanceOwing.text = context.getString(R.string.balance_owing_amount, balanceAmount)
                tvWithdrawal.text = remainingPrincipalDisplayAmount
                tvInterest.text = remainingInterestDisplayAmount
                tvAccountFees.text = accountDisplayAmount
                tvOtherCharges.text = remainingAdminFeeDisplayAmount
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            ivClose.id -> {
                dismiss()
            }
        }
    }
}
