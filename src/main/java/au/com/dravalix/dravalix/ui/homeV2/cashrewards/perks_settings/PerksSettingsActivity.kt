/*
 * Shows the perks settings menu with a toolbar back button and three text links. One listener, the
 * activity itself, handles all three links: one opens the perks onboarding screen, one opens
 * MyClickHistoryActivity, and one opens the FAQ link through WebRedirectActivity.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.perks_settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.ui.homeV2.DravaLixPerksOnboarding
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity

class PerksSettingsActivity : BaseActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_perks_settings)
        setupUi()
    }

    private fun setupUi() {
        setupActionBarWithBackButton(findViewById<Toolbar>(R.id.toolbar))
        findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.dravalix_perks)
        findViewById<AppCompatTextView>(R.id.tvHowToGetCashBack).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvMyClickHistory).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvFaqs).setOnClickListener(this)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit animation runs after the default back handling has started finishing the
        // activity.
        outAnim()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // Each branch matches the clicked view's id against the id of the view found by that
            // resource id, so it works like comparing with the R.id constant.
            findViewById<AppCompatTextView>(R.id.tvHowToGetCashBack).id -> {
                startActivity(Intent(this, DravaLixPerksOnboarding::class.java))
            }

            findViewById<AppCompatTextView>(R.id.tvMyClickHistory).id -> {
                startActivity(Intent(this, MyClickHistoryActivity::class.java))
            }

            findViewById<AppCompatTextView>(R.id.tvFaqs).id -> {
                // The !! throws if the FAQ link has no prefixLink.
                WebRedirectActivity.launchLinkOnly(this, UrlLinks.FAQS_CR.prefixLink!!, UrlLinks.FAQS_CR.title)
            }
        }
    }
}
