/*
 * Shows a merchant's online cash-reward offers and handles the shopping, card-details and relink
 * flows behind them. When the shared view model emits a merchant state, it fills in the offer
 * count and commission text, builds one row per offer, and forwards the state to an embedded info
 * child fragment. Shop-now taps send a member-click request. The tracking link that comes back
 * opens a web dialog, and that dialog's callback stores the view that asked for card details and
 * requests freestyle info, which EmlManager then uses to show the card. An expired token offers a
 * relink that triggers login, and a successful login opens a second web dialog guarded by a
 * visibility flag.
 */
package au.com.dravalix.dravalix.ui.homeV2.cashrewards.fragments

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.base.BaseFragment
import au.com.dravalix.dravalix.core.data.EmlManager
import au.com.dravalix.dravalix.core.extension.showToast
import au.com.dravalix.dravalix.core.extension.addUnderLine
import au.com.dravalix.dravalix.core.model.cashrewards.MemberClickRequest
import au.com.dravalix.dravalix.core.model.freestyle.FreestyleInfo
import au.com.dravalix.dravalix.core.util.Console
import au.com.dravalix.dravalix.core.widgets.dialog.FieldInfoDialogV3
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.HowItWorksActivity
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksState
import au.com.dravalix.dravalix.ui.homeV2.cashrewards.PerksViewModel

/**
 * The view model defaults to null, so most calls here quietly do nothing without it, but
 * sendMemberClick force-unwraps the customer id.
 */
class OfferOnlineFragment(val viewModel: PerksViewModel? = null) :
    BaseFragment(), PerksFragment.IOnObserverResultListener {

    companion object {
        private const val TAG = "MINE"
    }

    private lateinit var emlManager: EmlManager
    /**
     * Merchant-level slug taken from the latest RenderMerchantById; it stays null until that state
     * arrives.
     */
    private var hyphenatedString: String? = null
    /**
     * Set true while the login web dialog is open and reset on its dismiss, so repeated
     * LoginSuccess states cannot stack dialogs.
     */
    private var isDialogVisible = false
    /**
     * Built when the fragment is constructed and shares its view model; it is added once per view
     * creation and receives merchant states after the offer rows are built.
     */
    private var infoFragment = InfoFragment(viewModel)
    /**
     * Assigned only in the tracking dialog's callback, so a RenderFreestyleInfo arriving before
     * that callback makes viewCardDetails throw UninitializedPropertyAccessException.
     */
    private lateinit var cardDetailsTriggeredView : View

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_cr_online_offer, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupClicks()
        setupChildFragment()
        // Assigned after the click setup, which is fine because it is only read later in
        // viewCardDetails.
        emlManager = EmlManager.getInstance()
    }

    private fun setupChildFragment() {
        addFragment(infoFragment)
    }

    /**
     * The fragment is tagged with its class simple name inside fragment_container, and commit
     * schedules the transaction rather than running it immediately.
     */
    private fun addFragment(fragment: Fragment) {
        if (childFragmentManager != null) {
            val transaction = childFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_container, fragment, fragment.javaClass.simpleName)
            transaction.commit()
        }
    }

    @SuppressLint("UseRequireInsteadOfGet")
    private fun setupClicks() {
        // The main button sends the merchant slug with isOfferClick false, while offer rows send
        // their own slug with true.
        view?.findViewById<AppCompatButton>(R.id.shop_now_bt)!!.setOnClickListener {

            sendMemberClick(hyphenatedString.toString(), false)
        }
        view?.findViewById<AppCompatButton>(R.id.how_it_works_bt)!!.setOnClickListener {
            activity?.let {
                it.startActivity(Intent(it, HowItWorksActivity::class.java))
            }
        }
    }

    /**
     * The result comes back asynchronously as RenderMemberClickResult through
     * onObserverResultChange.
     */
    private fun sendMemberClick(hyphenatedString: String?, isOfferClick: Boolean) {
        val memberClickRequest = MemberClickRequest(
            customerId = viewModel?.customerId?.toInt()!!,
            hyphenated = hyphenatedString.toString(),
            isOfferClick = isOfferClick,
        )

        viewModel?.memberClick(memberClickRequest)
    }

    @SuppressLint("SetTextI18n", "UseRequireInsteadOfGet")
    override fun onObserverResultChange(perksState: PerksState) {
        // Each branch uses an is-check on the state type, so one state triggers only the branch
        // for its own type.
        perksState.let {
            if (it is PerksState.RenderMerchantById) {
                hyphenatedString = it.merchantResponse.online.hyphenatedString
                // For example, three offers show as "3 Available".
                val count = it.merchantResponse.online.offers.size
                view?.findViewById<AppCompatTextView>(R.id.offer_count_tv)!!.text = "$count Available"
                view?.findViewById<AppCompatTextView>(R.id.commission_tv)!!.text =
                    "Shop and get ${it.merchantResponse.online.commissionText}"

                // Clearing first makes a repeated merchant state replace the rows instead of
                // appending to them.
                view?.findViewById<LinearLayout>(R.id.mme_perks_container)!!.removeAllViews()
                for (section in it.merchantResponse.online.offers) {
                    // Inflating with a null parent drops any layout params on the row layout's
                    // root.
                    val itemView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.layout_cr_mm_perks_item, null)
                    itemView.findViewById<AppCompatTextView>(R.id.commission_tv).text =
                        section.title.toString()
                    itemView.findViewById<AppCompatTextView>(R.id.end_hour_tv).text =
                        section.endHoursText.toString()
                    itemView.findViewById<AppCompatTextView>(R.id.coupon_tv).text =
                        section.couponCode.toString()
                    // Only the exact text "Not Required" shows the direct shop-now button and
                    // hides the coupon block; any other code shows the coupon with its copy icon.
                    if (section.couponCode == "Not Required") {
                        itemView.findViewById<AppCompatButton>(R.id.offer_shop_now_bt)
                            .setVisibility(View.VISIBLE)
                        itemView.findViewById<View>(R.id.coupon).setVisibility(View.GONE)
                    } else {
                        itemView.findViewById<AppCompatButton>(R.id.offer_shop_now_bt)
                            .setVisibility(View.GONE)
                        itemView.findViewById<View>(R.id.coupon).setVisibility(View.VISIBLE)
                    }

                    // Details start collapsed; tapping the terms text expands them and the
                    // underlined view-less link collapses them again.
                    itemView.findViewById<ConstraintLayout>(R.id.more_container)
                        .setVisibility(View.GONE)

                    itemView.findViewById<AppCompatTextView>(R.id.offer_terms_tv)
                        .setOnClickListener {
                            itemView.findViewById<ConstraintLayout>(R.id.more_container)
                                .setVisibility(View.VISIBLE)
                        }

                    itemView.findViewById<AppCompatTextView>(R.id.view_less_bt).addUnderLine()
                    itemView.findViewById<AppCompatTextView>(R.id.view_less_bt)
                        .setOnClickListener {
                            itemView.findViewById<ConstraintLayout>(R.id.more_container)
                                .setVisibility(View.GONE)

                        }

                    itemView.findViewById<AppCompatButton>(R.id.offer_shop_now_bt)
                        .setOnClickListener {
                            sendMemberClick(section.hyphenatedString, true)
                        }

                    // Both row buttons send the same offer slug as an offer click.
                    itemView.findViewById<AppCompatButton>(R.id.shop_now_bt)
                        .setOnClickListener {
                            sendMemberClick(section.hyphenatedString, true)
                        }

                    itemView.findViewById<AppCompatImageView>(R.id.copy_iv).setOnClickListener {
                        copyToClipboard(section.couponCode)
                        activity?.let {
                            it.showToast("Copied to clipboard!")
                        }
                    }

                    view?.findViewById<LinearLayout>(R.id.mme_perks_container)!!.addView(itemView)

                }

                // Forwarded only after the rows are built, and only for merchant states.
                infoFragment.onObserverResultChange(perksState)
            }

            if (it is PerksState.RenderMemberClickResult) {
                val trakingLink = it.memberClickResponse.trackingLink
                // A null or empty tracking link shows nothing.
                if (!trakingLink.isNullOrEmpty()) {

                    // The callback's view parameter shadows the state variable. fetchFreestyleInfo
                    // later emits RenderFreestyleInfo, which reaches viewCardDetails using the
                    // stored view.
                    CRWebDialogFragment(
                        requireActivity(),
                        trakingLink,
                        null,
                        {
                            // Remember the view that asked for card details, then load the card info
                            cardDetailsTriggeredView = it
                            viewModel?.fetchFreestyleInfo()
                        },
                        false,
                    ).show(childFragmentManager, "SHOW_NOW_REDIRECT")
                }

            }
            if (it is PerksState.RenderFreestyleInfo) {
                viewCardDetails(it.freestyleInfo)
            }

            if (it is PerksState.TokenExpired) {
                // Relinking calls cashRewardLogin, whose LoginSuccess state leads to
                // openWebDialog.
                showExpiredTokenDialog()
            }

            if (it is PerksState.LoginSuccess) {
                openWebDialog(it.cashRewardLoginResponse.cashRewardsUrl)
            }

        }
    }

    private fun showExpiredTokenDialog() {
        FieldInfoDialogV3(
            context = requireContext(),
            title = getString(R.string.something_went_wrong),
            description = getString(R.string.perks_expired_token_description),
            ctaText = getString(R.string.relink_account),
            onButtonClickCallback = {
                viewModel?.cashRewardLogin()
            },
        ).show()
    }


    @SuppressLint("SetJavaScriptEnabled")
    private fun openWebDialog(webUrl: String) {
        if (activity != null && !isDialogVisible) {
            isDialogVisible = true
            // Shown on the parent fragment manager, unlike the tracking dialog, which uses the
            // child manager. Any dismiss result clears the flag, and "success" versus anything
            // else only changes the log line.
            CRWebDialogFragment(
                activity = activity!!,
                url = webUrl,
                onDismiss = {
                    isDialogVisible = false
                    if (it == "success") {
                        Console.log("login success")

                    } else {
                        Console.log("login failed")
                    }

                },
            ).show(parentFragmentManager, "CR_WEB")
        }

    }

    /**
     * Both ids are force-unwrapped, and nothing happens if the fragment is no longer attached to
     * an activity.
     */
    private fun viewCardDetails(freestyleInfo: FreestyleInfo) {
        val companyId = freestyleInfo.companyId
        val accountId = freestyleInfo.externalAccountId
        activity?.let {
            emlManager.showCardDetails(
                activity = it,
                companyId = companyId!!,
                accountId = accountId!!,
                view = cardDetailsTriggeredView
            )
        }
    }

    private fun copyToClipboard(text: CharSequence?) {
        // If the clipboard service is unavailable, the copy is skipped silently even though the
        // caller still shows the toast.
        val clipboard = ContextCompat.getSystemService(
            requireActivity(),
            ClipboardManager::class.java
        )
        val clip = ClipData.newPlainText("label", text)
        clipboard?.setPrimaryClip(clip)
    }
}
