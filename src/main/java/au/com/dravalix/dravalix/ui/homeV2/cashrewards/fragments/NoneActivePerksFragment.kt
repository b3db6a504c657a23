/*
 * Shows the screen for a user with no active perks. It asks the view model for account info,
 * writes the cashback percentage into the shop text, and offers buttons to register, link an
 * existing account or read the terms. States from the view model's perksState are observed with
 * the view lifecycle and handled in onObserverResultChange. Login and register results open a web
 * dialog. When that dialog reports "success", the view model is given ActiveSuccess, which comes
 * back through the observer and is forwarded to a parent PerksFragment.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel
import kotlin.text.replace

class NoneActivePerksFragment : BaseFragment(), PerksFragment.IOnObserverResultListener {

    /**
     * The view model is scoped to this fragment and built by the factory. If the fragment has no
     * activity yet, the factory receives a null application.
     */
    private val viewModel: PerksViewModel by viewModels { PerksVMFactory(activity?.application) }
    /**
     * Stops repeated login or register results from stacking web dialogs. Only the dialog's
     * callback clears it.
     */
    private var isDialogVisible: Boolean = false

    private var percentage = "0"
    private val termsUrl = "https://www.lender.example/terms-cashrewards"

    companion object {
        private const val TAG = "MINE"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_perks_none_active, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binding the observer to viewLifecycleOwner stops state delivery once this view is
        // destroyed.
        setupViewModel()
        setupClicks()

        // The answer arrives as RenderAccountInfo in onObserverResultChange.
        viewModel.getAccountInfo()
    }

    private fun setupViewModel() {
        viewModel.perksState.observe(viewLifecycleOwner) {
            onObserverResultChange(it)
        }
    }

    private fun setupClicks() {
        requireView().findViewById<AppCompatButton>(R.id.activate_free_bt).setOnClickListener {
            viewModel.cashRewardRegisterUrl()
        }
        requireView().findViewById<AppCompatButton>(R.id.link_bt).setOnClickListener {
            viewModel.cashRewardLogin()
        }
        requireView().findViewById<AppCompatTextView>(R.id.terms_btn).setOnClickListener {
            CRWebDialogFragment(
                requireActivity(),
                termsUrl
            ).show(parentFragmentManager, "CR_TERMS")
        }
    }

    override fun onObserverResultChange(perksState: PerksState) {
        when (perksState) {
            is PerksState.Loading -> {
                Log.d(TAG, "Loading state...")
            }
            is PerksState.LoginSuccess -> {
                openWebDialog(perksState.cashRewardLoginResponse.cashRewardsUrl)
            }
            is PerksState.RegisterUrlSuccess -> {
                openWebDialog(perksState.cashRewardRegisterUrlResponse.cashRewardsUrl)
            }
            is PerksState.RenderAccountInfo -> {
                val cashBackPercentage = perksState.accountInfoResponse.cashBackPercentage
                requireView().findViewById<AppCompatTextView>(R.id.shop_tv).run {
                    // The whole placeholder, percent sign included, is swapped for
                    // cashBackPercentage.toString(). If the text no longer contains "XX%", nothing
                    // changes.
                    text = text.toString().replace("XX%", cashBackPercentage.toString())
                }
            }
            is PerksState.Error -> {
                // A null error message leaves the handler without showing a toast.
                requireActivity().showQuickToast(perksState.error ?: return)
            }
            is PerksState.ActiveSuccess -> {
                // Success is forwarded only when this fragment sits inside a PerksFragment.
                // Otherwise ActiveSuccess has no effect here.
                if (parentFragment is PerksFragment) {
                    (parentFragment as PerksFragment).onRegisterSuccess()
                }
            }

        }
    }

    /**
     * The url may be null and is passed to the dialog as is. Nothing opens if the fragment is
     * detached or a dialog is already marked visible.
     */
    private fun openWebDialog(url: String?) {
        activity?.let {
            if (!isDialogVisible) {
                isDialogVisible = true
                CRWebDialogFragment(it, url, { string ->
                    isDialogVisible = false
                    // Any other result only clears the guard and leaves the perks state unchanged.
                    if (string == "success") {
                        viewModel.updatePerkState(PerksState.ActiveSuccess)
                    }
                }).show(parentFragmentManager, "CR_WEB")
            }
        }
    }
}
