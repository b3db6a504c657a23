/*
 * Collects a postal address through five input fields and hands it back to the calling screen as
 * an activity result. A view model owns the logic, and its yourAddressState LiveData drives every
 * screen change through renderUiState. When the launching intent carries a place identifier, the
 * view model is asked for that place's details. Continue builds an Address from the fields and
 * passes it to the view model. A Completed state then returns the address and closes the screen.
 * Callers read the result with getAddressData.
 */
package au.com.dravalix.dravalix.ui.onedebt.address2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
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
import au.com.dravalix.dravalix.databinding.ActivityYourAddressV2OnedebtBinding
import kotlinx.android.synthetic.main.activity_your_address_v2_onedebt.*

class YourAddressActivityV2 : BaseActivity(), View.OnFocusChangeListener,
        View.OnClickListener {

    private lateinit var viewModel: YourAddressViewModelV2
    private lateinit var binding: ActivityYourAddressV2OnedebtBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // setupViewModel must run first because it calls setContentView, and the synthetic view
        // references used in setupUi resolve against that content view.
        setupViewModel()
        setupUi()

        // The place string is forwarded only when present and non-null, and any answer arrives
        // through the observed state rather than a return value.
        if (intent.hasExtra("extra_selected_place")) {
            intent.getStringExtra("extra_selected_place")?.let {
                viewModel.requestPlaceDetails(it)
            }
        }

        track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressView)
        time(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressContinue)
    }

    private fun setupUi() {
        setSupportActionBar(toolbar)

        ivMmeLogo.hide()
        btnContinue.setOnClickListener(this)
        unit_field.onFocusChangeListener = this
        number_field.onFocusChangeListener = this
        street_field.onFocusChangeListener = this
        city_field.onFocusChangeListener = this
        postal_field.onFocusChangeListener = this
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(YourAddressViewModelV2::class.java)
        // Setting lifecycleOwner lets expressions in the layout observe LiveData exposed by vm and
        // stop when the activity stops.
        binding = DataBindingUtil.setContentView<ActivityYourAddressV2OnedebtBinding>(this, R.layout.activity_your_address_v2_onedebt).apply {
            vm = viewModel
            lifecycleOwner = this@YourAddressActivityV2
        }

        // The observer is bound to this activity's lifecycle, so updates are delivered only while
        // it is at least started.
        viewModel.yourAddressState.observe(this) {
            renderUiState(it)
        }
    }

    private fun renderUiState(uiState: YourAddressStateV2) {
        // Default has no branch, so that state leaves the screen unchanged.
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

    // Only non-null parts overwrite a field, so a partial address leaves the other fields' text as
    // it was.
    private fun populateParsedAddress(uiState: YourAddressStateV2.ParsedAddress) {
        uiState.address.addressLine1?.let {
            unit_field.setValue(it)
        }
        uiState.address.addressLine2?.let {
            number_field.setValue(it)
        }
        uiState.address.addressLine3?.let {
            street_field.setValue(it)
        }
        uiState.address.city?.let {
            city_field.setValue(it)
        }
        uiState.address.postalCode?.let {
            postal_field.setValue(it)
        }
    }

    // Only whether each value is non-null matters; the Int itself is never read. The unit field
    // has no error case.
    private fun showInvalidFields(
            invalidStreetNum: Int?,
            invalidStreetName: Int?,
            invalidCity: Int?,
            invalidPostal: Int?
    ) {
        invalidStreetName?.let {
            street_field.showError()
        }
        invalidStreetNum?.let {
            number_field.showError()
        }
        invalidCity?.let {
            city_field.showError()
        }
        invalidPostal?.let {
            postal_field.showError()
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.close, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the close item as handled, so the superclass never sees it.
        return if (item.itemId == R.id.menuClose) {
            onBackPressed()
            downAnim()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        downAnim()
    }

    // The result intent stores the address under EXTRA_ADDRESS, and getAddressData reads it back
    // from the same key. finish is called right after setting RESULT_OK, so the caller receives
    // that result.
    private fun addressFetchCompleted(address: Address) {
        val intent = Intent()
        intent.putExtra(EXTRA_ADDRESS, address)
        setResult(Activity.RESULT_OK, intent)
        finish()
        downAnim()
    }

    // Events fire only when a field gains focus, never when it loses it. A view whose id matches
    // none of the five fields is ignored.
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (hasFocus) {
            when (v?.id) {
                unit_field.id -> {
                    track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressUnitNumberTapped)
                }
                number_field.id -> {
                    track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressStreetNumberTapped)
                }
                street_field.id -> {
                    track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressStreetNameTapped)
                }
                city_field.id -> {
                    track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressCityTapped)
                }
                postal_field.id -> {
                    track(MMAnalyticsEvents.LoanApplicationPersonalDetailsAddressPostalCodeTapped)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnContinue -> {
                val address = Address(addressLine1 = unit_field.value,
                                      addressLine2 = number_field.value,
                                      addressLine3 = street_field.value,
                                      city = city_field.value,
                                      postalCode = postal_field.value)
                viewModel.updateAddress(address)
                viewModel.onContinue()
            }
        }
    }

    companion object {
        private const val TAG = "MINE"

        private const val EXTRA_ADDRESS = "extra_address"

        private const val REQUEST_CODE_PLACES = 1111

        /**
         * Returns null when the intent has no address under EXTRA_ADDRESS, for example when the
         * screen was closed without completing.
         */
        fun getAddressData(intent: Intent): Address? {
            return intent.getParcelableExtra(EXTRA_ADDRESS)
        }

        private const val COUNTRY_CODE_AU = "AU"
    }
}
