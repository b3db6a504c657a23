/*
 * Shows a how-it-works screen whose shop online text carries the account's cashBackPercentage.
 * onCreate sets a placeholder and starts the loading dialog, then subscribes to perksState before
 * asking for account info. When a RenderAccountInfo state arrives, renderUi fills in the value and
 * dismisses the dialog.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar

class HowItWorksActivity : BaseActivity() {

    private lateinit var viewModel: PerksViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_how_it_works)
        setTransparentStatusBar()
        setupUI()
        setupClicks()
        // This must run before the next line, because viewModel is lateinit and reading it any
        // earlier throws.
        setupViewModel()
        viewModel.getAccountInfo()
    }

    private fun setupUI() {
        // XX% becomes 0% here so that renderUi has a fixed token to swap for the real value.
        findViewById<AppCompatTextView>(R.id.shop_online_tv).text = findViewById<AppCompatTextView>(R.id.shop_online_tv).text.toString().replace("XX%","0%")
        dialog.startLoadingDialog()
    }

    private fun setupClicks() {
        findViewById<AppCompatImageButton>(R.id.close_bt).setOnClickListener { onBackPressed() }
    }

    private fun renderUi(state: PerksState?) {
        // Any other state, and null, leaves both the text and the loading dialog as they are.
        when (state) {
            is PerksState.RenderAccountInfo -> {
                val percentage = state.accountInfoResponse.cashBackPercentage
                findViewById<AppCompatTextView>(R.id.shop_online_tv).text = findViewById<AppCompatTextView>(R.id.shop_online_tv).text.toString().replace("0%",percentage.toString())
                dialog.dismissDialog()
            }
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, PerksVMFactory(application)).get(PerksViewModel::class.java)
        viewModel.perksState.observe(this) { renderUi(it) }
    }

}
