/*
 * Shows the past (cleared) repayments for one application in a list with swipe-to-refresh, a
 * skeleton placeholder while loading, and an empty-state view. In onViewCreated it gets a
 * PaymentScheduleViewModel scoped to the host activity, starts observing clearedPayemntsState, and
 * then wires the refresh layout and RecyclerView. It requests the first fetch in
 * onActivityCreated. Each emitted state goes through renderFetchState, which first toggles the
 * skeleton and then shows the rows, the empty view or a toast. The header total comes from the
 * cleared argument passed to newInstance, not from the fetched rows.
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
import au.com.dravalix.dravalix.core.adapter.PastRepaymentScheduleAdapter
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.PastRepayment
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleState
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleVMFactory
import au.com.dravalix.dravalix.ui.payment_schedule.PaymentScheduleViewModel
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class ClearedPaymentsFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Created in initRecyclerView by wrapping the RecyclerView, so placeholder rows can stand in
     * for real rows during loading.
     */
    private var skeleton: Skeleton? = null
    /**
     * Stays null if there is no activity when setupViewModel runs; every fetch call uses ?. and
     * then does nothing.
     */
    private var viewModel: PaymentScheduleViewModel? = null
    /**
     * Assigned in initRecyclerView; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var paymentAdapter: PastRepaymentScheduleAdapter

    companion object {
        /**
         * Child positions inside the viewFlipper of layout_list: the list is child 0 and the empty
         * state is child 1.
         */
        private const val VIEW_INDEX_LIST = 0
        private const val VIEW_INDEX_EMPTY = 1
        private const val EXTRA_APPLICATION_ID = "extra_application_id"
        private const val EXTRA_CLEARED = "extra_cleared"

        /**
         * Both values are stored as nullable strings: a null id goes to the factory unchanged, and
         * a null amount is shown as an empty string.
         */
        fun newInstance(applicationId: String?, clearedPayment: String?): ClearedPaymentsFragment {
            val fragment = ClearedPaymentsFragment()
            val args = Bundle()
            args.putString(EXTRA_APPLICATION_ID, applicationId)
            args.putString(EXTRA_CLEARED, clearedPayment)
            fragment.arguments = args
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

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        initInterface()
        initRecyclerView()
    }

    /**
     * Runs after onViewCreated, so viewModel is already set and observed when the first fetch is
     * requested.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel?.fetchPastRepayments()
    }

    private fun setupViewModel() {
        activity?.let {
            // Scoped to the activity, so any fragment that asks this activity for the same class
            // gets the same instance, and the factory with this fragment's id is used only if no
            // instance exists yet.
            viewModel = ViewModelProvider(
                it, PaymentScheduleVMFactory(
                    arguments?.getString(EXTRA_APPLICATION_ID)
                )
            ).get(PaymentScheduleViewModel::class.java)

            // Bound to viewLifecycleOwner, so states are delivered only while the view exists,
            // which keeps the requireView calls in the renderers valid.
            viewModel?.clearedPayemntsState?.observe(viewLifecycleOwner) { fetchState ->
                renderFetchState(fetchState)
            }
        }
    }

    /**
     * Every state except SkeletonLoading restores the real rows, including NoPayments and Error.
     */
    private fun handleLoading(fetchState: PaymentScheduleState) {
        if (fetchState == PaymentScheduleState.SkeletonLoading) {
            // The skeleton overlays the RecyclerView in child 0, so the flipper must show that
            // child for the placeholder to be visible.
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_LIST
            skeleton?.showSkeleton()
        } else {
            skeleton?.showOriginal()
        }
    }

    private fun renderData(
        data: List<PastRepayment>,
        clearedAmount: String?
    ) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_fragment_title).text =
            getString(R.string.cleared_repayments)
        // An argument of "1,200.00" is formatted into total_paid as is; a null argument gives an
        // empty amount.
        requireView().findViewById<AppCompatTextView>(R.id.tv_value).text =
            getString(R.string.total_paid, clearedAmount ?: "")
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_LIST

        paymentAdapter.submitList(data)
    }

    private fun renderFetchState(fetchState: PaymentScheduleState) {
        // The skeleton is toggled before the branch below, so the real rows are already back in
        // place when the data state submits its list.
        handleLoading(fetchState)
        when (fetchState) {
            is PaymentScheduleState.NoPayments -> {
                noClearedPayments()
            }
            is PaymentScheduleState.LoadPastRepaymentsData -> {
                // The header amount is read from the fragment arguments, while the rows come from
                // the state.
                renderData(fetchState.pastRepayments, arguments?.getString(EXTRA_CLEARED))
            }
            is PaymentScheduleState.Error -> {
                // The context is null when the fragment is detached, and then the error is dropped
                // without a toast.
                context?.let { context ->
                    context.showQuickToast(fetchState.error)
                }
            }
            else -> {
                //Do nothing
            }
        }
    }

    private fun noClearedPayments() {
        // Switches to the empty-state child and fills it with a static icon and the "no cleared
        // payments" text.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_EMPTY
        requireView().findViewById<LottieAnimationView>(R.id.ivImage)
            .setImageResource(R.drawable.ic_empty_icon_default)
        requireView().findViewById<AppCompatTextView>(R.id.tvText)
            .setText(R.string.you_have_no_cleared_payments)
    }

    private fun initInterface() {
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener(this@ClearedPaymentsFragment)
            setColorSchemeColors(this.context.getColorCompat(R.color.lime))
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv).apply {
            // Built here because it needs the RecyclerView's context.
            paymentAdapter = PastRepaymentScheduleAdapter(context = this.context)
            adapter = paymentAdapter
            setHasFixedSize(true)
            // Shows 10 placeholder rows using the item_repayment_schedule layout.
            skeleton = applySkeleton(R.layout.item_repayment_schedule, 10)
        }
    }

    /**
     * The refresh spinner is hidden right after the fetch is requested, not when data arrives;
     * progress is shown instead by the skeleton when the SkeletonLoading state is emitted.
     */
    override fun onRefresh() {
        viewModel?.fetchPastRepayments()
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }
}
