/*
 * Shows a payment confirmation from strings passed in the launch intent. launch puts the title,
 * body and surcharge into extras, and onCreate reads them back, keeping the layout's own text
 * where the title or body is absent. Both Done and back go through gotoHomeAndClearTop instead of
 * returning to the previous screen.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay.success

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hide

/**
 * Confirms a repayment made from the Repay tab: shows the title and body the API returned and,
 * for card payments, the surcharge line. "Done" goes back to a freshly loaded home screen.
 */
class PaymentSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_success)

        intent.getStringExtra(EXTRA_TITLE)?.let {
            findViewById<AppCompatTextView>(R.id.tvTitle).text = it
        }
        intent.getStringExtra(EXTRA_BODY)?.let {
            findViewById<AppCompatTextView>(R.id.tvBody).text = it
        }
        val surcharge = intent.getStringExtra(EXTRA_SURCHARGE)
        val tvSurcharge = findViewById<AppCompatTextView>(R.id.tvSurcharge)
        // A null, empty or blank surcharge hides the line; for example, "" hides it.
        if (surcharge.isNullOrBlank()) tvSurcharge.hide() else tvSurcharge.text = surcharge

        findViewById<AppCompatButton>(R.id.btnDone).setOnClickListener { gotoHomeAndClearTop() }
    }

    /**
     * Back skips super and goes home the same way as Done.
     */
    override fun onBackPressed() {
        gotoHomeAndClearTop()
    }

    companion object {
        /**
         * launch and onCreate must use these same keys for the extras to be found.
         */
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_BODY = "extra_body"
        private const val EXTRA_SURCHARGE = "extra_surcharge"

        /**
         * title and body may be null, and the layout text is then kept. surcharge cannot be null
         * here but may be blank, which hides its line.
         */
        fun launch(activity: Activity, title: String?, body: String?, surcharge: String) {
            val intent = Intent(activity, PaymentSuccessActivity::class.java)
            intent.putExtra(EXTRA_TITLE, title)
            intent.putExtra(EXTRA_BODY, body)
            intent.putExtra(EXTRA_SURCHARGE, surcharge)
            activity.startActivity(intent)
        }
    }
}
