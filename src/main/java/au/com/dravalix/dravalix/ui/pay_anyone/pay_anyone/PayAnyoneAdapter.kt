/*
 * Lists saved bank contacts in a RecyclerView, showing name, BSB and hashed account number per
 * row. Each item's isShowRadioButton picks the row's mode. In one mode a checkbox is shown, writes
 * its state back into the item and fires the adapter's change callback. In the other the checkbox
 * is removed and a row tap reports the contact to the listener as SAVED_CONTACT. DiffUtil matches
 * rows by recipient id when a new list is submitted.
 */
package au.com.dravalix.dravalix.ui.pay_anyone.pay_anyone

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.RecipientBankDetail

class PayAnyoneAdapter(
  private val context: Context,
  private val listener: OnClickSavedContact? = null,
  var onRadioButtonChangedCallBack: (() -> Unit)? = null
) : ListAdapter<RecipientBankDetail, PayAnyoneAdapter.PayAnyoneViewHolder>(ModelDiff()) {

    class PayAnyoneViewHolder(
        val context: Context,
        val view: View,
        val listener: OnClickSavedContact?,
        var onRadioButtonChangedCallBack: (() -> Unit)? = null
    ) : RecyclerView.ViewHolder(view) {
        fun bind(recipientDetails: RecipientBankDetail) {
            view.findViewById<AppCompatTextView>(R.id.tvName).text = recipientDetails.customerName
            view.findViewById<AppCompatTextView>(R.id.tvBSBValue).text = recipientDetails.sortCode
            view.findViewById<AppCompatTextView>(R.id.tvAccountNumberValue).text = recipientDetails.accountNumberHashed
            // Both branches reset the row click listener, so a recycled view never keeps the tap
            // behaviour of the item it showed before.
            if (recipientDetails.isShowRadioButton){
                view.findViewById<AppCompatCheckBox>(R.id.checkbox).show()
                view.setOnClickListener(null)
            }else{
                view.findViewById<AppCompatCheckBox>(R.id.checkbox).remove()
                view.setOnClickListener {
                    listener?.onSavedContactClick(
                        recipientDetails,
                        PayAnyoneTransferType.SAVED_CONTACT
                    )
                }
            }

            // Attached before the checked state is restored below, so any change event that
            // restore fires updates this item rather than the one the recycled view held earlier;
            // such an event also invokes the callback.
            view.findViewById<AppCompatCheckBox>(R.id.checkbox).setOnCheckedChangeListener { _, b ->
                recipientDetails.isRadioButtonChecked = b
                onRadioButtonChangedCallBack?.invoke()
            }

            view.findViewById<AppCompatCheckBox>(R.id.checkbox).isChecked = recipientDetails.isRadioButtonChecked
        }
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayAnyoneViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_savedcontacts, parent, false)
        // The callback is copied into each holder at creation, so assigning
        // onRadioButtonChangedCallBack later reaches only holders created afterwards.
        return PayAnyoneViewHolder(context, view, listener, onRadioButtonChangedCallBack)
    }

    override fun onBindViewHolder(holder: PayAnyoneViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    /**
     * Rows are the same saved contact when their recipient ids match.
     */
    class ModelDiff : DiffUtil.ItemCallback<RecipientBankDetail>() {
        override fun areItemsTheSame(oldItem: RecipientBankDetail, newItem: RecipientBankDetail) =
            oldItem.customerRecipientId == newItem.customerRecipientId

        /**
         * Whole-item equality decides whether a row with a matching id gets rebound.
         */
        override fun areContentsTheSame(oldItem: RecipientBankDetail, newItem: RecipientBankDetail) =
            oldItem == newItem
    }
}
