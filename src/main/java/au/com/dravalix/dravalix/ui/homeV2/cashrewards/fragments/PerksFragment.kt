/*
 * Chooses which perks screen to show inside this fragment's child container, using the loan
 * summary from the host and the states emitted by PerksViewModel. A ViewFlipper switches between a
 * loading child and a default child, and each perks screen is swapped into
 * R.id.fragment_container. onLoanSummaryLoaded stores the summary and builds the child fragments,
 * and renderUi and canApplyLoc read them, so it must run before either. Account-registration
 * results then decide between the active perks screen and the non-active or freestyle screens. Any
 * other state is passed on to the visible child if that child implements
 * IOnObserverResultListener.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ViewFlipper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.constant.LoanApplicationType
import au.com.dravalix.dravalix.core.constant.LoanStatus
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.model.LoanInfo
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.ui.homeV2.HomeActivityV2
import au.com.dravalix.dravalix.ui.homeV2.HomeTab
import au.com.dravalix.dravalix.ui.homeV2.LoanDataListener
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

class PerksFragment : BaseFragment(), LoanDataListener, OnGetFreestyleListener {
    companion object {
        /**
         * Positions of the ViewFlipper's children: the loading child is 0 and the content child is
         * 1.
         */
        private const val VIEW_INDEX_LOADING = 0
        private const val VIEW_INDEX_DEFAULT = 1
    }

    private lateinit var getFreestyleFragment: GetFreestyleFragment

    private lateinit var viewModel: PerksViewModel

    /**
     * The fragment most recently committed by switchFragments; later states are forwarded to it.
     */
    private var visibleFragment: Fragment? = null

    private lateinit var noneActivePerks: NoneActivePerksFragment
    private var activePerksFragment: ActivePerksFragment? = null
    private lateinit var loanSummary: LoanSummary

    /**
     * Kept here so that a GetFreestyleFragment built later in setupChildFragments starts with the
     * latest value.
     */
    private var canApplyLoc: Boolean = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_perks, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only when the fragment becomes visible while the flipper still shows the loading child
        // does it ask the view model to reload.
        if (!hidden && view?.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild == VIEW_INDEX_LOADING) {
            viewModel.onFragmentShown(3000L)
        }
    }

    private fun setupChildFragments() {
        noneActivePerks = NoneActivePerksFragment()
        // Gets the status of the last loan for which getFreestyleLoanStatus finds isFreestyle()
        // true, or null if there is none.
        getFreestyleFragment = GetFreestyleFragment(
            getFreestyleLoanStatus(loanSummary)?.loanStatus,
            canApplyLoc,
            loanSummary.loanApplicationType,
            this
        )
    }

    private fun setupUi() {
        if (isShowFreestyleFragment()) {
            switchFragments(getFreestyleFragment)
        } else {
            switchFragments(noneActivePerks)
        }
    }

    private fun setupViewModel() {
        viewModel = ViewModelProvider(
            this, PerksVMFactory(
                activity?.application
            )
        )[PerksViewModel::class.java]
        // The observer is tied to the view lifecycle, so it stops when the view is destroyed and a
        // new view registers again.
        viewModel.perksState.observe(viewLifecycleOwner) {
            renderUi(it)
        }
    }

    /**
     * True when any loan is not FREESTYLE or has isPip set. A null summary or null loan list gives
     * false.
     */
    private fun isPersonalLoan(loanSummary: LoanSummary?) = loanSummary?.loans?.any {
        it.productType != ProductType.FREESTYLE || it.isPip == true
    } ?: false

    private fun isShowFreestyleFragment(): Boolean {
        // With no loans the freestyle screen is allowed. With only a non-PIP FREESTYLE loan,
        // isPersonalLoan gives false.
        val isAllowShowFreestyle = if (loanSummary.loans.isNullOrEmpty()) {
            true
        } else {
            isPersonalLoan(loanSummary)
        }

        val freeStyleLoan = loanSummary.loans?.filter {
            it.productType == ProductType.FREESTYLE
        }
        // A freestyle loan still in underwriting or declined always shows the freestyle screen
        if (!freeStyleLoan.isNullOrEmpty()) {
            // Only the first FREESTYLE loan in the list is checked. For example, a lone non-PIP
            // FREESTYLE loan in UNDERWRITING returns true here even though isAllowShowFreestyle is
            // false.
            if (freeStyleLoan[0].loanStatus == LoanStatus.UNDERWRITING
                || freeStyleLoan[0].loanStatus == LoanStatus.DECLINED
            ) {
                return true
            }
        }
        return isAllowShowFreestyle
    }

    private fun renderUi(state: PerksState?) {
        when (state) {
            is PerksState.ActiveSuccess -> {
                view?.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild = VIEW_INDEX_DEFAULT
                // A new ActivePerksFragment is created on every such state rather than reused.
                activePerksFragment = ActivePerksFragment()
                switchFragments(activePerksFragment!!)

                // Only an explicit false shows the banner. Both true and null hide it.
                if (loanSummary.hasVirtualCard == false) {
                    view?.findViewById<FrameLayout>(R.id.virtual_card_not_activated)?.visibility =
                        View.VISIBLE
                } else {
                    view?.findViewById<FrameLayout>(R.id.virtual_card_not_activated)?.visibility =
                        View.GONE
                }

            }
            is PerksState.RenderAccountInfo -> {
                // Registered accounts get the active perks screen. Unregistered ones go through
                // the same choice as setupUi.
                if (state.accountInfoResponse.isRegistered) {
                    view?.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild = VIEW_INDEX_DEFAULT
                    activePerksFragment = ActivePerksFragment()
                    switchFragments(activePerksFragment!!)
                } else {
                    noneActivePerks = NoneActivePerksFragment()
                    if (isShowFreestyleFragment()) {
                        switchFragments(getFreestyleFragment)
                    } else {
                        switchFragments(noneActivePerks)
                    }
                }
            }
            is PerksState.RenderInitialLoading -> view?.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild =
                if (state.show) VIEW_INDEX_LOADING else VIEW_INDEX_DEFAULT
            is PerksState.RenderCategories -> {
                view?.findViewById<ViewFlipper>(R.id.viewFlipper)?.displayedChild = VIEW_INDEX_DEFAULT

                // States go only to a visible child that implements the listener. Other children
                // ignore them.
                visibleFragment?.let {
                    if (it is IOnObserverResultListener) {
                        it.onObserverResultChange(state)
                    }
                }
            }
            else -> {
                // A null state is dropped.
                state?.let { itState ->
                    visibleFragment?.let {
                        if (it is IOnObserverResultListener) {
                            it.onObserverResultChange(itState)
                        }
                    }
                }
            }
        }
    }

    private fun switchFragments(fragment: Fragment) {
        // When the fragment has no activity, nothing is committed and visibleFragment stays as it
        // was.
        activity?.runOnUiThread {
            val transaction = childFragmentManager.beginTransaction()
            // Replace removes whatever fragment is in the container. The simple class name is used
            // as the tag.
            transaction.replace(R.id.fragment_container, fragment, fragment::class.java.simpleName)
            transaction.commit()

            visibleFragment = fragment
        }
    }

    /**
     * Shows a new active perks screen without waiting for a view-model state.
     */
    fun onRegisterSuccess() {
        activePerksFragment = ActivePerksFragment()
        switchFragments(activePerksFragment!!)
    }

    /**
     * Keeps the last match while looping, so with two freestyle loans the second one is returned.
     */
    private fun getFreestyleLoanStatus(loanSummary: LoanSummary): LoanInfo? {
        var freestyleLoan: LoanInfo? = null
        loanSummary.loans?.forEach {
            if (it.isFreestyle()) {
                freestyleLoan = it
            }
        }
        return freestyleLoan
    }

    /**
     * The steps must run in this order: the summary must be set before the child fragments are
     * built, and those fragments must exist before setupUi switches between them.
     */
    override fun onLoanSummaryLoaded(loanSummary: LoanSummary) {
        this.loanSummary = loanSummary

        setupChildFragments()
        setupUi()

        val currentLoan = loanSummary.currentLoan
        val isPip = currentLoan?.isPip()
        val isPipV2 = currentLoan?.isPipV2()
        val productName = currentLoan?.productName
        // Only a current loan that is neither PIP nor PIP V2 and is named FREESTYLE triggers the
        // account lookup. Any other current loan, including none, shows the freestyle screen.
        if (isPipV2 == false && isPip == false && productName == ProductType.FREESTYLE.text) {
            viewModel.getAccountInfo()
        } else {
            switchFragments(getFreestyleFragment)
        }

        if(productName == null) {
            switchFragments(getFreestyleFragment)
        }
    }

    /**
     * Implemented by child fragments that want view-model states forwarded from renderUi.
     */
    interface IOnObserverResultListener {
        fun onObserverResultChange(perksState: PerksState)
    }

    fun canApplyLoc(canApplyLoc: Boolean) {
        this.canApplyLoc = canApplyLoc
        // getFreestyleFragment is lateinit, so this needs onLoanSummaryLoaded to have run first.
        getFreestyleFragment.canApplyLoc(canApplyLoc)
    }

    override fun onGetFreestyleClick(loanApplicationType: LoanApplicationType?) {
        // The loan application type is ignored. The click always opens the Products tab of
        // HomeActivityV2.
        context?.let { HomeActivityV2.launch(it, HomeTab.Products) }
    }
}
