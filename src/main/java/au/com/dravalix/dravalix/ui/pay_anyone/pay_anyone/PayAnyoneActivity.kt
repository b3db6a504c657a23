/*
 * Runs the pay-anyone start screen, where the user picks a recipient by typed mobile number,
 * device phone contact, new bank account or a saved contact, and can enter an edit mode to select
 * and delete saved contacts. onCreate builds the view model from the intent extras and observes
 * its payAnyoneState; renderUi turns each emitted state into view changes or launches the next
 * screen. Taps go to the view model, which answers with further states. Edit-mode state lives in
 * the adapter's items as isShowRadioButton and isRadioButtonChecked flags, changed in place and
 * followed by notifyDataSetChanged. renderUi relies on payAnyoneAdapter and skeleton, which
 * setupRecyclerViewList creates.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.ContactsContract
import android.view.View

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.setDisabled
import au.com.dravalix.dravalix.core.extension.setEnabled
import au.com.dravalix.dravalix.core.extension.setupActionBarWithBackButton
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.helper.ValidationHelper
import au.com.dravalix.dravalix.core.helper.ValidationType
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.RecipientBankDetail
import au.com.dravalix.dravalix.core.widgets.SwipeToDeleteCallBack
import au.com.dravalix.dravalix.core.widgets.dialog.DailyLimitReachedDialog
import au.com.dravalix.dravalix.core.widgets.dialog.GeneralDialog
import au.com.dravalix.dravalix.core.widgets.dialog.OnDailyLimitReached
import au.com.dravalix.dravalix.ui.pay_anyone.HowMuchIsPaymentActivity
import au.com.dravalix.dravalix.ui.pay_anyone.recipient_details.RecipientDetailsBankActivity
import au.com.dravalix.dravalix.ui.pay_anyone.recipient_details.RecipientDetailsMobileActivity
import au.com.dravalix.dravalix.ui.withdraw.WithdrawActivity

import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

import kotlinx.android.synthetic.main.activity_pay_anyone.*

class PayAnyoneActivity : BaseActivity(), View.OnClickListener, OnClickSavedContact,OnDailyLimitReached{
    // Created in setupViewModel; every screen change flows from its payAnyoneState.
    lateinit var viewModel: PayAnyoneViewModel
    private lateinit var skeleton: Skeleton
    // Kept so onWithdrawNow can dismiss the dialog that was shown for
    // ShowDailyLimitTransferDialog.
    private var dailyLimitReachedDialog: DailyLimitReachedDialog? = null
    // Its currentList items carry the edit-mode flags that the select, deselect and delete methods
    // read and write.
    lateinit var payAnyoneAdapter: PayAnyoneAdapter

    // Extra keys are shared by both launchers and read back in setupViewModel.
    companion object {
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_AVAILABLE_CREDIT_LIMIT = "extra_available_credit_limit"

        /**
         * Request code that getContacts checks, so only the contact picker's result is handled
         * there.
         */
        private const val SELECT_PHONE_NUMBER = 111
        private const val CONTACT_PERMISSION_CODE = 1
        /**
         * Child indices of vfActionText: 0 shows Edit, 1 shows Select all and 2 shows Deselect
         * all.
         */
        private const val INDEX_SHOW_EDIT = 0
        private const val INDEX_SHOW_SELECT_ALL = 1
        private const val INDEX_SHOW_DESELECT_ALL = 2

        /**
         * Requires a non-null applicationId; the credit limit extra is stored as null when
         * omitted.
         */
        fun launch(activity: Activity, applicationId: String, availableCreditLimit: String? = null) {
            val intent = Intent(activity, PayAnyoneActivity::class.java)
            intent.putExtra(EXTRA_APPLICATION_ID, applicationId)
            intent.putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            activity.startActivity(intent)
        }

        /**
         * Unlike launch, accepts a null applicationId and adds CLEAR_TOP and CLEAR_TASK flags to
         * the intent.
         */
        fun gotoPayAnyoneActivity(activity: Activity, applicationId: String?, availableCreditLimit: String? = null) {
            val intent = Intent(activity, PayAnyoneActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.putExtra(EXTRA_APPLICATION_ID, applicationId)
            intent.putExtra(EXTRA_AVAILABLE_CREDIT_LIMIT, availableCreditLimit)
            activity.startActivity(intent)
        }
    }

    // The view model must exist before the data requests, because the observer set up in
    // setupViewModel renders their results.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pay_anyone)
        setupViewModel()
        setupUi()
        upAnim()
        viewModel.getRecipientDetailsList()
        viewModel.getTransferLimit()
        setupRecyclerViewList()
        initSwipeDelete()
        track(MMAnalyticsEvents.PayAnyoneView)
    }

    private fun setupUi() {
        setupActionBarWithBackButton(anim_toolbar)
        collapsing_toolbar.apply {
            setCollapsedTitleTextColor(ContextCompat.getColor(context, R.color.black))
            setExpandedTitleColor(ContextCompat.getColor(context, R.color.black))
            setCollapsedTitleTypeface(ResourcesCompat.getFont(context, R.font.sharp_grotesk_smbold19))
            setExpandedTitleTypeface(ResourcesCompat.getFont(context, R.font.sharp_grotesk_smbold19))
        }

        tvMobileNumber.setOnClickListener(this)
        tvPhoneContact.setOnClickListener(this)
        tvBankAccount.setOnClickListener(this)
        tvSelectAll.setOnClickListener(this)
        tvEdit.setOnClickListener(this)
        tvSelectAll.setOnClickListener(this)
        tvDeselectAll.setOnClickListener(this)
        tvDelete.setOnClickListener(this)
        tvDone.setOnClickListener(this)
    }

    // The factory gets both extras as they are, so a missing extra reaches the view model as null.
    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this,
            PayAnyoneVMFactory(
                intent.getStringExtra(EXTRA_APPLICATION_ID),
                availableCreditLimit = intent.getStringExtra(EXTRA_AVAILABLE_CREDIT_LIMIT)
            )
        )[PayAnyoneViewModel::class.java]

        // Observing with the activity as lifecycle owner delivers states only while the screen is
        // started.
        viewModel.payAnyoneState.observe(this) { uiState -> renderUi(uiState) }
    }

    // swipe to delete recipient
    private fun initSwipeDelete() {
        // A swipe deletes the swiped row's saved contact; listOfNotNull turns a null
        // customerRecipientId into an empty list.
        val swipeHandler = object : SwipeToDeleteCallBack(this) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                track(MMAnalyticsEvents.PayAnyoneSavedContactsSwipedToDelete)
                val recipientBankDetail = payAnyoneAdapter.currentList[viewHolder.adapterPosition]
                viewModel.deleteSavedContacts(listOfNotNull(recipientBankDetail.customerRecipientId))
                payAnyoneAdapter.notifyItemRemoved(viewHolder.adapterPosition)
                payAnyoneAdapter.notifyDataSetChanged()
            }
        }
        ItemTouchHelper(swipeHandler).attachToRecyclerView(rvList)
    }

    private fun setupRecyclerViewList() {
        rvList.apply {
            // The trailing lambda runs buttonChecked, which refreshes the Done/Delete label and
            // the switcher after a row's check state changes.
            payAnyoneAdapter = PayAnyoneAdapter(this@PayAnyoneActivity, this@PayAnyoneActivity) { buttonChecked() }
            adapter = payAnyoneAdapter
            setHasFixedSize(true)
        }
        rvList.let {
            // Covers the list with five placeholder rows until showOriginal is called from a data
            // state.
            skeleton = it.applySkeleton(R.layout.item_savedcontacts_loading, 5)
        }
    }

    private fun renderNoSavedContacts() {
        rvList.remove()
        emptyLayout.show()
        ivImage.setImageResource(R.drawable.ic_empty_icon_default)
        tvText.text = getString(R.string.you_have_no_saved_contacts)
    }

    // With exactly one row, allCheckBoxSelected is skipped, so checking that row never switches to
    // Deselect all.
    private fun buttonChecked() {
        anyCheckBoxSelected()
        if(payAnyoneAdapter.currentList.size != 1){
            allCheckBoxSelected()
        }
    }

    //any checkbox is selected then change the text done to delete
    private fun anyCheckBoxSelected(){
        // Each call swaps tvDone's text and replaces its listener, so from then on the
        // activity-wide onClick branch for tvDone no longer runs. With at least one row checked,
        // it deletes the checked rows; otherwise it leaves edit mode.
        if (payAnyoneAdapter.currentList.any { it.isRadioButtonChecked }){
            tvDone.text = getString(R.string.delete)
            tvDone.setOnClickListener{
                track(MMAnalyticsEvents.PayAnyoneSavedContactsDeleteTapped)
                deleteSavedContacts()
            }
        }else{
            tvDone.text = getString(R.string.done)
            tvDone.setOnClickListener{
                hideRadioButton()
            }
        }
    }

    //all checkbox are selected then show deselect all text
    private fun allCheckBoxSelected() {
        // Only moves the switcher to Deselect all; switching back to Select all happens in
        // deselectAllRadioButton.
        if (payAnyoneAdapter.currentList.all { it.isRadioButtonChecked }){
            vfActionText.displayedChild = INDEX_SHOW_DESELECT_ALL
        }
    }

    // Removes the placeholders from both the header text and the list.
    private fun showOriginal(){
        skeletonLayoutTV.showOriginal()
        skeleton.showOriginal()
    }

    // Data states re-enable the three entry buttons that SkeletonLoading disables; launch states
    // start the next screen and leave this one as it is.
    private fun renderUi(uiState: PayAnyoneState) {
        when (uiState) {
            is PayAnyoneState.LoadSavedContactsList -> {
                buttonEnabled()
                showOriginal()
                rvList.show()
                // Edit mode is reset right after the new list is submitted, hiding the selection
                // buttons.
                payAnyoneAdapter.submitList(uiState.recipientBankDetail)
                hideRadioButton()
            }
            is PayAnyoneState.NoSavedContacts -> {
                showOriginal()
                buttonEnabled()
                renderNoSavedContacts()
                // With no contacts the Edit/Select switcher is removed, so edit mode can't be
                // entered.
                vfActionText.remove()
                oneSavedContactLayout.hide()
            }
            is PayAnyoneState.OneSavedContact -> {
                oneSavedContactLayout.show()
            }
            is PayAnyoneState.DisplayAmount -> {
                buttonEnabled()
                showOriginal()
                // The amount from the state is placed into the remaining daily limit string
                // resource.
                tvRemainingDailyLimitLabel.text = getString(R.string.remaining_daily_limit, uiState.amount)
            }
            is PayAnyoneState.SkeletonLoading -> {
                handleSkeletonLoading()
            }
            is PayAnyoneState.Error->{
                showQuickToast(uiState.error)
            }
            is PayAnyoneState.LaunchEnterMobileNumber -> {
                // Nothing launches when the state has no applicationId; the daily limit is passed
                // on as its string form.
                uiState.applicationId?.let {
                    RecipientDetailsMobileActivity.launch(
                        this,
                        applicationId = it,
                        remainingDailyLimit = uiState.dailyLimit.toString(),
                        availableCreditLimit = uiState.availableCreditLimit
                    )
                }
            }
            is PayAnyoneState.LaunchPhoneContacts -> {
                launchPhoneContacts()
            }
            is PayAnyoneState.LaunchHowMuchIsThePayment -> {
                HowMuchIsPaymentActivity.launch(this, uiState.transferBody, uiState.payAnyoneTransferType, uiState.dailyLimit, uiState.availableCreditLimit)
            }
            is PayAnyoneState.ShowDailyLimitTransferDialog -> {
                track(MMAnalyticsEvents.PayAnyoneDailyLimitReachedView)
                // Stored so onWithdrawNow can dismiss it; this activity is passed as the
                // OnDailyLimitReached listener.
                dailyLimitReachedDialog = DailyLimitReachedDialog(this, this, uiState.applicationId).apply { show() }
            }
            is PayAnyoneState.LaunchEnterBankDetails -> {
                // Same null rule as the mobile-number branch: no applicationId means no launch.
                uiState.applicationId?.let {
                    RecipientDetailsBankActivity.launch(
                        this,
                        applicationId = it,
                        remainingDailyLimit = uiState.dailyLimit.toString(),
                        availableCreditLimit = uiState.availableCreditLimit
                    )
                }
            }
        }
    }

    // Disables the entry buttons while placeholders show, so no new recipient flow starts during
    // loading.
    private fun handleSkeletonLoading(){
        skeleton.showSkeleton()
        skeletonLayoutTV.showSkeleton()
        buttonDisabled()
    }

    private fun buttonEnabled(){
        tvMobileNumber.setEnabled()
        tvPhoneContact.setEnabled()
        tvBankAccount.setEnabled()
    }

    private fun buttonDisabled(){
        tvMobileNumber.setDisabled()
        tvPhoneContact.setDisabled()
        tvBankAccount.setDisabled()
    }


    //region Phone Contacts
    private fun launchPhoneContacts() {
        // ACTION_PICK with the phone content type asks the user to pick a single phone number row.
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE
        // Without READ_CONTACTS, only the permission request is made and the picker is not opened
        // in this call.
        if (checkContactPermission()) {
            startActivityForResult(intent, SELECT_PHONE_NUMBER)
        } else {
            requestContactPermission()
        }
    }

    private fun checkContactPermission(): Boolean {
        return ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_CONTACTS
        ) == PackageManager.PERMISSION_GRANTED
    }

    private fun requestContactPermission() {
        val permission = arrayOf(Manifest.permission.READ_CONTACTS)
        ActivityCompat.requestPermissions(this, permission, CONTACT_PERMISSION_CODE)
    }

    // Every result is passed on; getContacts filters by request code and result.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        getContacts(requestCode, resultCode, data)
    }

    // The number is cleaned by keeping only digits and plus signs, then turning each "+61" into
    // "0". For example, "+61 412 345 678" becomes "+61412345678" and then "0412345678", and "(02)
    // 9876-5432" becomes "0298765432".
    private fun getContacts(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == SELECT_PHONE_NUMBER && resultCode == RESULT_OK) {
            // A result with no contact URI ends handling here, before any cursor is opened.
            val contactData = data?.data ?: return
            val projection = arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            )
            val contactCursor = contentResolver.query(
                contactData,
                projection,
                null,
                null,
                null
            )
            // Only the first row of the picked URI is read.
            if (contactCursor != null && contactCursor.moveToFirst()) {
                val nameColumnIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)
                val numberColumnIndex = contactCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)
                val name = contactCursor.getString(nameColumnIndex)
                val number = contactCursor.getString(numberColumnIndex)
                    .replace("[^0-9+]".toRegex(), "")
                    .replace("+61", "0")
                validateContactNumber(name, number)
            }
            // The cursor is closed even when it had no rows.
            contactCursor?.close()
        }
    }

    // The name is checked first; an invalid name shows its dialog and stops there, so the number
    // is never checked.
    private fun validateContactNumber(name: String, number: String) {

        if (!ValidationHelper.validate(name, ValidationType.CONTACT_INFO)) {
            GeneralDialog(
                this,
                getString(R.string.invalid_contact_name_header),
                getString(R.string.invalid_contact_name_body)
            ).show()
            return
        }

        // Only a number that passes the MOBILE rule reaches the view model, tagged as
        // PHONE_CONTACTS.
        if (ValidationHelper.validate(number, ValidationType.MOBILE)) {
            viewModel.submitPhoneContact(name, number,PayAnyoneTransferType.PHONE_CONTACTS)
        } else {
            GeneralDialog(
                this,
                getString(R.string.number_cant_be_used),
                getString(R.string.error_not_au_number)
            ).show()
        }
    }
    //endregion

    override fun onClick(view: View?) {
        // Each branch records its analytics event before acting; tvDone reaches here only until
        // anyCheckBoxSelected replaces its listener.
        when (view?.id) {
            R.id.tvMobileNumber -> {
                track(MMAnalyticsEvents.PayAnyoneMobileNumberTapped)
                viewModel.mobileNumberClick()
            }
            R.id.tvPhoneContact -> {
                track(MMAnalyticsEvents.PayAnyonePhoneContactsTapped)
                viewModel.phoneContactClick()
            }
            R.id.tvBankAccount -> {
                track(MMAnalyticsEvents.PayAnyoneBankAccountTapped)
                viewModel.bankAccountClick()
            }
            R.id.tvSelectAll -> {
                track(MMAnalyticsEvents.PayAnyoneSavedContactsSelectAllTapped)
                selectAllRadioButton()
            }
            R.id.tvEdit -> {
                track(MMAnalyticsEvents.PayAnyoneSavedContactsEditTapped)
                showRadioButton()
            }
            R.id.tvDeselectAll -> {
                track(MMAnalyticsEvents.PayAnyoneSavedContactsDeselectAllTapped)
                deselectAllRadioButton()
            }
            R.id.tvDelete -> {
                track(MMAnalyticsEvents.PayAnyoneSavedContactsDeleteTapped)
                deleteSavedContacts()
            }
            R.id.tvDone -> {
                track(MMAnalyticsEvents.PayAnyoneSavedContactsDoneTapped)
                hideRadioButton()
            }
        }
    }

    // Puts the switcher back to Edit at once, then sends the ids of all checked rows in one call.
    // Each checked row must have a customerRecipientId, or the !! throws.
    private fun deleteSavedContacts() {
        vfActionText.displayedChild = INDEX_SHOW_EDIT
        val checkBoxSelected = arrayListOf<Int>()
        payAnyoneAdapter.currentList.forEach {
            if (it.isRadioButtonChecked) {
                checkBoxSelected.add(it.customerRecipientId!!)
            }
        }
        viewModel.deleteSavedContacts(checkBoxSelected)
    }

    // Enters edit mode by showing every row's selector and offering Select all.
    private fun showRadioButton() {
        vfActionText.displayedChild = INDEX_SHOW_SELECT_ALL
        payAnyoneAdapter.currentList.forEach { it.isShowRadioButton = true }
        payAnyoneAdapter.notifyDataSetChanged()
    }

    // Checks every row in place; the Done/Delete label is not refreshed here, because only
    // buttonChecked calls anyCheckBoxSelected.
    private fun selectAllRadioButton() {
        vfActionText.displayedChild = INDEX_SHOW_DESELECT_ALL
        payAnyoneAdapter.currentList.forEach { it.isRadioButtonChecked = true }
        payAnyoneAdapter.notifyDataSetChanged()
    }

    // After unchecking every row, tvDone is set back to Done with a listener that leaves edit
    // mode, matching anyCheckBoxSelected's no-selection case.
    private fun deselectAllRadioButton() {
        vfActionText.displayedChild = INDEX_SHOW_SELECT_ALL
        payAnyoneAdapter.currentList.forEach { it.isRadioButtonChecked = false }
        payAnyoneAdapter.notifyDataSetChanged()

        tvDone.apply {
            text = getString(R.string.done)
            setOnClickListener{
                hideRadioButton()
            }
        }
    }

    // Hides the selectors but keeps each row's isRadioButtonChecked value, so earlier checks are
    // still there when edit mode is entered again.
    private fun hideRadioButton() {
        vfActionText.displayedChild = INDEX_SHOW_EDIT
        payAnyoneAdapter.currentList.forEach { it.isShowRadioButton = false }
        payAnyoneAdapter.notifyDataSetChanged()
    }

    // The transfer type passed in is ignored and SAVED_CONTACT is always sent; the recipient id is
    // tracked as a string, giving "null" when absent.
    override fun onSavedContactClick(recipientDetails: RecipientBankDetail, payAnyoneTransferType: PayAnyoneTransferType) {
        viewModel.savedContactSubmitBankDetails(recipientDetails, PayAnyoneTransferType.SAVED_CONTACT)
        trackWithProperties(MMAnalyticsEvents.PayAnyoneSavedContactTapped, hashMapOf("recipientId" to recipientDetails.customerRecipientId.toString()))
    }

    // Dismisses the stored dialog first, then opens the withdraw screen only when an applicationId
    // is given.
    override fun onWithdrawNow(applicationId: String?) {
        dailyLimitReachedDialog?.dismiss()
        applicationId?.let{
            WithdrawActivity.launch(this, it)
        }
    }
}
