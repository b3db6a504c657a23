/*
 * Shows the cash rewards tab: a cashback total, a horizontal row of categories and four child list
 * fragments for featured, boosted, popular and trending offers. onViewCreated wires things in a
 * fixed order: first the ViewModel and its observer, then the children, then the views and clicks,
 * and only then the requests for the cashback amount and categories. Results come back as
 * PerksState values through perksState and are drawn in onObserverResultChange. A swipe to refresh
 * repeats both requests and calls reload on each child, so the children must exist before any
 * refresh runs.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.CRCategoryAdapter
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.extension.findFragmentByClassTag
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.MerchantsByCategoryActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.MyPerksActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.NearbyOffersActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksVMFactory
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.SearchOffersActivity

import java.text.DecimalFormat

class ActivePerksFragment : BaseFragment(), PerksFragment.IOnObserverResultListener {
    private lateinit var viewModel:PerksViewModel

    //adapters
    private lateinit var categoryAdapter: CRCategoryAdapter

    /**
     * Set once by setupChildFragments, to a child found in childFragmentManager or to a new
     * instance; the refresh listener calls reload on all four.
     */
    private lateinit var featuredOfferFragment : FeaturedOffersListFragment
    private lateinit var boosterOfferFragment : BoostedOffersListFragment
    private lateinit var popularStoresListFragment : PopularStoresListFragment
    private lateinit var trendingStoresListFragment : TrendingStoresListFragment

    companion object{
        private const val TAG = "MINE"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_perks_active, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViewModel()
        setupChildFragments()
        setupUI()
        setupClicks()
        
        // Both requests go out after setupUI has created categoryAdapter; LiveData delivers to the
        // observer only once the view lifecycle is started, after this method returns.
        viewModel.getCashBackAmount()
        viewModel.getCashRewardsCategories()
    }

    private fun setupViewModel() {
        // The owner is this fragment, so this instance is separate from the ones each child
        // creates with itself as owner, and states from the children's ViewModels do not arrive
        // here.
        viewModel = ViewModelProvider(this, PerksVMFactory(activity?.application)).get(PerksViewModel::class.java)

        viewModel.perksState.observe(viewLifecycleOwner) {
            onObserverResultChange(it)
        }

    }

    private fun setupUI(){
        // The adapter passes back a clicked position; the category is read from currentList at
        // that index, and its id and name are passed to MerchantsByCategoryActivity.
        categoryAdapter = CRCategoryAdapter(requireActivity()) {
            val category = categoryAdapter.currentList[it]
            MerchantsByCategoryActivity.launch(requireActivity(), category.id.toString(), category.name)
        }
        requireView().findViewById<RecyclerView>(R.id.category_rv).apply {
            layoutManager =  LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL}
            adapter = categoryAdapter
        }

        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).apply {
            setColorSchemeColors(requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).context.getColorCompat(R.color.teal))
            setOnRefreshListener {
                // The spinner is hidden at once rather than when data arrives;
                // BoostedOffersListFragment shows its own skeleton while it reloads.
                requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container).isRefreshing = false
                viewModel.getCashBackAmount()
                viewModel.getCashRewardsCategories()
                featuredOfferFragment.reload()
                boosterOfferFragment.reload()
                popularStoresListFragment.reload()
                trendingStoresListFragment.reload()
            }
        }
    }

    private fun setupClicks(){
        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.search_bt).setOnClickListener {
            activity?.run {
                startActivity(Intent(this, SearchOffersActivity::class.java))
            }
        }

        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.nearby_bt).setOnClickListener {
            activity?.run {
                startActivity(Intent(this, NearbyOffersActivity::class.java))
            }
        }

        requireView().findViewById<androidx.appcompat.widget.AppCompatTextView>(R.id.my_perks_bt).setOnClickListener {
            activity?.run {
                startActivity(Intent(this, MyPerksActivity::class.java))
            }
        }
    }

    private fun setupChildFragments() {
        // If findFragmentByClassTag returns a child, that child is reused instead of being created
        // again.
        featuredOfferFragment = childFragmentManager.findFragmentByClassTag<FeaturedOffersListFragment>() ?: FeaturedOffersListFragment()
        boosterOfferFragment = childFragmentManager.findFragmentByClassTag<BoostedOffersListFragment>() ?: BoostedOffersListFragment()
        popularStoresListFragment = childFragmentManager.findFragmentByClassTag<PopularStoresListFragment>() ?: PopularStoresListFragment()
        trendingStoresListFragment = childFragmentManager.findFragmentByClassTag<TrendingStoresListFragment>() ?: TrendingStoresListFragment()

        addFragment(R.id.featured_offer_container, featuredOfferFragment)
        addFragment(R.id.boosted_offer_container,boosterOfferFragment  )
        addFragment(R.id.popular_stores_container,popularStoresListFragment  )
        addFragment(R.id.trending_stores_container,trendingStoresListFragment  )
    }

    private fun addFragment(containerViewId: Int, fragment: Fragment) {
        // A reused child that is already attached is skipped, so its container never gets a second
        // copy.
        if (fragment.isAdded) return
        val transaction = childFragmentManager.beginTransaction()
        // The tag is the class simple name, for example "BoostedOffersListFragment". commit is
        // asynchronous, so the child's view appears after this method returns.
        transaction.add(containerViewId,fragment,fragment::class.java.simpleName )
        transaction.commit()
    }

    override fun onObserverResultChange(perksState: PerksState) {
        when(perksState) {
            is PerksState.RenderCategories -> {
                categoryAdapter.submitList(perksState.cashRewardCategoriesResponse.categories)
            }
            is PerksState.RenderCashBackAmountResult -> {
                // The pattern gives grouping and exactly two decimals, so 1234.5 becomes
                // "1,234.50". The optional # drops the zero before the point, so 0.5 becomes
                // ".50".
                val df = DecimalFormat("#,###.00")
                var cashBackAmount = df.format(perksState.cashBackAmountResponse.cashBackAmount)

                // Restores the leading zero, turning ".50" into "0.50" and ".00" into "0.00".
                if(cashBackAmount[0].toString() == ".") cashBackAmount = "0$cashBackAmount"

                // The first $ is literal because another $ follows it, so 0.5 is shown as "$0.50".
                requireView().findViewById<AppCompatTextView>(R.id.cashback_tv).text = "$$cashBackAmount"
            }
            else -> {
            }
        }
    }
}
