/*
 * Lets the applicant pick up to three loan reasons from a list, with a free-text description box
 * that appears when the "Other" reason is ticked. The view model supplies the reason list and any
 * earlier selections through LiveData. The activity keeps the ticked ids in a local list and
 * rebuilds the checkbox rows on each emission. Every tick, untick or text edit sends the ids and
 * description to the view model, whose validity result enables the continue button. Continue is
 * handled by the view model, and its state drives loading UI, toasts, a dialog, or navigation to
 * the personal details or employment screen.
 */
package au.com.dravalix.dravalix.ui.onedebt.loan_reason

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.setTransparentStatusBar
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.model.ApplyDefaults.LoanReason
import au.com.dravalix.dravalix.core.model.apply.LoanApplicationForm
import au.com.dravalix.dravalix.core.model.onedebt.DebtConsolidation
import au.com.dravalix.dravalix.core.widgets.ButtonAsync
import au.com.dravalix.dravalix.core.widgets.Toolbar
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InsufficientLoanReasonsDialog
import au.com.dravalix.dravalix.ui.onedebt.employment.ApplicationEmploymentDetailsActivityV2
import au.com.dravalix.dravalix.ui.onedebt.personaldetails.OneDebtPersonalDetailsActivityV2
import au.com.dravalix.dravalix.ui.onedebt.request_addtl_funds.ReqAddtlFundsActivity

class LoanReasonActivityV2 : BaseActivity() {

    companion object {
        private const val TAG = "MINE"
        /**
         * Selection cap: once three ids are held, a further tick is reverted at once.
         */
        private const val MAX_REASONS = 3
        /**
         * Reason id that is treated as the "Other" choice and that controls the description box.
         */
        private const val OTHER_ID = 6
        private const val EXTRA_FORM = "extra_application_form"
        private const val EXTRA_DEBT_CONSOLIDATION = "extra_debt_consolidation"

        /**
         * The form and the debt consolidation go into the intent even when the latter is null. The
         * came-from-previous-step flag is added only when it is non-null, so onCreate can tell
         * whether it was given at all.
         */
        fun launch(
            activity: Activity,
            loanApplicationForm: LoanApplicationForm,
            isCameFromPreviousStep: Boolean? = null,
            debtConsolidation: DebtConsolidation? = null
        ) {
            val intent = Intent(activity, LoanReasonActivityV2::class.java)
            intent.putExtra(EXTRA_FORM, loanApplicationForm)
            intent.putExtra(EXTRA_DEBT_CONSOLIDATION, debtConsolidation)

            if (isCameFromPreviousStep != null) {
                intent.putExtra("extra_came_from_previous_step", isCameFromPreviousStep)
            }

            activity.startActivity(intent)
        }
    }

    private lateinit var viewModel: LoanReasonViewModelV2

    /**
     * Ids of the ticked reasons in the order they were ticked. The row rebuild reads this list to
     * restore checkmarks, and the same instance is passed to the view model on every change.
     */
    private val selectedReasons = arrayListOf<Int>()
    /**
     * Holds the last emitted reason list so the previous-selection observer can re-render rows
     * with restored checkmarks.
     */
    private var loanReasonList = arrayListOf<LoanReason>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_loan_reason_v2)

        // A flag that was given is stored. Without it, outAnim runs instead.
        if (intent.hasExtra("extra_came_from_previous_step")) {
            isCameFromPreviousStep =
                intent.getBooleanExtra("extra_came_from_previous_step", false)
        } else {
            outAnim()
        }

        // viewModel is lateinit and is used by the button and the text watcher, so it must be set
        // up before setupUi.
        setupViewModel()
        setupUi()
    }

    private fun setupUi() {
        setTransparentStatusBar()
        var nextBt = findViewById<ButtonAsync>(R.id.next_bt)
        // Starts disabled and is enabled only when loanReasonsValid emits true.
        nextBt.isEnabled(false)
        nextBt.setOnClickListener {
            track(MMAnalyticsEvents.LoanApplicationReasonForLoanContinue)
            viewModel.onContinue()
        }

        findViewById<Toolbar>(R.id.toolbar2).setOnBackButtonClick {
            onBackPressed()
        }

        // Hidden until the "Other" row is ticked or restored as ticked.
        findViewById<AppCompatEditText>(R.id.describe_et).visibility = View.GONE
        // Each edit re-sends the current ids with the new text, so validity can depend on the
        // description.
        findViewById<AppCompatEditText>(R.id.describe_et).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                onLoanReasonsChanged()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }
        })
    }

    override fun onBackPressed() {
        // Unless the user came from the previous step, the additional-funds screen is reopened
        // with the current form before this one closes.
        if (!isCameFromPreviousStep) {
            ReqAddtlFundsActivity.launch(this, viewModel.loanApplicationForm, false)
        }
        finish()
        outAnim()
    }

    private fun setupViewModel() {
        val viewModelFactory = LoanReasonVMFactoryV2(
            SharedPrefManager.instance,
            intent.getParcelableExtra(EXTRA_FORM)!!
        )

        viewModel = ViewModelProvider(
            this,
            viewModelFactory
        )[LoanReasonViewModelV2::class.java]

        viewModel.loanReasonState.observe(this, { data ->
            renderUiState(data)
        })

        viewModel.loanReasonList.observe(this, {
            loanReasonList = it
            populateLoanReasonList(it)
        })

        // Earlier ids are appended to the local list, and the rows are rebuilt so those boxes show
        // as ticked. A null selectedLoanReasons throws.
        viewModel.prevSelectedLoanReasons.observe(this, {
            selectedReasons.addAll(it.selectedLoanReasons!!)

            populateLoanReasonList(loanReasonList)
        })

        viewModel.loanReasonsValid.observe(this, {
            if (it) {
                var nextBt = findViewById<ButtonAsync>(R.id.next_bt)
                nextBt.isEnabled(true)
            } else {
                var nextBt = findViewById<ButtonAsync>(R.id.next_bt)
                nextBt.isEnabled(false)
            }
        })

        // The debt consolidation is passed on only when the extra exists and is non-null.
        if (intent.hasExtra(EXTRA_DEBT_CONSOLIDATION)) {
            if (intent.getParcelableExtra<DebtConsolidation>(EXTRA_DEBT_CONSOLIDATION) != null) {
                viewModel.updateDebtConsolidation(intent.getParcelableExtra(EXTRA_DEBT_CONSOLIDATION)!!)
            }
        }
    }

    private fun populateLoanReasonList(reasons: List<LoanReason>) {
        // Clearing first stops repeated emissions from stacking duplicate rows.
        findViewById<LinearLayoutCompat>(R.id.loan_reason_container).removeAllViews()

        for (reason in reasons) {
            val view =
                LayoutInflater.from(this).inflate(R.layout.layout_loan_reason_item, null, false)

            view.findViewById<AppCompatCheckBox>(R.id.checkbox)
                .apply { text = reason.categoryDescription.toString() }

            // INVISIBLE still takes up its space, so rows without a tooltip keep the same layout
            // as rows with one.
            if (reason.toolTip != null) {
                view.findViewById<AppCompatImageButton>(R.id.tip_bt).visibility = View.VISIBLE
            } else {
                view.findViewById<AppCompatImageButton>(R.id.tip_bt).visibility = View.INVISIBLE
            }

            view.findViewById<AppCompatImageView>(R.id.icon_iv)
                .loadImgUrl(reason.iconUrl)

            // The checkmark is restored before the change listener is attached below, so it does
            // not re-add the id. For the "Other" row, setText fires the text watcher, which sends
            // the restored selection to the view model.
            if (selectedReasons.contains(reason.loanReasonId)) {
                view.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = true

                if (reason.loanReasonId == OTHER_ID) {
                    findViewById<AppCompatEditText>(R.id.describe_et).show()
                    findViewById<AppCompatEditText>(R.id.describe_et).setText(
                        viewModel.loanApplicationForm?.personalDetailsPostBody?.reasonDetailed.toString()
                    )
                }
            }

            view.findViewById<AppCompatImageButton>(R.id.tip_bt).setOnClickListener {
                val infoDialog = FieldInfoDialog(
                    this,
                    reason.categoryDescription.toString(),
                    reason.toolTip.toString(),
                    iconUrl = reason.iconUrl
                )
                infoDialog.show()
            }

            view.findViewById<AppCompatCheckBox>(R.id.checkbox)
                .setOnCheckedChangeListener { checkBox, isChecked ->
                    if (isChecked) {
                        // Example: ids [1, 2, 3] are held and a fourth box is ticked. Unticking it
                        // re-enters this listener in the unchecked branch, which finds nothing to
                        // remove, so the list stays [1, 2, 3].
                        if (selectedReasons.size == MAX_REASONS) {
                            checkBox.isChecked = false
                            return@setOnCheckedChangeListener
                        } else {
                            // Ordinary rows add their own id once. The "Other" row is matched by
                            // its label text and adds OTHER_ID instead of its own id.
                            if (!selectedReasons.contains(reason.loanReasonId) && checkBox.text != "Other")
                                selectedReasons.add(reason.loanReasonId!!)

                            if (checkBox.text == "Other") {
                                findViewById<AppCompatEditText>(R.id.describe_et).show()
                                if (!selectedReasons.contains(OTHER_ID)) {
                                    selectedReasons.add(OTHER_ID)
                                }
                            }
                        }

                    } else {
                        // Unticking removes the row's own id if present. For the "Other" row,
                        // OTHER_ID is also removed and the description box is hidden.
                        if (selectedReasons.contains(reason.loanReasonId)) {
                            selectedReasons.remove(reason.loanReasonId)
                        }

                        if (checkBox.text == "Other") {
                            findViewById<AppCompatEditText>(R.id.describe_et).hide()
                            if (selectedReasons.contains(OTHER_ID)) {
                                selectedReasons.remove(OTHER_ID)
                            }
                        }
                    }

                    // Every tick change ends by sending the updated selection to the view model.
                    onLoanReasonsChanged()
                }

            findViewById<LinearLayoutCompat>(R.id.loan_reason_container).addView(view)
        }
    }

    /**
     * Sends the live id list together with the current description text.
     */
    private fun onLoanReasonsChanged() {
        viewModel.onLoanReasonsChanged(
            selectedReasons,
            findViewById<AppCompatEditText>(R.id.describe_et).text.toString()
        )
    }

    private fun renderUiState(state: LoanReasonStateV2) {
        // Loading is handled before the branch below. Any other state closes the loading dialog
        // and stops the button progress.
        handleLoadingState(state)

        when (state) {
            is LoanReasonStateV2.Error -> state.message?.let { showQuickToast(it) }
            is LoanReasonStateV2.Proceed -> {
                // Proceed carries its own form data. ProceedToEmployment instead uses the view
                // model's form.
                OneDebtPersonalDetailsActivityV2.launch(this, state.data, true)
            }
            is LoanReasonStateV2.ProceedToEmployment -> {
                ApplicationEmploymentDetailsActivityV2.launch(this, viewModel.loanApplicationForm, true)
            }
            is LoanReasonStateV2.ShowInsufficientDialog -> {
                InsufficientLoanReasonsDialog(
                    this@LoanReasonActivityV2,
                    state.title,
                    state.message
                ).show()
            }
        }
    }

    private fun handleLoadingState(uiState: LoanReasonStateV2) {
        // Only the Loading state starts the dialog and the button progress.
        if (uiState == LoanReasonStateV2.Loading) {
            dialog.startLoadingDialog()
            var nextBt = findViewById<ButtonAsync>(R.id.next_bt)
            nextBt.startProgress()
        } else {
            dialog.dismissDialog()
            var nextBt = findViewById<ButtonAsync>(R.id.next_bt)
            nextBt.stopProgress()
        }
    }
}
