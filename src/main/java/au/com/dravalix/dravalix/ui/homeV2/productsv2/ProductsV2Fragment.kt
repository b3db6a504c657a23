/*
 * Loads and shows the customer's products and offers, and opens the matching screen when an offer
 * is tapped. The view model's productsState LiveData drives renderUiState, which switches a
 * ViewFlipper between the offer list (skeleton while loading, real rows after) and an empty-offers
 * view, or shows a toast on error. A message on the shared eventResult bus naming this class sets
 * a flag that makes every later non-empty load open the first offer automatically. The loan
 * summary arrives separately through LoanDataListener and is only stored, to be handed to the
 * product info screen on a tap.
 */
package au.com.dravalix.dravalix.ui.homeV2.productsv2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.OnProductClickListener
import au.com.dravalix.dravalix.core.adapter.ProductsV2Adapter
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.constant.ProductType
import au.com.dravalix.dravalix.core.data.SharedPrefManager
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.LoanSummary
import au.com.dravalix.dravalix.core.model.productanddoffers.ProductAndOffers
import au.com.dravalix.dravalix.core.model.productanddoffers.SpecialOfferDetails
import au.com.dravalix.dravalix.core.widgets.AnimatedView
import au.com.dravalix.dravalix.ui.homeV2.LoanDataListener
import au.com.dravalix.dravalix.ui.myproducts.freestyle_settings.update_credit_limit.UpdateCreditLimitV2Activity
import com.airbnb.lottie.LottieAnimationView
import com.faltenreich.skeletonlayout.Skeleton
import com.faltenreich.skeletonlayout.applySkeleton

class ProductsV2Fragment : BaseFragment(), AnimatedView, OnProductClickListener,
    LoanDataListener {

    /**
     * Assigned in setupViewModel from onViewCreated; onActivityCreated runs after that, so its
     * fetch call finds it initialised.
     */
    private lateinit var viewModel: ProductsV2ViewModel

    /**
     * Both stay null until initRecyclerView runs, so the ?. calls in renderList and
     * showSkeletonLoading do nothing before that.
     */
    private var productsV2Adapter: ProductsV2Adapter? = null
    private var skeleton: Skeleton? = null

    /**
     * Once true, nothing shown here sets it back, so every later LoadData with at least one offer
     * opens data[0].
     */
    private var isFromPerksTab: Boolean = false

    /**
     * Null until the first LoadData state; it is forwarded unchanged to ProductInfoV2Activity.
     */
    private var loanApplicationType: String? = null

    /**
     * Null if the host has not yet called onLoanSummaryLoaded when an offer is tapped; it is
     * passed on as null.
     */
    private var loanSummary: LoanSummary? = null

    companion object {
        // Child indexes of the view flipper
        private const val VIEW_INDEX_PRODUCT_OFFER = 0
        private const val VIEW_INDEX_PRODUCT_EMPTY = 1
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        return inflater.inflate(R.layout.fragment_productsv2, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observed with the activity as lifecycle owner, so the observer follows the activity's
        // lifecycle rather than this view's; only messages whose className equals this fragment's
        // simple name set the flag.
        eventResult.observe(requireActivity(), Observer { msg ->
            if (msg.className == this::class.simpleName) isFromPerksTab = true
        })

        // LiveData delivers values only once the view lifecycle is started, which is after
        // initRecyclerView below, so renderList always finds the adapter and skeleton already
        // built.
        setupViewModel()
        initRecyclerView()

        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.ProductsAndOffersView)
    }

    override fun onDetach() {
        super.onDetach()
        clearBus()
    }

    override fun onLoanSummaryLoaded(loanSummary: LoanSummary) {
        this.loanSummary = loanSummary
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.fetchProductAndOffers()
    }

    private fun setupViewModel() {
        // Scoped to this fragment, so the same view model and its state survive a configuration
        // change; the context may be null and is passed to the factory as is.
        viewModel = ViewModelProvider(this, ProductsV2VMFactory(context))
            .get(ProductsV2ViewModel::class.java)

        viewModel.productsState.observe(viewLifecycleOwner, Observer { state ->
            renderUiState(state)
        })
    }

    private fun renderUiState(uiState: ProductV2State) {
        when (uiState) {
            is ProductV2State.LoadData -> {
                showDefaultUi(uiState.productsAndOffers)
            }
            is ProductV2State.SkeletonLoading -> {
                showSkeletonLoading()
            }
            is ProductV2State.Error -> {
                // Errors only show a toast; the flipper child and any skeleton currently shown
                // stay as they were.
                activity?.apply {
                    showToast(uiState.error)
                }
            }
            is ProductV2State.NoOffers -> {
                showNoOffers()
            }
        }
    }

    private fun showSkeletonLoading() {
        // Flips back to the list child first, so the skeleton is visible even if an earlier
        // NoOffers state left the empty view showing.
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_PRODUCT_OFFER
        skeleton?.showSkeleton()
    }

    private fun showDefaultUi(productsAndOffers: ProductAndOffers) {
        requireView().findViewById<AppCompatTextView>(R.id.tvHeader).text =
            productsAndOffers.header1Message
        requireView().findViewById<AppCompatTextView>(R.id.tvSubHeader).text =
            productsAndOffers.header2Message

        renderList(productsAndOffers.specialOfferDetails)
        loanApplicationType = productsAndOffers.loanType
    }

    private fun renderList(data: List<SpecialOfferDetails>?) {
        // Skeleton rows are swapped back for the real adapter before the list is submitted; a null
        // list is passed to submitList unchanged.
        skeleton?.showOriginal()
        productsV2Adapter?.submitList(data)

        // For example, with the flag set and three offers, the first offer is opened as if tapped;
        // with none or null, nothing opens.
        if (isFromPerksTab && data != null && data.isNotEmpty()) {
            onProductClick(data[0])
        }

    }

    private fun initRecyclerView() {
        val rvProductList = requireView().findViewById<RecyclerView>(R.id.rvProductList)

        productsV2Adapter = ProductsV2Adapter(rvProductList.context, this)
        rvProductList.adapter = productsV2Adapter
        rvProductList.setHasFixedSize(true)
        // Wraps the list so two item_product_loading placeholder rows show while loading.
        skeleton = rvProductList.applySkeleton(R.layout.item_product_loading, 2)
    }

    private fun showNoOffers() {
        requireView().findViewById<ViewFlipper>(R.id.viewFlipper).displayedChild = VIEW_INDEX_PRODUCT_EMPTY

        context?.apply {
            requireView().findViewById<ViewFlipper>(R.id.viewFlipper).setBackgroundColor(
                getColorCompat(
                    R.color.white
                )
            )
        }
        requireView().findViewById<AppCompatTextView>(R.id.tvTitle).setText(R.string.label_products_and_offers)
        requireView().findViewById<AppCompatTextView>(R.id.tvText).setText(R.string.you_have_no_offers_at_the_moment)
        requireView().findViewById<LottieAnimationView>(R.id.ivImage)
            .setImageResource(R.drawable.ic_empty_icon_default)
    }

    /**
     * Plays the empty-view animation when the host calls it through AnimatedView.
     */
    override fun playAnimation() {
        requireView().findViewById<LottieAnimationView>(R.id.ivImage).playAnimation()
    }

    override fun onProductClick(specialOfferDetails: SpecialOfferDetails) {
        // The "UclTile" offer opens the credit limit update screen; the event is tracked first,
        // but the screen opens only when both a stored credit limit and an applicationId exist,
        // otherwise the tap does nothing more.
        if (specialOfferDetails.eligibleProduct == "UclTile") {
            MMEMixpanelManager.getInstance()
                .track(MMAnalyticsEvents.ProductAndOffersUclTapped)
            activity?.apply {
                val currentCreditLimit = SharedPrefManager.getInstance().creditLimit
                if (currentCreditLimit != null && specialOfferDetails.applicationId != null)
                    UpdateCreditLimitV2Activity.launch(
                        this,
                        currentCreditLimit!!,
                        specialOfferDetails.applicationId!!
                    )
            }
        } else {
            // Every other offer whose productTypeEnum is not FREESTYLE, null included, is tracked
            // as a personal loan tap.
            if (ProductType.FREESTYLE == specialOfferDetails.productTypeEnum)
                MMEMixpanelManager.getInstance()
                    .track(MMAnalyticsEvents.ProductsAndOffersFreestyleTapped)
            else MMEMixpanelManager.getInstance()
                .track(MMAnalyticsEvents.ProductsAndOffersPersonLoanTapped)

            activity?.apply {
                // The loan type from the last LoadData and the stored loan summary travel with the
                // offer, so either may be null here.
                ProductInfoV2Activity.launch(
                    this,
                    specialOfferDetails,
                    loanApplicationType,
                    specialOfferDetails.productType,
                    loanSummary,
                    specialOfferDetails.eligibleProduct
                )
            }
        }

    }

}
