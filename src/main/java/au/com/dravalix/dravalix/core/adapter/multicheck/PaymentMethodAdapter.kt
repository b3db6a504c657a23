/*
 * Backs a two-tab pager for choosing a payment method, with debit card first and bank account
 * second. At construction it gives the card fragment the first CREDIT_CARD option and the bank
 * fragment the first DIRECT_DEBIT option, and attaches the validity watcher to both. When the
 * pager returns restored fragments, instantiateItem swaps them into the fields and attaches the
 * watcher again. This keeps the cardDetails getter reading from the card fragment actually on
 * screen.
 */
package au.com.dravalix.dravalix.core.adapter.multicheck

import android.content.Context
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.constant.PaymentOptionType
import au.com.dravalix.dravalix.core.model.payment.CardPaymentBody
import au.com.dravalix.dravalix.core.model.payment.PaymentMethod
import au.com.dravalix.dravalix.ui.homeV2.repay.fragments.BankAccountFragment
import au.com.dravalix.dravalix.ui.homeV2.repay.fragments.DebitCardFragment

/**
 * Tab titles in page order; getCount uses their count, so this order must match getItem.
 */
internal val TAB_TITLES = arrayOf(
    R.string.debit_card,
    R.string.bank_account
)

class PaymentMethodAdapter(
    private val listener: PaymentDetailsValidityWatcher,
    paymentOptions: ArrayList<PaymentMethod>?,
    private val context: Context,
    fm: FragmentManager
) :
    FragmentStatePagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    // A null list, or one with no matching option type, passes null to each factory.
    private var debitCardFragment = DebitCardFragment.newInstance(paymentOptions?.firstOrNull { it.paymentOptionType == PaymentOptionType.CREDIT_CARD })
    private var bankAccountFragment = BankAccountFragment.newInstance(paymentOptions?.firstOrNull { it.paymentOptionType == PaymentOptionType.DIRECT_DEBIT })

    // Only these two fresh fragments get the watcher here; restored fragments get it in
    // instantiateItem.
    init {
        debitCardFragment.setValidityWatcher(listener)
        bankAccountFragment.setValidityWatcher(listener)
    }

    /**
     * Returns the current instances; instantiateItem keeps them in step with restored fragments, so
     * cardDetails reads from the same debit card fragment the pager shows.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            0 -> debitCardFragment
            else -> bankAccountFragment
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // The base class may return a fragment the FragmentManager restored rather than one built
        // by this adapter, so the fields are updated from what it returns.
        val fragment = super.instantiateItem(container, position)
        when (fragment) {
            is DebitCardFragment -> {
                debitCardFragment = fragment
                fragment.setValidityWatcher(listener)
            }
            is BankAccountFragment -> {
                bankAccountFragment = fragment
                fragment.setValidityWatcher(listener)
            }
        }
        return fragment
    }

    override fun getPageTitle(position: Int): CharSequence =
        context.resources.getString(TAB_TITLES[position])

    override fun getCount() = TAB_TITLES.size

    // Reads from whichever debit card fragment instantiateItem last stored, so it reflects what
    // the user entered on the visible tab.
    val cardDetails: CardPaymentBody
        get() = debitCardFragment.getCardDetails()

}
