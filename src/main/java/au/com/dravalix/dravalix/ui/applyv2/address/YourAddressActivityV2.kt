/*
 * Collects an address from the user and hands it back to the calling screen as an activity result.
 * The form is either filled from place details, when the launching intent carries a place id, or
 * typed in by hand. Everything that changes the screen arrives through the view model's
 * yourAddressState: ParsedAddress fills the fields, InvalidFields marks the fields that failed,
 * Error shows a toast, and Completed returns the address and closes the screen. Pressing continue
 * builds an Address from the fields and passes it to the view model. Giving a field focus logs an
 * analytics event.
 */
package au.com.dravalix.dravalix.ui.applyv2.address

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.Address
import au.com.dravalix.dravalix.databinding.ActivityYourAddressV2Binding
import kotlinx.android.synthetic.main.activity_your_address_v2.*

class YourAddressActivityV2 : BaseActivity(), View.OnFocusChangeListener,
    View.OnClickListener {

    companion object {
        private const val TAG = "MINE"
        private const val COUNTRY_CODE_AU = "AU"
        private const val REQUEST_CODE_PLACES = 1111
        private const val EXTRA_SELECTED_PLACE_ID = "extra_selected_place"
        private const val EXTRA_ADDRESS = "extra_address"

        /**
         * Reads the Address that addressFetchCompleted stores under EXTRA_ADDRESS, so callers use
         * it on the result intent; it returns null when that extra is missing.
         */
        fun getAddressData(intent: Intent) = intent.getParcelableExtra<Address>(EXTRA_ADDRESS)
    }

    private lateinit var viewModel: YourAddressViewModelV2
    private lateinit var binding: ActivityYourAddressV2Binding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This order is required: setupViewModel calls setContentView, and the synthetic view
        // lookups in setupUi only work once the layout is inflated.
        setupViewModel()
        setupUi()

        // Load the details of a place passed in with the intent
        if (intent.hasExtra(EXTRA_SELECTED_PLACE_ID)) {
            // getStringExtra can still return null even when the key exists, and in that case let
            // skips the lookup.
            intent.getStringExtra(EXTRA_SELECTED_PLACE_ID)?.let { placeId ->
                viewModel.requestPlaceDetails(placeId)
            }
        }

        track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressView)
        time(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressContinue)
    }

    private fun setupUi() {
        setSupportActionBar(toolbar)

        ivMmeLogo.hide()

        btn_continue.setOnClickListener(this)

        unit_field.onFocusChangeListener = this
        number_field.onFocusChangeListener = this
        street_field.onFocusChangeListener = this
        city_field.onFocusChangeListener = this
        postal_field.onFocusChangeListener = this

    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this)
            .get(YourAddressViewModelV2::class.java)

        binding = DataBindingUtil
            .setContentView<ActivityYourAddressV2Binding>(
                this, R.layout.activity_your_address_v2
            )
            .apply {
                vm = viewModel
                // Without a lifecycle owner, the LiveData bound in the layout would not update the
                // views.
                lifecycleOwner = this@YourAddressActivityV2
            }


        // Because the activity is the owner, states are delivered only while it is started.
        viewModel.yourAddressState.observe(this) {
            renderUiState(it)
        }

    }

    private fun renderUiState(uiState: YourAddressStateV2) {
        // Default has no branch, so receiving it leaves the screen as it is.
        when (uiState) {
            is YourAddressStateV2.InvalidFields -> showInvalidFields(
                uiState.invalidStreetNum,
                uiState.invalidStreetName,
                uiState.invalidCity,
                uiState.invalidPostal
            )
            is YourAddressStateV2.Completed -> addressFetchCompleted(uiState.address)
            is YourAddressStateV2.Error -> showQuickToast(uiState.error)
            is YourAddressStateV2.ParsedAddress -> populateParsedAddress(uiState)
        }
    }

    private fun populateParsedAddress(uiState: YourAddressStateV2.ParsedAddress) {
        val address = uiState.address
        // Null parts leave their field untouched. The mapping (line1 to unit, line2 to number,
        // line3 to street) matches the one onClick uses, so a parsed address goes through both
        // unchanged.
        address.addressLine1?.let { unit_field.setValue(it) }
        address.addressLine2?.let { number_field.setValue(it) }
        address.addressLine3?.let { street_field.setValue(it) }
        address.city?.let { city_field.setValue(it) }
        address.postalCode?.let { postal_field.setValue(it) }
    }

    private fun showInvalidFields(
        invalidStreetNum: Int?,
        invalidStreetName: Int?,
        invalidCity: Int?,
        invalidPostal: Int?
    ) {
        // Only the presence of each Int is checked, not its value. The unit field is never flagged
        // because the state has no marker for it.
        invalidStreetName?.let { street_field.showError() }
        invalidStreetNum?.let { number_field.showError() }
        invalidCity?.let { city_field.showError() }
        invalidPostal?.let { postal_field.showError() }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater: MenuInflater = menuInflater
        inflater.inflate(R.menu.close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menuClose -> {
                // The close item goes through the same back path as the system back button, then
                // runs downAnim.
                onBackPressed()
                downAnim()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        downAnim()
    }

    private fun addressFetchCompleted(address: Address) {
        val intent = Intent().apply {
            putExtra(EXTRA_ADDRESS, address)
        }
        // The caller gets RESULT_OK and reads the address from this intent with getAddressData.
        setResult(RESULT_OK, intent)
        finish()
        downAnim()
    }

    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        // Only gaining focus is logged. Each field maps to its own tapped event, and any other
        // view is ignored.
        if (hasFocus) {
            when (v?.id) {
                unit_field.id -> track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressUnitNumberTapped)
                number_field.id -> track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressStreetNumberTapped)
                street_field.id -> track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressStreetNameTapped)
                city_field.id -> track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressCityTapped)
                postal_field.id -> track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressPostalCodeTapped)
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_continue -> {

                // update address model with correct details
                val address = Address(
                    city = city_field.getValue(),
                    postalCode = postal_field.getValue(),
                    addressLine1 = unit_field.getValue(),
                    addressLine2 = number_field.getValue(),
                    addressLine3 = street_field.getValue()
                )

                // updateAddress is called first so that the view model holds the values just typed
                // when onContinue runs.
                viewModel.updateAddress(address)
                viewModel.onContinue()
            }
        }
    }
}
