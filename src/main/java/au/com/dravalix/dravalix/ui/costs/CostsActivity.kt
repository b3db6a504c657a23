/*
 * Lists two cost pages and opens whichever one the user taps through WebRedirectActivity, passing
 * the arrears flag along. The flag comes from the launching intent. When it is true, the status
 * bar and toolbar are painted dark grey. Both links share this activity as their click listener,
 * and onClick tells them apart by view id.
 */
package au.com.dravalix.dravalix.ui.costs

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.core.content.ContextCompat
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.model.UrlLinks
import au.com.dravalix.dravalix.ui.webredirect.WebRedirectActivity
import kotlinx.android.synthetic.main.activity_cost.*

class CostsActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val EXTRA_IS_ARREARS = "extra_is_arrears"

        /**
         * inArrears may be null. The reader uses getBooleanExtra with false as the default, so a
         * missing flag means not in arrears.
         */
        fun launch(activity: Activity, inArrears: Boolean?) {
            activity.startActivity(Intent(activity, CostsActivity::class.java).apply {
                putExtra(EXTRA_IS_ARREARS, inArrears)
            })
        }
    }

    private var isArrears: Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_cost)
        isArrears = intent.getBooleanExtra(EXTRA_IS_ARREARS, false)
        setUpUi()
    }

    override fun onClick(view: View?) {
        // Any view other than the two cost links falls through without doing anything.
        when (view?.id) {
            tvFreestyleCosts.id -> WebRedirectActivity.launch(
                    this, UrlLinks.COST_LINE_OF_CREDIT, isArrears
            )

            tvPersonalLoanCosts.id -> WebRedirectActivity.launch(
                    this, UrlLinks.COST_PERSONAL_LOAN, isArrears
            )
        }
    }

    private fun setUpUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.costs)
        tvFreestyleCosts.setOnClickListener(this)
        tvPersonalLoanCosts.setOnClickListener(this)
        // Only an explicit true applies the arrears colours.
        if (isArrears == true) {
            setupUiArrears()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }

    private fun setupUiArrears() {
        val window: Window = window
        // Without this flag, setting the status bar colour on the next line would have no effect.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = ContextCompat.getColor(this, R.color.darkerGray)
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.darkerGray))
    }
}
