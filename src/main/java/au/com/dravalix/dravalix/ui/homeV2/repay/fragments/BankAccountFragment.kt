/*
 * Fragment that shows a payment method's account number, account name and BSB as read-only text
 * and reports validity to a watcher. newInstance stores the method in the arguments, and
 * onViewCreated reads it back, fills the three text views and tracks a view event. The watcher is
 * told about validity on each resume, so it must be set before onResume to be notified.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.multicheck.PaymenMethodOption
import au.com.dravalix.dravalix.core.adapter.multicheck.PaymentDetailsValidityWatcher
import au.com.dravalix.dravalix.core.extension.hideKeyboard
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.payment.PaymentMethod

class BankAccountFragment : Fragment(), PaymenMethodOption {

    /**
     * Set through setValidityWatcher; while it is null, onResume skips the notification.
     */
    private var listener: PaymentDetailsValidityWatcher? = null
    private var paymentMethod: PaymentMethod? = null
    
    fun setValidityWatcher(paymentDetailsValidityWatcher: PaymentDetailsValidityWatcher) {
        listener = paymentDetailsValidityWatcher
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_bank_account, container, false)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null when the fragment was created without newInstance or given a null method;
        // initInterface then leaves the text views unchanged.
        paymentMethod = arguments?.getParcelable(EXTRA_PAYMENT_DETAILS)
        initInterface(paymentMethod)
        MMEMixpanelManager.getInstance().track(MMAnalyticsEvents.PaymentBankAccountView)
    }

    private fun initInterface(paymentMethod: PaymentMethod?) {
        paymentMethod?.let {
            // findViewById returns null if the layout has no such id, and !! then throws a
            // NullPointerException.
            view?.findViewById<AppCompatTextView>(R.id.tvAccountNumber)!!.text = it.accountNumber
            view?.findViewById<AppCompatTextView>(R.id.tvAccountName)!!.text = it.accountName
            view?.findViewById<AppCompatTextView>(R.id.tvBSB)!!.text = it.bankStateBranch
        }
    }


    override fun onResume() {
        super.onResume()
        // Sends true on every resume, because isValid has no input to check.
        listener?.onPaymentDetailsChange(isValid())
        activity?.let {
            it.hideKeyboard()
        }
    }

    /**
     * Nothing here is editable, so the details always count as valid.
     */
    override fun isValid() = true

    companion object {

        private const val EXTRA_PAYMENT_DETAILS = "extra_payment_details"

        /**
         * Puts the method, possibly null, into the arguments so it survives recreation;
         * onViewCreated reads it back under the same key.
         */
        fun newInstance(paymentMethod: PaymentMethod?) =
            BankAccountFragment().apply {
                arguments = Bundle().apply {
                    putParcelable(EXTRA_PAYMENT_DETAILS, paymentMethod)
                }
            }
    }
}
