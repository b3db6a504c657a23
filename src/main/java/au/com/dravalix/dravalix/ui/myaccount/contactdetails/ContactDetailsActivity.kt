/*
 * Shows the contact details screen of the customer's account by binding its layout to
 * ContactDetailsViewModel and reacting to the view model's state LiveData. onCreate builds the
 * view model and content view first, because the later toolbar and title lookups need that layout.
 * It then reads the arrears flag, sets up the toolbar, and changes the colours when the flag is
 * true. Details are fetched again on every onStart, and each Loading, Default or Error state shows
 * or dismisses the loading dialog.
 */
package au.com.dravalix.dravalix.ui.myaccount.contactdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.databinding.ActivityContactDetailsBinding

/**
 * [ContactDetailsActivity] Handles the contact details UI of the customer's account
 */
class ContactDetailsActivity : BaseActivity() {
    private lateinit var binding: ActivityContactDetailsBinding
    private lateinit var viewModel: ContactDetailsViewModel
    private var isArrears: Boolean? = null

    companion object {
        /**
         * Key shared by launch and onCreate, so both sides read and write the same extra.
         */
        private const val EXTRA_IS_ARREARS = "extra_is_arrears"

        /**
         * Launch [ContactDetailsActivity].
         * @param activity Activity used to start it.
         */
        fun launch(activity: Activity, inArrears: Boolean?) {
            activity.startActivity(Intent(activity, ContactDetailsActivity::class.java).apply {
                putExtra(EXTRA_IS_ARREARS, inArrears)
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViewModel()
        // A missing extra reads as false. This must run before setupUiArrears, which only
        // recolours when the value is true.
        isArrears = intent?.getBooleanExtra(EXTRA_IS_ARREARS, false)
        setupUi()
        hideKeyboard()
        setupUiArrears()
        track(MMAnalyticsEvents.MyAccountContactDetailsView)
    }

    private fun setupUi() {
        val activity: AppCompatActivity = this
        activity.setupActionBarWithBackButton(findViewById(R.id.toolbar))
        findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.contact_details)
    }

    private fun setupViewModel() {
        val networkUtil = SharedPrefManager.instance
        val viewModelFactory = ContactDetailsVMFactory(networkUtil)
        viewModel =
            ViewModelProvider(this, viewModelFactory)[ContactDetailsViewModel::class.java]
        // Setting the content view here, before setupUi and setupUiArrears, is what lets their
        // findViewById calls find the toolbar and title.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_details)
        binding?.contactDetailsViewModel = viewModel
        // Without a lifecycle owner, the bound layout would not update from the view model's
        // LiveData.
        binding?.lifecycleOwner = this
        // The observer is tied to this activity's lifecycle, so it only receives states while the
        // screen is active.
        viewModel?.contactDetailsState?.observe(this) { contactDetailsState ->
            renderUiState(contactDetailsState)
        }
    }

    /**
     * Both outcomes of a request end the loading dialog. The message carried by Error is not shown
     * by this method.
     */
    private fun renderUiState(contactDetailsState: ContactDetailsState) {
        when (contactDetailsState) {
            is ContactDetailsState.Loading -> {
                dialog?.startLoadingDialog()
            }
            is ContactDetailsState.Default -> {
                dialog?.dismissDialog()
            }
            is ContactDetailsState.Error -> {
                dialog?.dismissDialog()
            }
        }
    }

    private fun setupUiArrears() {
        // Comparing with true treats both null and false as not in arrears.
        if (isArrears == true) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@ContactDetailsActivity, R.color.charcoal)
            }
            findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(ContextCompat.getColor(this@ContactDetailsActivity, R.color.charcoal))
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen reloads the details and adds another
        // subscription to the view model.
        viewModel.fetchCustomerDetails()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }
}
