/*
 * Shows a customer's marital status and dependants, switching between a read-only view and an edit
 * mode in response to states posted by PersonalDetailsViewModel. onCreate builds the view model,
 * its observers and the data-bound layout, and onStart asks for fresh details each time the screen
 * becomes visible. The Edit menu item calls editMode, and the rendered state then flips
 * enabledClick. That flag is shared with onClick and decides whether the dropdowns open and
 * whether saving is allowed. Dropdown picks go to the view model by position.
 */
package au.com.dravalix.dravalix.ui.myaccount.personaldetails

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.ACTAdapter
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.widgets.dialog.GeneralDialog
import au.com.dravalix.dravalix.databinding.ActivityPersonalDetailsBinding
import kotlinx.android.synthetic.main.activity_personal_details.*

class PersonalDetailsActivity : BaseActivity(), View.OnClickListener {

    companion object {
        private const val ALPHA_ENABLED = 1.0f
        private const val ALPHA_DISABLED = 0.5f
        /**
         * onCreate reads this key with a default of false, so a missing extra means the screen is
         * not in arrears.
         */
        private const val EXTRA_IS_ARREARS = "extra_is_arrears"

        /**
         * Launch function.
         *
         * @param activity used to start the activity.
         * @param inArrears boolean to represent if we are in arrears.
         */
        fun launch(activity: Activity, inArrears: Boolean?) {
            val intent = Intent(activity, PersonalDetailsActivity::class.java)
            intent.putExtra(EXTRA_IS_ARREARS, inArrears)
            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: PersonalDetailsViewModel
    private var menuItem: MenuItem? = null
    private lateinit var binding: ActivityPersonalDetailsBinding
    // Read once in onCreate; only an explicit true changes the colours.
    private var isArrears: Boolean? = null

    /**
     * Basic life cycle functions.
     *
     * @param savedInstanceState Bundle parameter that has saved instances.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs first because it calls setContentView, and setupUi and setupUiArrears reach
        // views such as toolbar through synthetic properties that need the inflated layout.
        setupViewModel()
        isArrears = intent?.getBooleanExtra(EXTRA_IS_ARREARS, false)
        setupUi()
        setupUiArrears()
        hideKeyboard()
        track(MMAnalyticsEvents.MyAccountPersonalDetailsView)
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this, PersonalDetailsVMFactory(
                SharedPrefManager.instance
            )
        ).get(PersonalDetailsViewModel::class.java)
        // These observers are registered before the layout is inflated. LiveData delivers values
        // only once the activity is at least started, so by then the views the lambdas touch
        // exist.
        viewModel.getPersonalDetailsState().observe(this) { personalDetailsState ->
            renderUiState(personalDetailsState!!)
        }
        viewModel.getMaritalStatusList().observe(this) { maritalStatusList ->
            setupAutoCompleteTextView(actMaritalStatus, maritalStatusList)
        }
        viewModel.getDependantsList().observe(this) { dependantsList ->
            setupAutoCompleteTextView(actDependants, dependantsList)
        }

        binding = DataBindingUtil.setContentView(this, R.layout.activity_personal_details)
        // The layout gets the view model and this lifecycle owner so its binding expressions can
        // observe LiveData.
        binding.personalDetailsViewModel = viewModel
        binding.lifecycleOwner = this
    }

    private fun setupAutoCompleteTextView(
        autoCompleteTextView: AppCompatAutoCompleteTextView,
        lookUpArrayList: java.util.ArrayList<LookUp>
    ) {
        autoCompleteTextView.setAdapter(
            ACTAdapter(this, R.layout.item_dropdown, lookUpArrayList)
        )

        // Taps on the field are routed to onClick, which opens the dropdown only while
        // enabledClick is true.
        autoCompleteTextView.movementMethod = null
        autoCompleteTextView.setOnClickListener(this)
        autoCompleteTextView.setOnTouchListener(null)

        // The list position is passed as is, and the view model maps it back to an entry in the
        // same list the adapter was given.
        autoCompleteTextView.setOnItemClickListener { _, _, position, _ ->
            when (autoCompleteTextView.id) {
                R.id.actMaritalStatus -> viewModel.onSelectedMaritalStatus(position)

                R.id.actDependants -> viewModel.onSelectedDependants(position)
            }
        }
    }

    // Null until the first state is rendered; onClick treats null the same as false.
    private var enabledClick: Boolean? = null

    private fun setupUi() {
        setupActionBarWithBackButton(toolbar)
        tvTitle.text = getString(R.string.personal_details)
        btnSaveChanges.setOnClickListener(this)
    }

    /**
     * onStart
     */
    override fun onStart() {
        super.onStart()
        // Fetching here rather than in onCreate reloads the details whenever the user returns to
        // this screen.
        viewModel.fetchCustomerDetails()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_text, menu)
        menuItem = menu.findItem(R.id.menuEditProfile)
        val s = SpannableString(getString(R.string.edit))
        setTitleColor(Color.BLACK)
        s.setSpan(ForegroundColorSpan(getColorCompat(R.color.black)), 0, s.length, 0)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Consumed here, so the method returns true instead of delegating.
            R.id.menuEditProfile -> viewModel.editMode()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    private fun renderUiState(personalDetailsState: PersonalDetailsState) {
        // Only Loading shows the loading dialog; any other state dismisses it before rendering.
        if (personalDetailsState is PersonalDetailsState.Loading) dialog.startLoadingDialog() else dialog.dismissDialog()
        when (personalDetailsState) {
            is PersonalDetailsState.EditMode -> renderEditMode()
            is PersonalDetailsState.Default -> renderDefault(personalDetailsState.dependants, personalDetailsState.maritalstatus)
            is PersonalDetailsState.DetailsUpdated -> renderDefault(personalDetailsState.dependants, personalDetailsState.maritalstatus, true)
            is PersonalDetailsState.Error -> showQuickToast(personalDetailsState.error)
        }
    }

    private fun setupUiArrears() {
        if (isArrears == true) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@PersonalDetailsActivity, R.color.charcoal)
            }
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.charcoal))
        }
    }

    private fun setLockedFieldsAlpha(isEnabled: Boolean) {
        // Names and date of birth are dimmed to half opacity while editing and shown at full
        // opacity otherwise. Edit mode enables only the dependants and marital status fields.
        val alphaValue: Float = if (isEnabled) ALPHA_ENABLED else ALPHA_DISABLED
        tilFirstName.alpha = alphaValue
        tilLastName.alpha = alphaValue
        tilDateOfBirth.alpha = alphaValue
    }

    // menuItem is set in onCreateOptionsMenu. A state rendered before the menu exists leaves the
    // menu's own title ("Edit") in place.
    private fun renderEditMode() {
        track(MMAnalyticsEvents.MyAccountPersonalDetailsEdit)
        // Turning this on lets onClick open the dropdowns and accept the save button.
        enabledClick = true
        menuItem?.title = getString(R.string.cancel)
        btnSaveChanges.show()
        setLockedFieldsAlpha(false)
        tilDependants.isEnabled = true
        tilMaritalStatus.isEnabled = true
    }

    private fun renderDefault(
        dependants: LookUp?,
        maritalstatus: LookUp?,
        updated: Boolean? = false
    ) {
        // Clicks are blocked again, so a stray tap on a field or the hidden button does nothing
        // outside edit mode.
        enabledClick = false
        menuItem?.title = getString(R.string.edit)
        btnSaveChanges.remove()
        // A null LookUp sets null text, which clears the field.
        actMaritalStatus.setText(maritalstatus?.value)
        actDependants.setText(dependants?.value)
        setLockedFieldsAlpha(true)
        tilDependants.isEnabled = false
        tilMaritalStatus.isEnabled = false
        // Only DetailsUpdated passes true, so the confirmation dialog appears after a save and not
        // on an ordinary load.
        if (updated == true) GeneralDialog(
            this,
            getString(R.string.personal_details),
            getString(R.string.details_updated)
        ).show()
    }

    /**
     * onClick listener
     * @param v the clicked view
     */
    override fun onClick(v: View?) {
        // All three clickable views share this listener, and the flag gates them together.
        if (enabledClick == true) {
            when (v?.id) {
                R.id.actMaritalStatus -> {
                    actMaritalStatus.showDropDown()
                }
                R.id.actDependants -> {
                    actDependants.showDropDown()
                }
                R.id.btnSaveChanges -> {
                    viewModel.onSaveChanges()
                    track(MMAnalyticsEvents.MyAccountPersonalDetailsEditDone)
                }
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // The exit animation is applied after super has started finishing the activity.
        outAnim()
    }
}
