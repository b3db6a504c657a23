/*
 * Shows a breakdown of an owed balance in a dialog that closes from its close icon. onCreate
 * inflates the layout, styles the window, wires the close icon and then fills the text views, so
 * setupText runs only after setContentView has created the views it writes to. The headline total
 * comes from the separate balanceAmount string, while each line item comes from the BalanceOwing
 * model.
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

class BalanceOwingDialog(context: Context, private val balanceAmount: String? = null, private val balanceOwing: BalanceOwing? = null, private val productType: ProductType?) : AlertDialog(context), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_balance_owing)
        val window = window
        if (window != null) {
            // The animation and transparent background are applied only when the dialog has a
            // window; the transparent background lets the layout's own shape show instead of the
            // default dialog frame.
            window.attributes.windowAnimations = R.style.DialogAnimation
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Tapping outside the dialog does not close it.
        setCanceledOnTouchOutside(false)
        ivClose.setOnClickListener(this)
        setupText()
    }

    private fun setupText() {
        // FREESTYLE keeps the layout's default labels and shows the account fee in the third row.
        // Any other product type, including null, relabels the first row as principal and the
        // third as establishment fee. If balanceOwing is null, neither branch sets any text.
        if (productType == ProductType.FREESTYLE) {
            balanceOwing?.run {
                tvBalanceOwing.text = context.getString(R.string.balance_owing_amount, balanceAmount)
                tvWithdrawal.text = remainingPrincipalDisplayAmount
                tvInterest.text = remainingInterestDisplayAmount
                tvAccountFees.text = accountDisplayAmount
                tvOtherCharges.text = remainingOtherFeeDisplayAmount
            }
        } else {
            balanceOwing?.run {
                tvBalanceOwing.text = context.getString(R.string.balance_owing_amount, balanceAmount)
                tvWithdrawalLabel.text = context.getString(R.string.principal)
                tvWithdrawal.text = remainingPrincipalDisplayAmount
                tvInterest.text = remainingInterestDisplayAmount
                tvAccountFeesLabel.text = context.getString(R.string.establishment_fee_label)
                tvAccountFees.text = remainingEstablishmentFeeDisplayAmount
                tvOtherCharges.text = remainingOtherFeeDisplayAmount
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
