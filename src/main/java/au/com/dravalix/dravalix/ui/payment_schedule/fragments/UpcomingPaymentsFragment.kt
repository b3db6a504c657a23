/*
 * Shows the upcoming repayments for one application in a list with swipe-to-refresh, a skeleton
 * placeholder while loading, and an animated empty-state view. In onViewCreated it gets a
 * PaymentScheduleViewModel scoped to the host activity, starts observing upcomingPaymentsState,
 * and then sets up the refresh layout and RecyclerView. It requests the first fetch in
 * onActivityCreated. renderFetchState passes every state to handleLoading first and then draws the
 * rows, the empty view or an error toast. The balance in the header comes from the balanceOwing
 * argument, not from the fetched schedule.
 */
package au.com.dravalix.dravalix.ui.payment_schedule.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.RepaymentScheduleAdapter
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.RepaymentSchedule
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleState
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleVMFactory
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleViewModel
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class UpcomingPaymentsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {

    /**
     * Created in initRecyclerView by wrapping the RecyclerView; all uses go through ?. because it
     * starts out null.
     */
    private var skeleton: Skeleton? = null
    /**
     * Stays null if there is no activity when setupViewModel runs; fetches and refreshes then do
     * nothing.
     */
    private var viewModel: PaymentScheduleViewModel? = null
    /**
     * Assigned in initRecyclerView; renderData reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentAdapter: RepaymentScheduleAdapter

    companion object {
        /**
         * Child positions in the viewFlipper of layout_list: the list is child 0 and the empty
         * state is child 1.
         */
        private const val VIEW_INDEX_LIST = 0
        private const val VIEW_INDEX_EMPTY = 1
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_BALANCE_OWING = "extra_balance_owing"

        /**
         * A null balanceOwing is later shown as an empty string, and a null applicationId is
         * passed to the factory unchanged.
         */
        fun newInstance(applicationId: String?, balanceOwing: String?): UpcomingPaymentsFragment {
            val fragment = UpcomingPaymentsFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_APPLICATION_ID, applicationId)
            bundle.putString(EXTRA_BALANCE_OWING, balanceOwing)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.layout_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        initInterface()
        initRecyclerView()
    }

    /**
     * Runs after onViewCreated, so the observer is already in place when the first fetch is
     * requested.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel?.fetchRepayments()
    }

    private fun setupViewModel() {
        activity?.let {
            // Scoped to the activity, so this instance is shared by fragments of the same
            // activity, and the factory's application id is used only when no instance exists yet.
            viewModel = ViewModelProvider(it, PaymentScheduleVMFactory(
                arguments?.getString(EXTRA_APPLICATION_ID)
            )).get(PaymentScheduleViewModel::class.java)
            // Bound to viewLifecycleOwner, so updates stop once the view is destroyed and
            // requireView in the renderers has a view.
            viewModel?.upcomingPaymentsState?.observe(viewLifecycleOwner) { fetchState ->
                renderFetchState(fetchState)
            }
        }
    }

    /**
     * Any state other than SkeletonLoading, including Error and NoPayments, hides the
     * placeholders.
     */
    private fun handleLoading(fetchState: PaymentScheduleState) {
        if (fetchState == PaymentScheduleState.SkeletonLoading) {
            // The flipper is moved to the list child here, because the skeleton covers the
            // RecyclerView in that child; renderData itself does not change the flipper.
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_LIST
            skeleton?.showSkeleton()
        } else {
            skeleton?.showOriginal()
        }
    }

    private fun renderData(data: List<RepaymentSchedule>, balanceOwing: String?) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_fragment_title).text =
            getString(R.string.upcoming_repayments)
        requireView().findViewById<AppCompatTextView>(R.id.tv_value).text =
            getString(R.string.balance_owing_amount, balanceOwing ?: "")
        // handleLoading has already restored the original rows for this state, so this call
        // repeats that step.
        skeleton?.showOriginal()
        paymentAdapter.submitList(data)
    }

    private fun renderFetchState(fetchState: PaymentScheduleState) {
        // The skeleton is switched off before the branch, so submitted rows become visible
        // straight away.
        handleLoading(fetchState)
        when (fetchState) {
            is PaymentScheduleState.NoPayments -> {
                noUpComingPayments()
            }
            is PaymentScheduleState.LoadData -> {
                renderData(fetchState.repayments, arguments?.getString(EXTRA_BALANCE_OWING))
            }
            is PaymentScheduleState.Error -> {
                // Without an attached context the error message is dropped.
                context?.let { context ->
                    context.showQuickToast(fetchState.error)
                }
            }
            else -> {
                //Do nothing
            }
        }
    }

    private fun initInterface() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(this@UpcomingPaymentsFragment)
            setColorSchemeColors(this.context.getColorCompat(R.color.lime))
        }
    }

    private fun noUpComingPayments() {
        // Shows the empty child, plays the no-payment animation and sets gray text.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_EMPTY
        requireView().findViewById<LottieAnimationView>(R.id.ivImage).apply {
            setAnimation(R.raw.no_payment_schedule)
            playAnimation()
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvText).apply {
            this.setText(R.string.you_have_no_upcoming_payments)
            this.setTextColor(context.getColorCompat(R.color.gray))
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            // Created inside apply to use the RecyclerView's context.
            paymentAdapter = RepaymentScheduleAdapter(context = this.context)
            adapter = paymentAdapter
            setHasFixedSize(true)
            // 10 placeholder rows drawn from item_repayment_schedule.
            skeleton = applySkeleton(R.layout.item_repayment_schedule, 10)
        }
    }

    /**
     * The spinner is cleared at once after requesting the fetch; loading progress then depends on
     * the ViewModel emitting SkeletonLoading.
     */
    override fun onRefresh() {
        viewModel?.fetchRepayments()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }
}
