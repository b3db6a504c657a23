/*
 * Shows the user's employment details as a read-only form that switches to an editable one, driven
 * by states from EmploymentDetailsViewModel. onCreate builds the view model through
 * EmploymentDetailsVMFactory, binds the layout to it, reads the arrears flag and styles the bars.
 * onStart then asks the view model to fetch the details. Each emitted state goes to renderUiState,
 * which handles the loading dialog, the menu title, the save button and whether the fields can be
 * edited. Clicks on the save button and the industry field do anything only while the view model
 * reports edit mode.
 */
package au.com.dravalix.dravalix.ui.myaccount.employmentdetails

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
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
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.LookUp
import au.com.dravalix.dravalix.core.widgets.dialog.GeneralDialog
import au.com.dravalix.dravalix.databinding.ActivityEmploymentDetailsBinding
import kotlinx.android.synthetic.main.activity_employment_details.*

class EmploymentDetailsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var viewModel: EmploymentDetailsViewModel
    private lateinit var binding: ActivityEmploymentDetailsBinding
    // Read from the launch intent, with false when the extra is missing. Only true changes the
    // styling in setupUiArrears.
    private var isArrears: Boolean? = null
    private var menuItem: MenuItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setupUi, because it sets the content view that the synthetic view
        // references such as tvTitle and btnSaveChanges are looked up in.
        setupViewModel()
        // The same extra was already read for the factory. Both reads default to false.
        isArrears = intent?.getBooleanExtra(EXTRA_IS_ARREARS, false)
        setupUi()
        setupUiArrears()
        hideKeyboard()

        track(MMAnalyticsEvents.MyAccountEmploymentDetailsView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(findViewById(R.id.toolbar))
        tvTitle.text = getString(R.string.employment_details)

        // Both listeners go to onClick, which ignores them unless the view model is in edit mode.
        btnSaveChanges.setOnClickListener(this@EmploymentDetailsActivity)
        actIndustry.setOnClickListener(this@EmploymentDetailsActivity)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.edit_text, menu)
        // renderEditMode and renderDefault write this item's title once the menu exists.
        menuItem = menu.findItem(R.id.menuEditProfile)
        val str = SpannableString(getString(R.string.edit))
        str.setSpan(ForegroundColorSpan(getColorCompat(R.color.black)), 0, str.length, 0)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.menuEditProfile) {
            // The screen changes only when a resulting state reaches renderUiState. Nothing is
            // rendered directly here.
            viewModel.editMode()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    private fun setupViewModel() {
        val factory = EmploymentDetailsVMFactory(
            SharedPrefManager.instance,
            intent.getBooleanExtra(EXTRA_IS_ARREARS, false)
        )
        viewModel =
            ViewModelProvider(this, factory).get(EmploymentDetailsViewModel::class.java)
        // Every state emission is routed through renderUiState.
        viewModel.employmentDetailsState.observe(this, Observer { renderUiState(it) })
        // Each new industry list builds a fresh adapter for the dropdown.
        viewModel.industryList.observe(this) {
            setupAutoCompleteTextView(actIndustry, it)
        }
        // Setting lifecycleOwner lets the layout's binding expressions observe the view model's
        // LiveData.
        binding =
            DataBindingUtil.setContentView<ActivityEmploymentDetailsBinding>(this, R.layout.activity_employment_details).apply {
                employmentDetailsViewModel = viewModel
                lifecycleOwner = this@EmploymentDetailsActivity
            }
    }

    private fun setupAutoCompleteTextView(
        autoCompleteTextView: AppCompatAutoCompleteTextView,
        lookUpArrayList: ArrayList<LookUp>
    ) {
        val adapter = ACTAdapter(this, R.layout.item_dropdown, lookUpArrayList)
        autoCompleteTextView.setAdapter(adapter)
        // With the movement method and touch listener cleared, a tap reaches the click listener,
        // which opens the dropdown only in edit mode.
        autoCompleteTextView.movementMethod = null
        autoCompleteTextView.setOnClickListener(this@EmploymentDetailsActivity)
        autoCompleteTextView.setOnTouchListener(null)

        // The selected row index is passed to the view model. Only the industry field reacts.
        autoCompleteTextView.onItemClickListener =
            AdapterView.OnItemClickListener { _, _, position, _ ->
                if (autoCompleteTextView.id == R.id.actIndustry) {
                    viewModel.onSelectedIndustry(position)
                }
            }
    }

    // Called with true by renderEditMode and with false by renderDefault, so the three fields can
    // only be edited in edit mode.
    private fun setfieldsEnabled(isEnabled: Boolean) {
        tilCompanyName.isEnabled = isEnabled
        tilIndustry.isEnabled = isEnabled
        tilWorkPhone.isEnabled = isEnabled
    }

    // Works in two passes. Loading shows the loading dialog and any other state dismisses it. The
    // second pass then picks the rendering. Loading and Error match no branch there, so Error only
    // dismisses the dialog.
    private fun renderUiState(employmentDetailsState: EmploymentDetailsState) {
        when (employmentDetailsState) {
            is EmploymentDetailsState.Loading -> { dialog.startLoadingDialog() }
            else -> { dialog.dismissDialog() }
        }

        when (employmentDetailsState) {
            is EmploymentDetailsState.EditMode -> { renderEditMode() }
            is EmploymentDetailsState.DetailsUpdated -> { renderDefault(employmentDetailsState.industry, true) }
            is EmploymentDetailsState.Default -> { renderDefault(employmentDetailsState.industry) }
            is EmploymentDetailsState.WorkNumber -> { showWorkNumber(employmentDetailsState.shouldShowWorkNumber) }
        }
    }

    private fun showWorkNumber(shouldShowWorkNumber: Boolean) {
        if (shouldShowWorkNumber) tilWorkPhone.show() else tilWorkPhone.remove()
    }

    private fun setupUiArrears() {
        // Both null and false skip the charcoal styling.
        if (isArrears == true) {
            window.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                statusBarColor = ContextCompat.getColor(this@EmploymentDetailsActivity, R.color.charcoal)
            }
            toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.charcoal))
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so coming back to the screen reloads the details.
        viewModel.fetchEmploymentDetails()
    }

    private fun renderEditMode() {
        track(MMAnalyticsEvents.MyAccountEmploymentDetailsEdit)
        menuItem?.title = getString(R.string.cancel)
        btnSaveChanges.show()
        setfieldsEnabled(true)
    }

    // isUpdated is true only for DetailsUpdated, which adds a confirmation dialog. A null industry
    // sets the industry field to empty text.
    private fun renderDefault(industry: LookUp?, isUpdated: Boolean? = false) {
        menuItem?.title = getString(R.string.edit)
        btnSaveChanges.remove()
        actIndustry.setText(industry?.value)
        setfieldsEnabled(false)
        if (isUpdated == true) GeneralDialog(
            this@EmploymentDetailsActivity,
            getString(R.string.employment_details),
            getString(R.string.details_updated)
        ).show()
    }

    override fun onClick(v: View?) {
        // Outside edit mode every click is ignored.
        if (viewModel.getIsEditMode()) {
            when (v?.id) {
                R.id.btnSaveChanges -> {
                    track(MMAnalyticsEvents.MyAccountEmploymentDetailsEditDone)
                    viewModel.onSaveChanges(
                        etCompanyName.text.toString(),
                        etWorkNum.text.toString()
                    )
                }
                // The dropdown is opened by hand because touch handling was cleared in
                // setupAutoCompleteTextView.
                R.id.actIndustry -> actIndustry.showDropDown()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        outAnim()
    }

    companion object {
        private const val EXTRA_IS_ARREARS = "extra_is_arrears"

        /**
         * inArrears may be null. The screen reads a missing or null value as false.
         */
        fun launch(activity: Activity, inArrears: Boolean?) {
            val intent = Intent(activity, EmploymentDetailsActivity::class.java).apply {
                putExtra(EXTRA_IS_ARREARS, inArrears)
            }
            activity.startActivity(intent)
        }
    }
}
