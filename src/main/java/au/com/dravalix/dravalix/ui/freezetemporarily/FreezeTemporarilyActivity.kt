/*
 * Shows the last four characters of a card number and lets the user freeze the card by setting its
 * status to inactive, or leave without changing anything. onCreate reads the loan application id
 * from the intent, wires both buttons, observes the ViewModel's state and only then starts the
 * card fetch. That order matters because viewModel is lateinit and must exist before fetchFreedom
 * is called. Each emitted state switches the ViewFlipper, shows a toast, or closes the screen once
 * the patch succeeds.
 */
package au.com.dravalix.dravalix.ui.freezetemporarily

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseActivity
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.freestyle.CardStatus
import au.com.dravalix.dravalix.core.model.freestyle.Freedom
import kotlinx.android.synthetic.main.activity_freeze_card.*

class FreezeTemporarilyActivity : BaseActivity(), View.OnClickListener {
    // Child positions in the layout's ViewFlipper, chosen by renderUiState and showFreedom.
    companion object {
        private const val VIEW_INDEX_LOADING = 1
        private const val VIEW_INDEX_DATA = 2
    }

    // Stays null when the intent has no such extra, and then tapping proceed sends nothing.
    private var applicationId: String? = null

    private lateinit var viewModel: FreezeTemporarilyViewModel

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_freeze_card)

        initUi()
        setupViewModel()

        viewModel.fetchFreedom()
    }

    private fun initUi() {
        if (intent != null) {
            applicationId = intent.getStringExtra("loan_application_id")
        }

        btnDontFreeze.setOnClickListener(this)
        tvProceed.setOnClickListener(this)
    }

    /** VIEW MODEL SECTION **/
    private fun setupViewModel() {
        viewModel = ViewModelProvider(this).get(FreezeTemporarilyViewModel::class.java)
        viewModel.freezeTemporarilyState.observe(this, Observer { freezeTemporarilyState : FreezeTemporarilyState ->
            renderUiState(freezeTemporarilyState)
        })
    }

    private fun renderUiState(freezeTemporarilyState: FreezeTemporarilyState) {
        if (freezeTemporarilyState is FreezeTemporarilyState.Loading) {
            viewFlipper.displayedChild = VIEW_INDEX_LOADING
        } else if (freezeTemporarilyState is FreezeTemporarilyState.LoadFreedom) {
            showFreedom(freezeTemporarilyState.freedom)
        } else if (freezeTemporarilyState is FreezeTemporarilyState.PatchSuccess) {
            onCardFreezeSuccess()
        } else if (freezeTemporarilyState is FreezeTemporarilyState.Error) {
            // Returns to the data view after a failed load or patch, so the user can tap proceed
            // again.
            viewFlipper.displayedChild = VIEW_INDEX_DATA
            showQuickToast(freezeTemporarilyState.error)
        }
    }

    private fun onCardFreezeSuccess() {
        finish()
    }

    /** UI SECTION **/
    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnDontFreeze -> finish()
            R.id.tvProceed -> {
                applicationId?.let {
                    // Freezing the card means sending the INACTIVE status code for this
                    // application.
                    viewModel.patchCardStatus(it, CardStatus.INACTIVE.code)
                }
            }
        }
    }

    private fun showFreedom(freedom: Freedom) {
        viewFlipper.displayedChild = VIEW_INDEX_DATA

        // displayCardNumber must have at least 16 characters, or substring throws. For a
        // 16-character number this keeps characters 13 to 16 and puts four bullet characters in
        // front of them.
        val cardNumber = freedom.displayCardNumber.run {
            "\u2022\u2022\u2022\u2022 ${substring(12, 16)}"
        }
        tvCardNumber.text = cardNumber
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home) {
            finish()
            outAnim()

            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
