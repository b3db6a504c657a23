/*
 * Shows a help menu whose rows open other screens, a confirmed phone dial, or live chat, and
 * records analytics events along the way. Callers start it through launch with an arrears flag.
 * onCreate reads that flag into isArrears before setUpUi runs. The flag picks the darker status
 * bar and toolbar colours and is passed on to the chat, legal and costs screens. The activity is
 * the click listener for every row, and onClick routes each tap by view id.
 */
package au.com.dravalix.dravalix.ui.gethelp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.ui.contactus.LiveChatActivity
import au.com.dravalix.dravalix.ui.costs.CostsActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.perks_settings.PerksSettingsActivity
import au.com.dravalix.dravalix.ui.howfreestylepaymentswork.HowFreestylePaymentsWorkActivity
import au.com.dravalix.dravalix.ui.learnaboutfreestyle.LearnAboutFreestyleActivity
import au.com.dravalix.dravalix.ui.legal.LegalActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder

class GetHelpActivity : BaseActivity(), View.OnClickListener {

    /**
     * Null until onCreate reads the extra; after that it holds the passed flag, or false when the
     * extra is absent.
     */
    private var isArrears: Boolean? = null

    companion object {
        private const val EXTRA_IN_ARREARS = "extra_in_arrears"

        /**
         * Stores the flag under EXTRA_IN_ARREARS so onCreate can read it back, and starts this
         * screen from the given activity.
         */
        fun launch(activity: Activity, inArrears: Boolean) {
            val intent = Intent(activity, GetHelpActivity::class.java)
            intent.putExtra(EXTRA_IN_ARREARS, inArrears)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gethelp)
        // Must run before setUpUi, which checks isArrears to decide on the arrears colours.
        isArrears = intent?.getBooleanExtra(EXTRA_IN_ARREARS, false)
        setUpUi()
        track(MMAnalyticsEvents.GetHelpView)
    }

    private fun setUpUi() {
        setupActionBarWithBackButton(findViewById(R.id.toolbar))

        findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.get_help)
        findViewById<AppCompatTextView>(R.id.tvLiveChat).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLegal).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvCosts).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvContactUs).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLearnAboutFreestyle).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvHowFreestylePaymentsWork).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvDravaLixPerks).setOnClickListener(this)

        // Only a true flag changes colours; false and null keep the layout's default look.
        if (isArrears == true) {
            setupUiArrears()
        }
    }

    private fun call() {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(getString(R.string.mme_phone))
        // resolveActivity returns null when no installed app handles ACTION_DIAL, so the toast
        // replaces a start that would otherwise throw.
        if (intent.resolveActivity(packageManager) != null) {
            startActivity(intent)
        } else {
            showToast(getString(R.string.no_dialer_app_found))
        }
    }

    private fun showDialogBoxCall() {
        // Dialing happens only from Proceed; Cancel just dismisses, so tapping the contact row
        // never dials on its own.
        MaterialAlertDialogBuilder(this, R.style.DialogTheme).setMessage("You're about to call DravaLix")
            .setPositiveButton("Proceed") { _, _ -> call() }
            .setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }.show()
    }

    private fun setupUiArrears() {
        val window = window
        // This flag lets the window paint the status bar background, which statusBarColor needs in
        // order to take effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.darkerGray)

        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this, R.color.darkerGray))
    }

    /**
     * Each branch looks its row up again and compares that row's id with the clicked view's id; a
     * null view or an unmatched id does nothing.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            findViewById<AppCompatTextView>(R.id.tvLiveChat).id -> {
                // let passes the unwrapped flag, so nothing opens while isArrears is null.
                isArrears?.let { LiveChatActivity.launch(this, it) }
            }
            findViewById<AppCompatTextView>(R.id.tvLegal).id -> {
                // Legal and costs receive the flag as it stands, null included.
                LegalActivity.launch(this, isArrears)
            }
            findViewById<AppCompatTextView>(R.id.tvCosts).id -> {
                track(MMAnalyticsEvents.GetHelpCostsView)
                CostsActivity.launch(this, isArrears)
            }
            findViewById<AppCompatTextView>(R.id.tvContactUs).id -> {
                track(MMAnalyticsEvents.GetHelpContactUs)
                showDialogBoxCall()
            }

            findViewById<AppCompatTextView>(R.id.tvLearnAboutFreestyle).id -> {
                startActivity(Intent(this, LearnAboutFreestyleActivity::class.java))
            }

            findViewById<AppCompatTextView>(R.id.tvHowFreestylePaymentsWork).id -> {
                startActivity(Intent(this, HowFreestylePaymentsWorkActivity::class.java))
            }

            findViewById<AppCompatTextView>(R.id.tvDravaLixPerks).id -> {
                startActivity(Intent(this, PerksSettingsActivity::class.java))
            }
        }
    }

    /**
     * Calls outAnim only after the default back handling has run.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }
}
