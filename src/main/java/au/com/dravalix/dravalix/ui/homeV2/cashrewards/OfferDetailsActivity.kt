/*
 * Shows one merchant's offer details. The merchant id from the launching intent is requested
 * through a PerksViewModel, and every PerksState it emits updates the header (logo, background and
 * name) and is then passed to an online and an in-store child fragment. Both fragments are built
 * around the activity's view model and are reused for the activity's lifetime. A TabLayout swaps
 * them in a single container and rebuilds each tab's custom view to mark the selected one.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments.OfferInStoreFragment
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments.OfferOnlineFragment
import com.google.android.material.tabs.TabLayout

class OfferDetailsActivity : BaseActivity() {

    /**
     * Set to the online fragment at setup, then to whichever fragment switchFragments last placed
     * in the container.
     */
    private var visibleFragment: Fragment? = null

    private lateinit var viewModel: PerksViewModel

    private lateinit var offerOnlineFragment: OfferOnlineFragment
    private lateinit var offerInStoreFragment: OfferInStoreFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cr_offer_details)
        // This order matters: the fragments take the view model in their constructors, setupUi
        // shows a fragment at once, and the merchant request goes last so its states reach
        // fragments that already exist.
        setupViewModel()
        setupChildFragments()
        setupUi()
        setupClicks()
        initMerchantDetails()
    }

    private fun initMerchantDetails() {
        // Without the extra, no merchant request is made. getStringExtra can still return null,
        // and that null is forwarded as is.
        if (intent.hasExtra(EXTRA_MERCHANT_ID)) {
            val merchantId = intent.getStringExtra(EXTRA_MERCHANT_ID)
            Log.d(TAG, "onCreate: merchantId? $merchantId")
            viewModel.getMerchantById(merchantId)
        }
    }

    private fun setupClicks() {
        findViewById<AppCompatImageButton>(R.id.back_bt).setOnClickListener {
            onBackPressed()
        }
    }

    private fun setupChildFragments() {
        // Each fragment is created once per onCreate, so every tab switch reuses the same instance
        // rather than building a new one.
        offerOnlineFragment = OfferOnlineFragment(viewModel)
        offerInStoreFragment = OfferInStoreFragment(viewModel)
        visibleFragment = offerOnlineFragment
    }


    private fun setupUi() {
        setTransparentStatusBar()
        switchFragments(offerOnlineFragment)
        highLightCurrentTab(0)
        findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {

            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {

            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                Log.d(TAG, "onTabSelected: positoin? ${tab?.position}")

                // The double-bang throws if the listener ever gets a null tab. Positions other
                // than 0 and 1 change only the highlight and leave the fragment unchanged.
                highLightCurrentTab(tab!!.position)

                when (tab.position) {
                    0 -> {
                        switchFragments(offerOnlineFragment)
                    }
                    1 -> {
                        switchFragments(offerInStoreFragment)
                    }
                }
            }
        })
    }

    /**
     * Gives every tab the unselected layout, then gives the tab at position the selected layout.
     * For example, with 2 tabs and position 1, both tabs get unselected and then tab 1 is switched
     * to selected. A position at or beyond tabCount makes getTabAt return null, and the
     * double-bang then throws.
     */
    private fun highLightCurrentTab(position: Int) {

        val tabCount = findViewById<TabLayout>(R.id.tablayout).tabCount


        if (tabCount != 0) {
            var i = 0

            while (i < tabCount) {
                findViewById<TabLayout>(R.id.tablayout).getTabAt(i)!!.apply {
                    customView = null
                    setCustomView(R.layout.layout_cr_tab_item_unselected)
                }
                i++
            }
        }
        findViewById<TabLayout>(R.id.tablayout).getTabAt(position)!!.apply {
            customView = null
            setCustomView(R.layout.layout_cr_tab_item_selected)
        }
    }

    private fun switchFragments(fragment: Fragment) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // replace removes whatever fragment the container held, and the fragment's simple class
        // name becomes its tag. commit() schedules the transaction instead of running it
        // immediately.
        transaction.replace(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
        transaction.commit()
        visibleFragment = fragment
    }

    private fun setupViewModel() {
        // A provider scoped to this activity returns the same model instance across configuration
        // changes. The factory builds it from the application.
        viewModel = ViewModelProvider(this, PerksVMFactory(application)).get(PerksViewModel::class.java)
        viewModel.perksState.observe(this, Observer { state: PerksState ->
            renderResult(state)
        })
    }

    /**
     * The dialog is dismissed on every state and started again only for Loading, so it shows only
     * while the latest state is Loading. Every state is forwarded to both the online and the
     * in-store fragment.
     */
    private fun renderResult(perksState: PerksState) {
        dialog.dismissDialog()
        if (perksState is PerksState.RenderMerchantById) {
            val merchantResponse = perksState.merchantResponse

            // Both image URLs are built by putting the cr_https string resource in front of the
            // paths found in the merchant's online data.
            findViewById<AppCompatImageView>(R.id.logo_iv).loadImgUrl(
                    getString(R.string.cr_https) + merchantResponse.online.logoUrl
            )
            findViewById<AppCompatImageView>(R.id.background_iv).loadImgUrl(
                    getString(R.string.cr_https) + merchantResponse.online.backgroundImageUrl
            )
            findViewById<AppCompatTextView>(R.id.name_tv).text = merchantResponse.online.name
        }
        if (perksState is PerksState.Loading)
            dialog.startLoadingDialog()
        offerOnlineFragment.onObserverResultChange(perksState)
        offerInStoreFragment.onObserverResultChange(perksState)
    }

    companion object {

        private const val TAG = "MINE"
        private const val EXTRA_MERCHANT_ID = "extra_merchant_id"
        /**
         * Entry point for other screens: it stores the id under EXTRA_MERCHANT_ID, which
         * initMerchantDetails reads back.
         */
        fun launch(activity: Activity, merchantId: String) {
            Log.d(TAG, "launch: what is merchantId? $merchantId")
            val intent = Intent(activity, OfferDetailsActivity::class.java).apply {
                putExtra(EXTRA_MERCHANT_ID, merchantId)
            }
            activity.startActivity(intent)
        }
    }
}
