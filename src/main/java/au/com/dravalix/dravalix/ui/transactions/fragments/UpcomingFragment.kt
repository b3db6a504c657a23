/*
 * Shows the upcoming repayments for one application inside a transactions screen, with skeleton
 * placeholders while loading, an empty-state page and pull-to-refresh. onViewCreated connects to
 * the activity-scoped TransactionsViewModel, wires the refresh layout, and builds the adapter and
 * skeleton. onActivityCreated and each swipe then call fetchRepayments. The view model's
 * upcomingPaymentsState stream drives renderFetchState, which switches the ViewFlipper between the
 * list and the empty page and feeds the adapter. The application id and the balance owing reach
 * the fragment only through the arguments set by newInstance.
 */
package au.com.dravalix.dravalix.ui.transactions.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.RepaymentScheduleAdapter
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.RepaymentSchedule
import au.com.dravalix.dravalix.core.widgets.AnimatedView
import au.com.dravalix.dravalix.ui.transactions.TransactionsState
import au.com.dravalix.dravalix.ui.transactions.TransactionsVMFactory
import au.com.dravalix.dravalix.ui.transactions.TransactionsViewModel
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class UpcomingFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, AnimatedView {

    /**
     * Null until setupViewModel runs with an attached activity; every use goes through ?. so calls
     * made without one are skipped.
     */
    private var viewModel: TransactionsViewModel? = null
    /**
     * Set in initRecyclerView; renderData would throw if it ran before that.
     */
    private lateinit var paymentAdapter: RepaymentScheduleAdapter
    /**
     * Placeholder rows drawn over the RecyclerView, switched between showSkeleton and showOriginal
     * by the render methods.
     */
    private var skeleton: Skeleton? = null

    companion object {

        /**
         * Child indexes of the ViewFlipper in layout_list: 0 holds the list and 1 the empty page.
         */
        private const val VIEW_INDEX_LIST = 0
        private const val VIEW_EMPTY_LIST = 1
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_BALANCE_OWING = "extra_balance_owing"

        fun newInstance(
            applicationId: String?,
            balanceOwing: String?
        ): UpcomingFragment {
            // The values go into the arguments bundle so the framework restores them when it
            // recreates the fragment.
            return UpcomingFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_APPLICATION_ID, applicationId)
                    putString(EXTRA_BALANCE_OWING, balanceOwing)
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.layout_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters here: observer delivery waits until the view lifecycle is started, so by
        // the time renderData touches paymentAdapter, initRecyclerView has already set it.
        setupViewModel()
        initInterface()
        initRecyclerView()

        // Records one analytics view event each time the view is created.
        MMEMixpanelManager.getInstance()
            .track(MMAnalyticsEvents.FreestyleDetailTransactionsUpcomingPaymentsView)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        viewModel?.fetchRepayments()
    }

    private fun setupViewModel() {

        activity?.let {
            // Scoped to the activity, so fragments of the same activity share one
            // TransactionsViewModel; the factory and its application id are used only when no
            // instance exists yet.
            viewModel = ViewModelProvider(
                it,
                TransactionsVMFactory(
                    arguments?.getString(EXTRA_APPLICATION_ID)
                )
            ).get(TransactionsViewModel::class.java)

            // Tied to viewLifecycleOwner, so the observer is dropped when the view is destroyed
            // and no render reaches a dead view.
            viewModel?.upcomingPaymentsState?.observe(viewLifecycleOwner, Observer { state ->
                renderFetchState(state)
            })
        }

    }

    private fun renderFetchState(fetchState: TransactionsState) {
        when (fetchState) {
            is TransactionsState.SkeletonLoading -> showSkeletonLoading()
            is TransactionsState.LoadData -> renderData(
                fetchState.repayments,
                arguments?.getString(EXTRA_BALANCE_OWING)
            )
            is TransactionsState.Error -> {
                // Removes the placeholders so the previous list stays visible under the toast.
                skeleton?.showOriginal()
                context?.showQuickToast(fetchState.error)
            }
            is TransactionsState.NoUpcomingPayments -> renderNoUpcomingPayments()
        }
    }

    private fun renderData(data: List<RepaymentSchedule>, balanceOwing: String?) {

        requireView().findViewById<AppCompatTextView>(R.id.tv_fragment_title).text = getString(R.string.upcoming_repayments)
        // The balance comes from the arguments, not from the fetched data, so it stays as passed
        // to newInstance even after a refresh.
        requireView().findViewById<AppCompatTextView>(R.id.tv_value).text = getString(R.string.balance_owing_amount, balanceOwing)
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_LIST
        skeleton?.showOriginal()

        paymentAdapter.submitList(data)
    }

    private fun showSkeletonLoading() {
        // Loading keeps the list page in front because the skeleton is drawn over the
        // RecyclerView.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_LIST
        skeleton?.showSkeleton()
    }

    private fun renderNoUpcomingPayments() {
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_EMPTY_LIST
        requireView().findViewById<LottieAnimationView>(R.id.ivImage).setImageResource(R.drawable.ic_empty_icon_default)
        requireView().findViewById<AppCompatTextView>(R.id.tvText).setText(R.string.you_have_no_upcoming_payments)
    }

    private fun initInterface() {
        with(requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout)) {
            setOnRefreshListener(this@UpcomingFragment)
            setColorSchemeColors(
                context.getColorCompat(R.color.lime)
            )
        }
    }

    private fun initRecyclerView() {
        with(requireView().findViewById<RecyclerView>(R.id.rv)) {
            paymentAdapter = RepaymentScheduleAdapter(context)
            adapter = paymentAdapter
            setHasFixedSize(true)
            // Ten placeholder rows shaped like item_repayment_schedule.
            skeleton = applySkeleton(R.layout.item_repayment_schedule, 10)
        }
    }

    override fun onRefresh() {
        viewModel?.fetchRepayments()
        // The swipe spinner is hidden at once; any progress display is left to whatever state the
        // view model emits.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    override fun playAnimation() {
        // Plays the animation on the empty-state image; requireView throws if this is called while
        // the fragment has no view.
        requireView().findViewById<LottieAnimationView>(R.id.ivImage).playAnimation()
    }
}
