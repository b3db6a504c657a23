/*
 * Shows a legal menu screen whose four rows each log an analytics event and open
 * WebRedirectActivity with a fixed link from UrlLinks. Callers start it through launch, which
 * stores an arrears flag in the intent. onCreate reads that flag back before setUpUi, so both the
 * grey arrears styling and the flag forwarded to each web page depend on it. Back navigation calls
 * outAnim after the default handling.
 */
package au.com.dravalix.dravalix.ui.legal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.core.content.ContextCompat
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.activity_legal.*

class LegalActivity : BaseActivity(), View.OnClickListener {

    // Holds the launch flag. It is non-null once onCreate has run, because the read uses false as
    // its default, and it is passed on unchanged to every web page this screen opens.
    private var isArrears: Boolean? = null

    companion object {
        private const val EXTRA_IS_ARREARS = "extra_is_arrears"
        fun launch(activity: Activity, inArrears: Boolean?) {
            val intent = Intent(activity, LegalActivity::class.java)
            intent.putExtra(EXTRA_IS_ARREARS, inArrears)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_legal)

        isArrears = intent.getBooleanExtra(EXTRA_IS_ARREARS, false)

        setUpUi()
        track(MMAnalyticsEvents.GetHelpLegalView)
    }

    private fun setUpUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.legal)
        tvPrivacyPolicy.setOnClickListener(this)
        tvTermOfUse.setOnClickListener(this)
        tvComplaints.setOnClickListener(this)
        tvCreditGuide.setOnClickListener(this)

        // Arrears styling is applied only when the flag is true; false keeps the layout's own
        // colours.
        if (isArrears == true) {
            setupUiArrears()
        }
    }

    override fun onClick(view: View) {
        // Matches the clicked view's id against the four rows; a view with any other id does
        // nothing.
        when (view.id) {
            tvPrivacyPolicy.id -> {
                track(MMAnalyticsEvents.GetHelpLegalPrivacyPolicyView)
                WebRedirectActivity.launch(this, UrlLinks.PRIVACY_POLICY, isArrears)
            }
            tvTermOfUse.id -> {
                track(MMAnalyticsEvents.GetHelpLegalTermsView)
                WebRedirectActivity.launch(this, UrlLinks.TERMS, isArrears)
            }
            tvComplaints.id -> {
                track(MMAnalyticsEvents.GetHelpLegalComplaintsView)
                WebRedirectActivity.launch(this, UrlLinks.COMPLAINTS, isArrears)
            }
            tvCreditGuide.id -> {
                track(MMAnalyticsEvents.GetHelpLegalCreditsGuideView)
                WebRedirectActivity.launch(this, UrlLinks.CREDIT_GUIDE, isArrears)
            }
        }
    }

    private fun setupUiArrears() {
        // The status bar colour only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so
        // the flag is added first. The toolbar gets the same grey so that the two bars match.
        window.run {
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@LegalActivity, R.color.darkerGray)
        }
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.darkerGray))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }
}
