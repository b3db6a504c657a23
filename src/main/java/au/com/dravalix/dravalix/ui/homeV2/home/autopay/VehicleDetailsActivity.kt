/*
 * Shows one vehicle's purchase and finance details under a toolbar, recoloured charcoal when the
 * loan is in arrears. launch packs the details and the arrears flag into Intent extras. onCreate
 * reads them back and hands them to setupUi, which fills one text view per field. The screen
 * expects to be opened through launch, because the details extra is cast without a null check.
 */
package au.com.dravalix.dravalix.ui.homeV2.home.autopay

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.WindowManager

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.model.VehicleDetails

class VehicleDetailsActivity : BaseActivity() {
    companion object {
        private const val EXTRA_VEHICLE_DETAILS ="extra_vehicle_details"
        private const val EXTRA_IN_ARREARS = "extra_in_arrears"

        fun launch(
                activity: Activity,
                inArrears: Boolean? = false,
                vehicleDetails: VehicleDetails
        ) {
            // VehicleDetails travels as a Parcelable extra, the same type onCreate reads back.
            val intent = Intent(activity, VehicleDetailsActivity::class.java).apply {
                putExtra(EXTRA_IN_ARREARS, inArrears)
                putExtra(EXTRA_VEHICLE_DETAILS, vehicleDetails)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_vehicle_details)
        // Casting a missing extra to the non-null VehicleDetails throws, so starting this Activity
        // without the extra fails here.
        val vehicleDetails = intent.getParcelableExtra<Parcelable>(EXTRA_VEHICLE_DETAILS) as VehicleDetails
        // A missing or null arrears flag reads back as false, which gives the normal colours.
        setupUi(vehicleDetails, intent.getBooleanExtra(EXTRA_IN_ARREARS, false))
    }

    private fun setupUi(vehicleDetails: VehicleDetails, inArrears: Boolean? = false) {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setupActionBarWithBackButton(toolbar)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.vehicle_details)

        // Recolouring runs before the fields are filled; the two steps touch different views, so
        // their order has no effect.
        if (inArrears == true) {
            setupArrearsUi()
        }

        findViewById<AppCompatTextView>(R.id.tv_vehicle_purchased).text = vehicleDetails.vehicleDescription
        findViewById<AppCompatTextView>(R.id.tv_year).text = vehicleDetails.year
        findViewById<AppCompatTextView>(R.id.tv_vin).text = vehicleDetails.vIN
        findViewById<AppCompatTextView>(R.id.tv_rego_number).text = vehicleDetails.regoNumber
        findViewById<AppCompatTextView>(R.id.tv_purchase_price).text = vehicleDetails.purchasePriceDisplay
        findViewById<AppCompatTextView>(R.id.tv_cash_deposit).text = vehicleDetails.cashDepositDisplay
        findViewById<AppCompatTextView>(R.id.tv_deposit_from_trade_in).text = vehicleDetails.depositFromTradeInDisplay
        findViewById<AppCompatTextView>(R.id.tv_finance_amount).text = vehicleDetails.financeAmountDisplay
        findViewById<AppCompatTextView>(R.id.tv_finance_term).text = vehicleDetails.durationInYears
    }

    private fun setupArrearsUi() {
        window.apply {
            // The status bar colour takes effect only when the window draws system bar
            // backgrounds, so the flag is added first.
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            statusBarColor = ContextCompat.getColor(this@VehicleDetailsActivity, R.color.charcoal)
        }
        // The toolbar is looked up again because setupUi does not pass in its reference; it gets
        // the same colour as the status bar.
        findViewById<Toolbar>(R.id.toolbar)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.charcoal))
    }
}
