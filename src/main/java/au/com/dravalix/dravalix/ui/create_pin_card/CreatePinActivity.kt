/*
 * Hosts the PIN-setup screen. It builds a CreatePinViewModel through CreatePinVMFactory, passing
 * the standalone flag read from the launching intent, and renders each CreatePinState the view
 * model emits. While the state is Loading the view flipper shows its loading child, and otherwise
 * it shows the data child. An AddToWallet state opens AddToWalletActivity. The action button asks
 * the view model to run the PIN update, and the close icon finishes the activity.
 */
package au.com.dravalix.dravalix.ui.create_pin_card

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.ui.add_to_wallet.AddToWalletActivity
import au.com.dravalix.dravalix.ui.create_pin_card.CreatePinState.AddToWallet
import au.com.dravalix.dravalix.ui.create_pin_card.CreatePinState.Error
import au.com.dravalix.dravalix.ui.create_pin_card.CreatePinState.Loading
import kotlinx.android.synthetic.main.activity_create_pin_card.*

class CreatePinActivity : BaseActivity(), View.OnClickListener {

    private lateinit var viewModel: CreatePinViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_pin_card)
        setupViewModel()
        setupUi()
    }

    private fun setupUi() {
        btnAction.setOnClickListener(this)
        ivClose.setOnClickListener(this)
    }

    private fun setupViewModel() {
        // The standalone flag is true only when the activity is started through launchStandalone,
        // and any launch without the extra gives false. The view model starts fetching as soon as
        // it is created here.
        viewModel = ViewModelProvider(
            this,
            CreatePinVMFactory(
                intent.getBooleanExtra(EXTRA_STANDALONE, false),
                EmlManager.instance,
                SharedPrefManager.instance
            )
        ).get(CreatePinViewModel::class.java)
        viewModel.createPinState.observe(this, renderUiState)
    }

    private val renderUiState = Observer<CreatePinState> {
        // Every state change picks a flipper child, so Init, Error and AddToWallet all reveal the
        // data view. Init gets no other handling.
        viewFlipper.displayedChild = if (it is Loading) VIEW_INDEX_LOADING else VIEW_INDEX_DATA
        when (it) {
            is Error -> handleErrorState(it.error)
            is AddToWallet ->
                AddToWalletActivity.launch(this, it.companyId, it.externalAccountId)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnAction -> viewModel.pinUpdate(this)
            R.id.ivClose -> finish()
        }
    }

    private fun handleErrorState(error: String) {
    }

    companion object {

        private const val EXTRA_STANDALONE = "extra_standalone"
        private const val VIEW_INDEX_LOADING = 1
        private const val VIEW_INDEX_DATA = 2

        /**
         * Sets the standalone flag, which makes the view model stop at Init once the PIN is
         * already changed instead of moving on to AddToWallet.
         */
        fun launchStandalone(activity: Activity) {
            val intent = Intent(activity, CreatePinActivity::class.java)
            intent.putExtra(EXTRA_STANDALONE, true)
            activity.startActivity(intent)
        }
    }
}
