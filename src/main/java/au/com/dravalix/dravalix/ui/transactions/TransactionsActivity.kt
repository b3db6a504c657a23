/*
 * Shows an application's transactions as tabbed pages. launch packs the application id and two
 * optional strings into the intent. onCreate inflates the layout, reads those extras back into a
 * TransactionsAdapter on a ViewPager linked to tabs, may open a receipt dialog, and records an
 * analytics view event.
 */
package au.com.dravalix.dravalix.ui.transactions

import android.content.Context
import android.content.Intent
import android.os.Bundle

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.TransactionsAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.widgets.dialog.ViewAndSaveReceiptDialog

import kotlinx.android.synthetic.main.activity_payment_schedule.*

class TransactionsActivity : BaseActivity() {

    companion object {
        private const val EXTRA_APPLICATION = "extra_application_id"
        private const val EXTRA_BALANCE_OWING = "extra_balance_owing"
        private const val EXTRA_CLEARED = "extra_cleared"

        /**
         * Start this screen through launch so the extras use the keys above; balanceOwing and
         * cleared default to null, and a null extra reads back as null in setupUi.
         */
        fun launch(
            context: Context,
            applicationId: String,
            balanceOwing: String? = null,
            cleared: String? = null
        ) {
            val intent = Intent(context, TransactionsActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION, applicationId)
            intent.putExtra(EXTRA_BALANCE_OWING, balanceOwing)
            intent.putExtra(EXTRA_CLEARED, cleared)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupUi, since the synthetic view references used there are looked up in
        // this inflated layout.
        setContentView(R.layout.activity_payment_schedule)

        setupUi()
        showSaveViewReceiptDialog()
        // Tracked on every onCreate, so a recreated activity records the view again.
        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.FreestyleDetailTransactionsView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.transactions)

        val applicationId = intent.getStringExtra(EXTRA_APPLICATION)
        val balanceOwing = intent.getStringExtra(EXTRA_BALANCE_OWING)
        val cleared = intent.getStringExtra(EXTRA_CLEARED)
        view_pager.adapter = TransactionsAdapter(
            applicationId,
            balanceOwing,
            cleared,
            this,
            supportFragmentManager
        )
        // Called after the adapter is set so the tabs are built from its pages.
        tabs.setupWithViewPager(view_pager)
    }

    private fun showSaveViewReceiptDialog() {
        // The dialog shows only while the shared preference reports it unseen, and this check runs
        // again on each onCreate.
        if (!SharedPrefManager.getInstance().hasSeenViewSaveReceipt()) {
            ViewAndSaveReceiptDialog(this).show()
        }
    }
}
