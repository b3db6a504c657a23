/*
 * Shows a perks panel with a background image and a button that starts a Freestyle application
 * when allowed. The loan status, eligibility flag, application type and listener arrive through
 * the constructor. setUpUi disables the button for some loan statuses, and onClick either shows an
 * information dialog or hands loanApplicationType to the listener. canApplyLoc can be changed
 * after creation through its setter, and the next click reads the new value. Perks states from the
 * view model are observed but ignored.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.ViewModelProvider

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.widgets.dialog.InformationDialog
import au.com.dravalix.dravalix.core.widgets.dialog.InformationType
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

/**
 * Default arguments let it be built with none of them; then the button stays enabled, canApplyLoc
 * is false and every click shows the dialog.
 */
class GetFreestyleFragment (
    private val loanStatus: LoanStatus? = null,
    private var canApplyLoc: Boolean? = false,
    private val loanApplicationType: LoanApplicationType? = null,
    private val listener: OnGetFreestyleListener? = null
) : BaseFragment(), View.OnClickListener, PerksFragment.IOnObserverResultListener {
    private lateinit var viewModel: PerksViewModel
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_perks_get_freestyle, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setUpUi()
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(this, PerksVMFactory(activity?.application)).get(
            PerksViewModel::class.java
        )
        viewModel.perksState.observe(this.viewLifecycleOwner) {
            onObserverResultChange(it)
        }
    }

    private fun setUpUi() {
        requireView().findViewById<AppCompatButton>(R.id.activate_free_bt).setOnClickListener(this)
        // Application, underwriting and declined statuses disable the button, so onClick is never
        // reached for them; a null status leaves it enabled.
        if (loanStatus == LoanStatus.APPLICATION ||
            loanStatus == LoanStatus.UNDERWRITING ||
            loanStatus == LoanStatus.DECLINED
        ) {
            requireView().findViewById<AppCompatButton>(R.id.activate_free_bt).isEnabled = false
        }
        // Glide scales the drawable with fitCenter and caches the decoded resource on disk;
        // nothing loads if the fragment has no context.
        val requestOptions = RequestOptions()
            .fitCenter()
        context?.let {
            Glide.with(it)
                .load(R.drawable.bg_mme_perks)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE).apply(requestOptions)
                .into(requireView().findViewById<ImageView>(R.id.ivBackground))
        }
    }

    /**
     * Updates only the flag read by onClick; the button's enabled state is not changed.
     */
    fun canApplyLoc(canApplyLoc: Boolean?) {
        this.canApplyLoc = canApplyLoc
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Compares the clicked view's id with the button's id, looked up again from the view.
            requireView().findViewById<AppCompatButton>(R.id.activate_free_bt).id -> {
                // Only an explicit false blocks; true or null both go on to the listener, and a
                // null listener makes the click do nothing.
                if (canApplyLoc == false) {
                    activity?.let {
                        val dialog = InformationDialog(it, InformationType.CANT_APPLY_FREESTYLE)
                        dialog.show()
                    }
                } else {
                    listener?.onGetFreestyleClick(loanApplicationType)
                }
            }
        }
    }

    override fun onObserverResultChange(perksState: PerksState) {}
}
