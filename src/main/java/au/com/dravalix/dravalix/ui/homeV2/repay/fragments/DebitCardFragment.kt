/*
 * Collects debit card payment details, either by offering a card passed in through the arguments
 * or by taking a new card in an entry form, with a ViewFlipper choosing which of the two panels is
 * shown. The displayed child of that flipper is the only record of the mode, so validity checks
 * and the built payment body both branch on it. Every text change in the watched fields, each
 * switch between panels and each resume pushes a fresh isValid result to the registered
 * PaymentDetailsValidityWatcher. A watcher set before the view is created also receives the first
 * report from initInterface. Analytics events are sent for the screen view, the save-card switch
 * and the use-different-card action.
 */
package au.com.dravalix.dravalix.ui.homeV2.repay.fragments

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.adapter.multicheck.PaymenMethodOption
import au.com.dravalix.dravalix.core.adapter.multicheck.PaymentDetailsValidityWatcher
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.mixpanel.MMAnalyticsEvents
import au.com.dravalix.dravalix.core.mixpanel.MMEMixpanelManager
import au.com.dravalix.dravalix.core.model.payment.CardPaymentBody
import au.com.dravalix.dravalix.core.model.payment.PaymentMethod
import au.com.dravalix.dravalix.core.widgets.CardType
import au.com.dravalix.dravalix.core.widgets.CreditCardEditText
import au.com.dravalix.dravalix.core.widgets.dialog.MonthYearPickerDialog
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.android.material.textfield.TextInputEditText
import java.util.regex.Pattern

class DebitCardFragment : Fragment(), TextWatcher, View.OnClickListener, PaymenMethodOption {
    companion object {

        private const val EXTRA_PAYMENT_DETAILS = "extra_payment_details"
        private const val VIEW_INDEX_CARD_NEW = 0
        private const val VIEW_INDEX_CARD_SAVED = 1

        /**
         * Pattern.matches needs the whole string to match, so these also accept short prefixes.
         * For example, Visa allows 3 to 16 characters: a 4, then 2 to 12 digits, then an optional
         * 3 more, so "4111111111111111" is 1 + 12 + 3 = 16 characters and matches.
         */
        private const val PATTERN_VISA = "^4[0-9]{2,12}(?:[0-9]{3})?$"
        private const val PATTERN_MASTERCARD = "^5[1-5][0-9]{1,14}$"
        private const val PATTERN_AMEX = "^3[47][0-9]{1,13}$"

        private const val CARD_DIGITS_TO_SHOW = 4

        fun newInstance(paymentMethod: PaymentMethod?): DebitCardFragment {
            val fragment = DebitCardFragment()
            val args = Bundle()
            args.putParcelable(EXTRA_PAYMENT_DETAILS, paymentMethod)

            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Stays null until setValidityWatcher is called, and until then validity reports are dropped.
     */
    private var listener: PaymentDetailsValidityWatcher? = null
    /**
     * Both selectedMonth and selectedYear are set only by the month-year picker callback, and they
     * stay null until the user picks a date.
     */
    private var selectedMonth: Int? = null
    private var selectedYear: Int? = null
    /**
     * A non-null value means a saved card exists, and the back action can return to it.
     */
    private var cardDetails: PaymentMethod? = null
    private lateinit var mmeMixpanelManager: MMEMixpanelManager

    fun setValidityWatcher(paymentDetailsValidityWatcher: PaymentDetailsValidityWatcher) {
        this.listener = paymentDetailsValidityWatcher
    }

    /**
     * Needs a created view, because requireView throws otherwise. Nothing is validated here, so
     * callers are expected to check isValid first. The saved panel sends only the token, while the
     * new-card panel sends the raw field text together with the picked month and year.
     */
    fun getCardDetails(): CardPaymentBody {
        return if (isSavedCardShown()) {
            CardPaymentBody(
                tokenId = cardDetails?.token
            )
        } else {
            val cardNumber =
                requireView().findViewById<CreditCardEditText>(R.id.etCardNumber).text.toString()
            val ccv =
                requireView().findViewById<TextInputEditText>(R.id.etCCV).text.toString()
            val nameOnCard =
                requireView().findViewById<TextInputEditText>(R.id.etNameOnCard).text.toString()

            val shouldSaveCard = requireView().findViewById<SwitchMaterial>(R.id.switchSaveCardDetails).isChecked

            CardPaymentBody(
                nameOnCard = nameOnCard,
                cardNumber = cardNumber,
                cvv = ccv,
                cardExpiryMonth = selectedMonth,
                cardExpiryYear = selectedYear,
                savedCard = shouldSaveCard,

                )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_debit_card, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The arguments must be read before initInterface, which uses them to choose the first
        // panel.
        cardDetails = arguments?.getParcelable(EXTRA_PAYMENT_DETAILS)

        initInterface(cardDetails)

        // The manager is lateinit and is assigned only after initInterface, so nothing that
        // initInterface reaches may use it. Click and switch handlers run later, after this
        // assignment.
        mmeMixpanelManager = MMEMixpanelManager.getInstance()

        mmeMixpanelManager.track(MMAnalyticsEvents.PaymentDebitCardView)

        requireView().findViewById<SwitchMaterial>(R.id.switchSaveCardDetails).setOnCheckedChangeListener { _, isChecked ->
            mmeMixpanelManager.track(MMAnalyticsEvents.PaymentSaveCardTapped, hashMapOf(
                "shouldSaveCard" to isChecked.toString()
            ))
        }
    }

    /**
     * Fills the saved-card labels and shows only the last four characters of the card number. For
     * example, "4111111111111111" passes "1111" to the hidden-number format. It then flips to the
     * saved panel and reports validity, which holds here because the given card is non-null.
     */
    private fun showExistingCardUI(paymentMethod: PaymentMethod) {
        requireView().findViewById<View>(R.id.back).show()

        requireView().findViewById<AppCompatTextView>(R.id.savedCardName).text = paymentMethod.nameOnCard

        requireView().findViewById<AppCompatTextView>(R.id.savedCardExpiry).text =
            getString(
                R.string.card_expiry_format,
                paymentMethod.cardExpiryMonth,
                paymentMethod.cardExpiryYear
            )

        requireView().findViewById<AppCompatTextView>(R.id.savedCardNumber).text =
            getString(R.string.hidden_card_number, paymentMethod.cardNumber?.takeLast(4))

        requireView().findViewById<ViewFlipper>(R.id.vfCardActionOptions)
            .displayedChild = VIEW_INDEX_CARD_SAVED

        val proxLogoId = getCardProcessorLogo(paymentMethod.cardNumber)
        // When this is null, the image set in the layout stays in place.
        if (proxLogoId != null) {
            requireView().findViewById<AppCompatImageView>(R.id.ivCardProcessor)
                .setImageResource(proxLogoId)
        }

        listener?.onPaymentDetailsChange(isValid())
    }

    /**
     * Reporting validity right after the flip matters, because the result now depends on the four
     * form fields instead of the saved card.
     */
    private fun showNewCardUI() {
        requireView().findViewById<ViewFlipper>(R.id.vfCardActionOptions)
            .displayedChild = VIEW_INDEX_CARD_NEW

        listener?.onPaymentDetailsChange(isValid())
    }

    /**
     * Checks Visa, then Mastercard, then Amex, and the first full match wins. A null number or one
     * with no match gives the NONE resource. For example, "371449635398431" is 37 followed by 13
     * digits, so it gives the Amex resource.
     */
    private fun getCardProcessorLogo(
        cardNumber: String?,
    ): Int? {
        if (cardNumber == null) {
            return CardType.NONE.drawableRes
        }
        return when {
            Pattern.matches(PATTERN_VISA, cardNumber) -> {
                CardType.VISA.drawableRes
            }
            Pattern.matches(PATTERN_MASTERCARD, cardNumber) -> {
                CardType.MASTERCARD.drawableRes
            }
            Pattern.matches(PATTERN_AMEX, cardNumber) -> {
                CardType.AMEX.drawableRes
            }
            else -> {
                CardType.NONE.drawableRes
            }
        }
    }

    private fun initInterface(paymentMethod: PaymentMethod?) {
        // Whenever the widget reports a card type, the maximum input length is replaced with that
        // type's numberLimit.
        requireView().findViewById<CreditCardEditText>(R.id.etCardNumber).setListener { cardType ->
            requireView().findViewById<CreditCardEditText>(R.id.etCardNumber)
                .filters = arrayOf(InputFilter.LengthFilter(cardType.numberLimit))
        }

        // Each of these fields shares this fragment's TextWatcher, so any edit leads to
        // afterTextChanged and a full validity recheck.
        requireView().findViewById<CreditCardEditText>(R.id.etCardNumber).addTextChangedListener(this)
        requireView().findViewById<TextInputEditText>(R.id.etNameOnCard).addTextChangedListener(this)
        requireView().findViewById<TextInputEditText>(R.id.etCCV).addTextChangedListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.tvUserDifferentCard)
            .setOnClickListener(this)
        requireView().findViewById<AppCompatTextView>(R.id.back)
            .setOnClickListener(this)

        // The expiry field is filled by the picker instead of by typing. A click opens the picker,
        // and the text the picker writes still fires the watcher.
        requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.actCardExpiry)
            .also { expiryAdapter ->
                expiryAdapter.addTextChangedListener(this)
                expiryAdapter.setOnClickListener(this)
                expiryAdapter.setOnTouchListener(null)
            }

        if (paymentMethod != null) {
            // is saved card
            showExistingCardUI(paymentMethod)
        } else {
            showNewCardUI()
        }
    }

    /**
     * Sends the current state again, so a watcher attached after view creation, or one returning
     * to this screen, gets an up-to-date value.
     */
    override fun onResume() {
        super.onResume()

        listener?.onPaymentDetailsChange(isValid())
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    /**
     * Recomputes validity from all fields rather than from the edited Editable alone.
     */
    override fun afterTextChanged(s: Editable?) {
        listener?.onPaymentDetailsChange(isValid())
    }

    private fun showDatePicker() {
        // The picker opens only while the fragment is attached to an activity.
        activity?.also {
            // The callback saves the month and year, then writes the formatted date into the
            // expiry field. That write triggers afterTextChanged and so reports validity.
            val dialog = MonthYearPickerDialog(it) { _, selectedYear, selectedMonth, dayOfMonth ->
                this.selectedMonth = selectedMonth
                this.selectedYear = selectedYear

                requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.actCardExpiry).setText(
                    DateTimeFormatter.getAPIDateCC(selectedYear, selectedMonth, dayOfMonth)
                )
            }

            dialog.show(it.supportFragmentManager, "MonthYearPickerDialog")
        }
    }

    override fun onClick(v: View?) {
        // The ids are looked up from the view, so each branch compares against the layout's own
        // id. A null view matches no branch and is ignored.
        when (v?.id) {
            requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.actCardExpiry).id -> {
                showDatePicker()
            }
            requireView().findViewById<AppCompatTextView>(R.id.tvUserDifferentCard).id -> {
                mmeMixpanelManager.track(MMAnalyticsEvents.PaymentUseDifferentCard)
                showNewCardUI()
            }
            requireView().findViewById<AppCompatTextView>(R.id.back).id -> {
                // With no saved card, back does nothing and the form stays visible.
                cardDetails?.let { cardDetails ->
                    showExistingCardUI(cardDetails)
                }
            }
        }
    }

    /**
     * For a new card, this only requires all four fields to be non-blank. It tests the expiry
     * field's text rather than selectedMonth or selectedYear, and it does not check the card
     * number format or the CCV length.
     */
    override fun isValid(): Boolean {
        return if(isSavedCardShown()) {
            cardDetails != null
        } else {
            requireView().findViewById<TextInputEditText>(R.id.etNameOnCard)
                .text.toString().isNotBlank()
                    && requireView().findViewById<CreditCardEditText>(R.id.etCardNumber)
                .text.toString().isNotBlank()
                    && requireView().findViewById<AppCompatAutoCompleteTextView>(R.id.actCardExpiry)
                .text.toString().isNotBlank()
                    && requireView().findViewById<TextInputEditText>(R.id.etCCV).text.toString().isNotBlank()
        }
    }

    /**
     * Reads the flipper at call time, so it must not be called before the view exists or after it
     * is destroyed.
     */
    private fun isSavedCardShown(): Boolean {
        return requireView().findViewById<ViewFlipper>(R.id.vfCardActionOptions).displayedChild == VIEW_INDEX_CARD_SAVED
    }
}
