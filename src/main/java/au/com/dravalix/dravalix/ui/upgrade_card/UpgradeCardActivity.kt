/*
 * Offers to upgrade a loan account to a card. It loads the contract for the application passed in
 * the "loan_details" extra and shows a loading page meanwhile. It then shows the upgrade page or,
 * when the contract already reports a virtual card, moves straight to PIN creation and closes. The
 * Upgrade button opens the contract URL in a web view activity. On return the contract is fetched
 * again, so a completed upgrade is caught by the same hasVirtualCard check.
 */
package au.com.dravalix.dravalix.ui.upgrade_card

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.model.FreedomContract
import au.com.dravalix.dravalix.core.model.LoanDetails
import au.com.dravalix.dravalix.core.widgets.FontedProgressButton
import au.com.dravalix.dravalix.ui.create_pin_card.CreatePinActivity
import au.com.dravalix.dravalix.ui.eml_modals.FreestyleContractWVActivity

class UpgradeCardActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val UPGRADE_CARD_REQUEST = 1

        private const val VIEW_UPGRADE_CARD = 0
        private const val VIEW_LOADING = 1
    }

    /**
     * Read once in onCreate; its applicationId is the only part used here.
     */
    var loanDetails: LoanDetails? = null
    private lateinit var viewModel: UpgradeCardViewModel

    var applicationId: String? = null

    /**
     * Filled from the latest Default state; until a fetch succeeds it stays null and the web view
     * receives a null URL.
     */
    var contractUrl: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_upgrade_your_freestyle_account)
        loanDetails = intent?.getParcelableExtra("loan_details")
        applicationId = loanDetails?.applicationId

        initUi()
        setupViewModel()
        setUpFetchData()
    }

    private fun initUi() {
        findViewById<FontedProgressButton>(R.id.btnUpgradeNow).apply {
            setOnClickListener(this@UpgradeCardActivity)
        }
        findViewById<AppCompatImageView>(R.id.ivClose).setOnClickListener(this)
    }

    private fun setupViewModel() {
        // Default factory, scoped to this activity, so the state survives recreation and is
        // delivered again to the new observer.
        viewModel = ViewModelProvider(this).get(UpgradeCardViewModel::class.java)

        viewModel.upgradeCardState.observe(this, Observer { upgradeCardState ->
            renderUiState(upgradeCardState)
        })
    }

    private fun setUpFetchData() {
        // Nothing is fetched when the intent carried no loan details or no application id, and the
        // ViewFlipper is left untouched.
        applicationId?.run { viewModel.fetchContractUrl(applicationId!!) }
    }

    /**
     * A null state matches no branch and changes nothing.
     */
    private fun renderUiState(upgradeCardState: UpgradeCardState?) {
        when (upgradeCardState) {
            is UpgradeCardState.Loading -> renderLoading()
            is UpgradeCardState.Default -> {
                getContractUrl(upgradeCardState.freedomContract)
                renderDefaultUi()
            }
            is UpgradeCardState.Error -> handleErrorState(upgradeCardState.error)
        }
    }

    private fun renderLoading() {
        findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_LOADING
    }

    private fun renderDefaultUi() {
        findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_UPGRADE_CARD
    }

    private fun getContractUrl(freedomContract: FreedomContract) {
        contractUrl = freedomContract.contractUrl

        // hasVirtualCard is nullable, and null is treated like false.
        if (freedomContract.hasVirtualCard == true) {
            launchSetupPinActivity()
        }
    }

    private fun launchSetupPinActivity() {
        startActivity(Intent(this, CreatePinActivity::class.java))
        overridePendingTransition(R.anim.slide_in_rtl, R.anim.slide_out_rtl)
        // Finishing removes this screen, so pressing back from PIN creation does not return here.
        finish()
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnUpgradeNow -> {
                val intent = Intent(this, FreestyleContractWVActivity::class.java)
                intent.putExtra("extra_url_page", contractUrl)

                startActivityForResult(intent, UPGRADE_CARD_REQUEST)
                overridePendingTransition(R.anim.slide_in_rtl, R.anim.slide_out_rtl)
            }
            R.id.ivClose -> {
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            UPGRADE_CARD_REQUEST -> {
                // Fetches again whatever resultCode the web view returns.
                setUpFetchData()
            }
        }
    }

    private fun handleErrorState(error: String) {
    }

}
