/*
 * Shows an application's cleared repayments as a single unpaged list, with a total-paid header,
 * swipe-to-refresh, an empty state and a skeleton placeholder. It takes the activity-scoped
 * TransactionsViewModel from the application id in its arguments and observes
 * clearedPaymentsState. It requests the data once from onActivityCreated and again on each
 * refresh. The total shown is the cleared string passed to newInstance, not a value computed from
 * the repayments.
 */
package au.com.dravalix.dravalix.ui.transactions.fragments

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
import au.com.dravalix.dravalix.core.adapter.ClearedPaymentsAdapter
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.showQuickToast
import au.com.dravalix.dravalix.core.model.PastRepayment
import au.com.dravalix.dravalix.core.widgets.AnimatedView
import au.com.dravalix.dravalix.ui.transactions.TransactionsState
import au.com.dravalix.dravalix.ui.transactions.TransactionsVMFactory
import au.com.dravalix.dravalix.ui.transactions.TransactionsViewModel
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

/**
 * Key for the ready-made total string that newInstance stores and renderData shows.
 */
private const val EXTRA_CLEARED = "extra_cleared"
private const val EXTRA_APPLICATION_ID = "extra_application_id"

class ClearedFragment : Fragment(), SwipeRefreshLayout.OnRefreshListener, AnimatedView {

    private var viewModel: TransactionsViewModel? = null
    private lateinit var clearedPaymentsAdapter: ClearedPaymentsAdapter
    private var skeleton: Skeleton? = null

    override
    fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        return inflater.inflate(
            R.layout.layout_list,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        initInterface()
        initRecyclerView()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the observer is already attached; each result replaces the
        // whole list.
        viewModel?.fetchClearedPayments()
    }

    private fun setupViewModel() {
        // If the fragment has no activity, viewModel stays null and the later fetch calls are
        // skipped through the safe calls.
        activity?.let {
            viewModel =
                ViewModelProvider(it,
                    TransactionsVMFactory(arguments?.getString(EXTRA_APPLICATION_ID)))
                .get(TransactionsViewModel::class.java)
            // Tied to viewLifecycleOwner, so rendering only happens while the view that
            // requireView returns exists.
            viewModel?.clearedPaymentsState?.observe(viewLifecycleOwner ) { renderFetchState(it) }
        }
    }

    /**
     * The parameter is nullable; a null state matches no branch and changes nothing.
     */
    private fun renderFetchState(fetchState: TransactionsState?) {
        when (fetchState){
            is TransactionsState.SkeletonLoading -> { showSkeletonLoading() }
            is TransactionsState.LoadClearedPayments -> {
                renderData(fetchState.pastRepayment,
                    arguments?.getString(EXTRA_CLEARED)) }
            is TransactionsState.Error -> {
                // On error the rows already shown stay in place; only the skeleton is removed and
                // the message is shown as a toast.
                skeleton?.showOriginal()
                context?.showQuickToast(fetchState.error)
            }
            is TransactionsState.NoClearedPayments -> {
                renderNoClearedPayments()
            }
        }
    }

    private fun showSkeletonLoading() {
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_LIST
        skeleton?.showSkeleton()
    }

    private fun renderData(pastRepayment: ArrayList<PastRepayment>, cleared: String?) {
        // The title and total are set only here, so they appear once data has loaded.
        requireView().findViewById<AppCompatTextView>(R.id.tv_fragment_title).text = getString(R.string.cleared_repayments)
        requireView().findViewById<AppCompatTextView>(R.id.tv_value).text = getString(R.string.total_paid, cleared)
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_LIST
        skeleton?.showOriginal()
        // The list from the state is passed to the adapter as it is, replacing the previous
        // contents.
        clearedPaymentsAdapter.submitList(pastRepayment)
    }

    private fun renderNoClearedPayments(){
        with(requireView().findViewById<ViewFlipper>(R.id.viewFlipper)) {
            // Switches to the empty child and fills in its image and text; playAnimation later
            // animates that same image view.
            displayedChild = VIEW_EMPTY_LIST
        }
        with(requireView().findViewById<LottieAnimationView>(R.id.ivImage)) {
            setImageResource(R.drawable.ic_empty_icon_default)
        }
        with(requireView().findViewById<AppCompatTextView>(R.id.tvText)) {
            setText(R.string.you_have_no_cleared_payments)
        }
    }

    private fun initInterface() {
        with(requireView()) {
            with(findViewById<SwipeRefreshLayout>(R.id.refreshLayout)) {
                setOnRefreshListener(this@ClearedFragment)

                setColorSchemeColors(getColorCompat(context,R.color.lime) )
            }
        }
    }

    private fun initRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.rv).run {
            clearedPaymentsAdapter = ClearedPaymentsAdapter(context)
            adapter = clearedPaymentsAdapter
            setHasFixedSize(true)
            // Ten placeholder rows shaped like item_repayment_schedule, shown over the list by
            // showSkeleton.
            skeleton = applySkeleton(
                R.layout.item_repayment_schedule,
                10
            )
        }
    }

    override fun onRefresh() {
        viewModel?.fetchClearedPayments()
        // The spinner is hidden right after the request is issued, without waiting for the result.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
    }

    /**
     * Plays the empty-state Lottie view whether or not the empty child is the one currently
     * displayed.
     */
    override fun playAnimation() { requireView().findViewById<LottieAnimationView>(R.id.ivImage).playAnimation() }

    companion object {

        /**
         * Child positions inside the viewFlipper of layout_list.
         */
        private const val VIEW_INDEX_LIST = 0
        private const val VIEW_EMPTY_LIST = 1

        /**
         * Both values are kept in the arguments, so they are available again after the fragment is
         * recreated.
         */
        fun newInstance(applicationId: String?, cleared: String?): ClearedFragment =
            ClearedFragment().apply {
                arguments =
                    Bundle().apply {
                        putString(EXTRA_APPLICATION_ID, applicationId)
                        putString(EXTRA_CLEARED, cleared)
                    }
            }
    }

}
