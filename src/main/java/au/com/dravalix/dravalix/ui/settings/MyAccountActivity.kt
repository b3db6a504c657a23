/*
 * Account settings screen with links to detail screens and two switches, one for biometrics and
 * one for notifications. onCreate builds MyAccountViewModel through MyAccountVMFactory and
 * observes its state. It then wires the listeners, reads the arrears flag from the intent and
 * tints the bars when the account is in arrears. Rendered states drive the loading dialog and the
 * switch values. isRenderingState keeps switch changes made by the code from being sent back to
 * the view model as user toggles.
 */
package au.com.dravalix.dravalix.ui.settings

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.CompoundButton

import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.biometric.BiometricManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.ui.loanhistory.LoanHistoryActivity
import au.com.dravalix.dravalix.ui.myaccount.contactdetails.ContactDetailsActivity
import au.com.dravalix.dravalix.ui.myaccount.employmentdetails.EmploymentDetailsActivity
import au.com.dravalix.dravalix.ui.myaccount.personaldetails.PersonalDetailsActivity

import com.google.android.material.switchmaterial.SwitchMaterial

class MyAccountActivity : BaseActivity(), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var biometricManager: BiometricManager? = null

    /**
     * Stays null only when the activity has no intent; LoanHistoryActivity is launched only when
     * it is non-null.
     */
    private var isArrears: Boolean? = null

    private var viewModel: MyAccountViewModel? = null

    /**
     * True only while renderUiState applies a state; onCheckedChanged checks it.
     */
    private var isRenderingState = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_myaccount)
        setupViewModel()
        setUpUi()
        // getBooleanExtra falls back to false when the extra is missing.
        if (intent != null) {
            isArrears = intent.getBooleanExtra(EXTRA_IN_ARREARS, false)
        }
        // Must run after the flag is read above, or the arrears colours would never be applied.
        setupUiArrears()
        track(MMAnalyticsEvents.MyAccountView)
    }

    private fun setupViewModel() {
        // ViewModelProvider keeps the same view model across configuration changes, so the factory
        // and the loan summary extra are used only the first time.
        with(
            ViewModelProvider(
                this,
                MyAccountVMFactory(
                    SharedPrefManager.getInstance(),
                    intent.getParcelableExtra(EXTRA_LOAN_SUMMARY)
                )
            )[MyAccountViewModel::class.java]
        ) {
            // LiveData delivers only once the activity is started, so listeners set in setUpUi are
            // already in place when the first state arrives.
            myAccountState.observe(this@MyAccountActivity) {
                renderUiState(it)
            }
            viewModel = this
        }
    }

    private fun setUpUi() {
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setupActionBarWithBackButton(toolbar)
        // Runs before listeners are attached; it only enables or disables the fingerprint switch.
        setBiometricEnabled()
        findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.my_account)
        findViewById<AppCompatTextView>(R.id.tvPersonalDetails).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvContactDetails).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvEmploymentDetails).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLoanHistory).setOnClickListener(this)
        // Both switches share this activity as listener, and onCheckedChanged tells them apart by
        // view id.
        with(findViewById<SwitchMaterial>(R.id.switchNotifications)){
            setOnCheckedChangeListener(this@MyAccountActivity)
        }
        with(findViewById<SwitchMaterial>(R.id.switchFingerprint)){
            setOnCheckedChangeListener(this@MyAccountActivity)
        }
    }

    private fun initSwitchValues(biometricsEnabled: Boolean, notifEnabled: Boolean) {
        with(findViewById<SwitchMaterial>(R.id.switchFingerprint)) {
            isChecked = biometricsEnabled
        }
        with(findViewById<SwitchMaterial>(R.id.switchNotifications)) {
            isChecked = notifEnabled
        }
    }

    /**
     * Any state other than Loading dismisses the dialog first, including Error and Default.
     */
    private fun renderUiState(uiState: MyAccountState) {
        handleLoadingState(uiState)
        isRenderingState = true
        when (uiState) {
            is MyAccountState.NewUser -> {
                // NewUser also sets both switches, which is why it sits inside the
                // isRenderingState window.
                disableFields(uiState.biometricsEnabled, uiState.notifEnabled)
            }
            is MyAccountState.Error -> showQuickToast(uiState.error)
            is MyAccountState.Initial -> {
                // Setting isChecked to a new value fires onCheckedChanged. It ignores these
                // calls while a state is being rendered.
                initSwitchValues(uiState.biometricsEnabled, uiState.notifEnabled)
            }
            else -> {
                // NoOp
            }
        }
        isRenderingState = false
    }

    /**
     * Only the three detail links are disabled; the loan history link stays usable.
     */
    private fun disableFields(biometricsEnabled: Boolean, notifEnabled: Boolean) {
        findViewById<AppCompatTextView>(R.id.tvPersonalDetails).setDisabled()
        findViewById<AppCompatTextView>(R.id.tvContactDetails).setDisabled()
        findViewById<AppCompatTextView>(R.id.tvEmploymentDetails).setDisabled()
        findViewById<SwitchMaterial>(R.id.switchFingerprint).isChecked = biometricsEnabled
        findViewById<SwitchMaterial>(R.id.switchNotifications).isChecked = notifEnabled
    }

    private fun setupUiArrears() {
        // Comparing with true handles the null case, so no tint is applied when there was no
        // intent.
        if (isArrears == true) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.darkerGray)
            findViewById<Toolbar>(R.id.toolbar)
                .setBackgroundColor(ContextCompat.getColor(this, R.color.darkerGray))
        }
    }

    private fun handleLoadingState(uiState: MyAccountState) {
        // Loading shows the dialog; every other state hides it.
        if (uiState == MyAccountState.Loading) {
            dialog.startLoadingDialog()
        } else {
            dialog.dismissDialog()
        }
    }

    private fun setBiometricEnabled() {
        biometricManager = BiometricManager.from(this)
        biometricManager?.let {
            // Only BIOMETRIC_SUCCESS enables the switch; any other result, for example no enrolled
            // fingerprint, leaves it disabled.
            findViewById<SwitchMaterial>(R.id.switchFingerprint).isEnabled =
                it.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            // Matches the clicked view id against the ids of the views looked up here.
            id == findViewById<AppCompatTextView>(R.id.tvPersonalDetails).id -> {
                // The detail screens receive isArrears as is, even when it is null.
                PersonalDetailsActivity.launch(this, isArrears)
            }
            id == findViewById<AppCompatTextView>(R.id.tvContactDetails).id -> {
                ContactDetailsActivity.launch(this, isArrears)
            }
            id == findViewById<AppCompatTextView>(R.id.tvEmploymentDetails).id -> {
                EmploymentDetailsActivity.launch(this, isArrears)
            }
            id == findViewById<AppCompatTextView>(R.id.tvLoanHistory).id -> {
                isArrears?.let {
                    LoanHistoryActivity.launch(this, it)
                }
            }
        }
    }

    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        // For example, Initial(true, false) sets the fingerprint switch to on, which fires this
        // callback with isChecked true; the early return keeps it from reaching onBiometricToggle.
        if (isRenderingState) return
        val id = buttonView?.id
        when {
            id == findViewById<SwitchMaterial>(R.id.switchFingerprint).id -> {
                viewModel?.onBiometricToggle(isChecked)
            }
            id == findViewById<SwitchMaterial>(R.id.switchNotifications).id -> {
                viewModel?.onNotificationToggle(isChecked)
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Runs after super has handled the back press.
        outAnim()
    }

    companion object {
        private const val EXTRA_IN_ARREARS = "extra_in_arrears"
        private const val EXTRA_LOAN_SUMMARY = "extra_loan_summary"

        /**
         * Puts both extras that onCreate reads: the arrears flag, and the loan summary passed to
         * MyAccountVMFactory.
         */
        fun launch(activity: Activity, inArrears: Boolean, loanSummary: LoanSummary) {
            with(Intent(activity, MyAccountActivity::class.java)) {
                putExtra(EXTRA_IN_ARREARS, inArrears)
                putExtra(EXTRA_LOAN_SUMMARY, loanSummary)
                activity.startActivity(this)
            }
        }
    }
}
