/*
 * Shows a marketing notification passed in through launch. The NotificationData extra goes through
 * the factory into the view model. The view model's LiveData fields fill the banner, title and
 * body. Its state stream drives a loading dialog and an error toast. The collapsing app bar copies
 * the title into the toolbar once it is scrolled far enough.
 */
package au.com.dravalix.dravalix.ui.marketing

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.notification.NotificationData
import com.google.android.material.appbar.AppBarLayout
import kotlinx.android.synthetic.main.activity_marketing.*
import kotlin.math.abs

class MarketingMessageActivity : BaseActivity() {

    private lateinit var viewModel: MarketingMessageViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_marketing)
        setupActionBarWithBackButton(anim_toolbar)
        setupUI()
        setupViewModel()
    }

    private fun setupUI() {
        // The offset is 0 when the bar is fully expanded and grows negative as it collapses. For
        // example, -250 gives 250, which is above 200, so the toolbar shows tvText; -150 blanks
        // it. The menu is invalidated on every offset callback in both branches.
        app_bar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, offset ->
            if (abs(offset) > VERTICAL_OFFSET_LIMIT) {
                tvTitle.text = tvText.text
                invalidateOptionsMenu()
            } else {
                tvTitle.text = ""
                invalidateOptionsMenu()
            }
        })
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
                this,
                MarketingMessageVMFactory(
                        SharedPrefManager.instance,
                        intent.getParcelableExtra(EXTRA_NOTIF_DATA)
                )
        ).get(MarketingMessageViewModel::class.java)

        with(viewModel) {
            // Each observer is tied to this activity's lifecycle. LiveData replays the latest
            // value, so values set in the view model's init still reach these observers.
            marketingMessageState.observe(this@MarketingMessageActivity, Observer { renderUiState(it) })
            bannerImage.observe(this@MarketingMessageActivity, Observer {
                ivBackdrop.loadImgUrl(it, R.drawable.bg_marketing)
            })
            title.observe(this@MarketingMessageActivity, Observer { tvText.text = it })
            messageBody.observe(this@MarketingMessageActivity, Observer { tvContent.text = it })
        }
    }

    private fun renderUiState(uiState: MarketingMessageState) {
        // Every state passes through handleLoading first, so the dialog is dismissed before an
        // error toast appears.
        handleLoading(uiState)

        when (uiState) {
            is MarketingMessageState.Error -> showQuickToast(uiState.error)
        }
    }

    private fun handleLoading(uiState: MarketingMessageState) {
        // Only Loading shows the dialog; Default and Error both dismiss it.
        if (uiState == MarketingMessageState.Loading) {
            dialog.startLoadingDialog()
        } else {
            dialog.dismissDialog()
        }
    }

    companion object {

        private const val EXTRA_NOTIF_DATA = "extra_notif_data"

        // App bar scroll offset after which the title is shown in the toolbar
        private const val VERTICAL_OFFSET_LIMIT = 200

        /**
         * This is the only entry shown that supplies EXTRA_NOTIF_DATA.
         */
        fun launch(activity: Activity, notificationData: NotificationData) {
            val intent = Intent(activity, MarketingMessageActivity::class.java).apply {
                putExtra(EXTRA_NOTIF_DATA, notificationData)
            }
            activity.startActivity(intent)
        }
    }
}
