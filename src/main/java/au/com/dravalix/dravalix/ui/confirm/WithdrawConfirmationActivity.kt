/*
 * Shows a confirmation screen after a withdrawal, built from the amount, bank account and date
 * that launch puts in the intent. onCreate reads those extras, formats them through showData and
 * plays an animation. Back presses are ignored, so the user leaves by tapping the root layout.
 * Every time the screen finishes, it starts the rating feedback service for a successful
 * withdrawal.
 */
package au.com.dravalix.dravalix.ui.confirm

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.helper.TextHelper
import au.com.dravalix.dravalix.core.rating_feedback.RatingFeedbackHelperService
import au.com.dravalix.dravalix.ui.rating_feedback.RatingFeedbackEventType
import kotlinx.android.synthetic.main.activity_withdraw_confirmation.*

class WithdrawConfirmationActivity : BaseActivity() {

    companion object {
        private const val EXTRA_WITHDRAW_AMOUNT = "extra_withdraw_amount"
        private const val EXTRA_BANK_ACCOUNT = "extra_bank_account"
        private const val EXTRA_DATE = "extra_date"
        private const val ACCOUNT_LAST_DIGITS = 4

        /**
         * The extra keys must match the ones read in onCreate. The amount is stored as a Double so
         * that getDoubleExtra can read it back.
         */
        fun launch(activity: Activity, amount: Double, bankAccount: String, date: String) {
            activity.startActivity(Intent(activity, WithdrawConfirmationActivity::class.java).apply {
                putExtra(EXTRA_WITHDRAW_AMOUNT, amount)
                putExtra(EXTRA_BANK_ACCOUNT, bankAccount)
                putExtra(EXTRA_DATE, date)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_withdraw_confirmation)

        // If the amount extra is missing, this falls back to 0.0 and the screen still shows a
        // formatted value instead of failing.
        val amount = intent.getDoubleExtra(EXTRA_WITHDRAW_AMOUNT, 0.0)
        val bankAccount = intent.getStringExtra(EXTRA_BANK_ACCOUNT)
        val date = intent.getStringExtra(EXTRA_DATE)
        showData(amount, bankAccount, date)

        root.setOnClickListener { gotoHomeAndClearTop() }

        showAnimation()
    }

    override fun onBackPressed() {
        // back press is not allowed. User should tap to proceed.
    }

    private fun showAnimation() {
        ivImage.setAnimation(R.raw.sent)
        ivImage.playAnimation()
    }

    private fun showData(amount: Double, bankAccount: String?, date: String?) {
        val amountText = TextHelper.convertToDisplayFormat(amount)
        tvWithdrawAmount.text = amountText
        if (bankAccount != null) {
            // Only the last four characters are shown, so "12345678" becomes "5678". A shorter
            // string is shown whole, and a null account leaves the layout's default text in place.
            tvAccountNumber.text = getString(R.string.account_ending_in, bankAccount.takeLast(ACCOUNT_LAST_DIGITS))
        }
        tvDate.text = date
    }

    override fun finish() {
        // This runs on every path that finishes the screen, so each exit reports the
        // withdrawal-success event.
        super.finish()
        RatingFeedbackHelperService.start(this, RatingFeedbackEventType.WITHDRAWAL_SUCCESS)
    }

}
