/*
 * Hosts a tabbed payment schedule screen. launch packs an application id, an optional arrears flag
 * and optional balance and cleared strings into the Intent, and onCreate reads them back. setupUi
 * hands these values to a PaymentsScheduleAdapter, which fills the view pager, and the tabs follow
 * its pages. When the arrears flag is true, setupUiArrears then recolours the status bar, toolbar
 * and tab indicator.
 */
package au.com.dravalix.dravalix.ui.payment_schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager

import androidx.core.content.ContextCompat

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.PaymentsScheduleAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton

import kotlinx.android.synthetic.main.activity_payment_schedule.*

class PaymentScheduleActivity : BaseActivity() {

    // These are the Intent extra keys; launch writes them and onCreate and setupUi read them, so
    // both sides must use the same constants.
    companion object {
        private const val EXTRA_APPLICATION = "extra_application_id"
        private const val EXTRA_IN_ARREARS = "extra_in_arrears"
        private const val EXTRA_BALANCE_OWING = "extra_balance_owing"
        private const val EXTRA_CLEARED = "extra_cleared"

        fun launch(
            context: Context, applicationId: String, inArrears: Boolean? = null,
            balanceOwing: String? = null, cleared: String? = null
        ) {
            context.startActivity(
                Intent(
                    context,
                    PaymentScheduleActivity::class.java
                ).apply {
                    putExtra(EXTRA_APPLICATION, applicationId)
                    putExtra(EXTRA_IN_ARREARS, inArrears)
                    putExtra(EXTRA_BALANCE_OWING, balanceOwing)
                    putExtra(EXTRA_CLEARED, cleared)
                })
        }
    }

    private var isArrears: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_payment_schedule)
        // A missing or null arrears extra reads as false, so isArrears is non-null from here on.
        isArrears = intent.getBooleanExtra(EXTRA_IN_ARREARS, false)
        setupUi()
        // Runs after setupUi so the arrears colours are applied to the toolbar and tabs once they
        // are set up.
        setupUiArrears()
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.payment_schedule)

        val applicationId = intent.getStringExtra(EXTRA_APPLICATION)
        val balanceOwing = intent.getStringExtra(EXTRA_BALANCE_OWING)
        val cleared = intent.getStringExtra(EXTRA_CLEARED)
        // The balance and cleared values are null when launch was called without them, and they go
        // to the adapter unchanged.
        val adapter = PaymentsScheduleAdapter(
            applicationId, balanceOwing, cleared, this, supportFragmentManager)
        view_pager.adapter = adapter
        tabs.setupWithViewPager(view_pager)

    }

    private fun setupUiArrears() {
        if (isArrears == true) {
            window.apply {
                // The window must draw system bar backgrounds for the statusBarColor set next to
                // take effect.
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@PaymentScheduleActivity,
                        R.color.darkerGray)
            }

            toolbar.setBackgroundColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkerGray
                )
            )
            tabs.setSelectedTabIndicatorColor(
                ContextCompat.getColor(
                    this,
                    R.color.darkerGray
                )
            )
        }
    }

}
