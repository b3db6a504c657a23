/*
 * Lists the member's transactions, each showing merchant name, sale date, amount spent, creditback
 * commission, a status pill and an enquire link. The adapter inflates one layout per row and
 * passes each item with two callbacks to the holder's bind, which sets every view from that item.
 * Row taps and enquire taps both report the position the row had when it was bound. ModelDiff
 * drives ListAdapter's updates by equality.
 */
package au.com.dravalix.dravalix.core.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.model.cashrewards.MyPerksResponse.MemberTransaction

/**
 * Row taps go to onItemSelectListener and taps on the enquire text go to onEnquireClickListener;
 * both receive an index, not the transaction.
 */
class CRMyPerksAdapter(
    private val context: Context,
    var onItemSelectListener: ((position: Int) -> Unit)? = null,
    val onEnquireClickListener: ((position: Int) -> Unit)? = null
) : ListAdapter<MemberTransaction, CRMyPerksAdapter.CRViewHolder>(
    ModelDiff()
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRViewHolder {
        val view: View = LayoutInflater.from(context)
            .inflate(R.layout.item_cr_my_perks, parent, false)
        return CRViewHolder(context, view)
    }

    override fun onBindViewHolder(holder: CRViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position, onItemSelectListener, onEnquireClickListener)
    }

    class CRViewHolder(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {

        @SuppressLint("SetTextI18n", "CheckResult")
        fun bind(
            data: MemberTransaction,
            pos: Int,
            onItemSelectListener: ((position: Int) -> Unit)?,
            onEnquireClickListener: ((position: Int) -> Unit)?
        ) {
            with(view) {
                // pos is captured at bind time, so the index reported is the one the row had when
                // it was last bound.
                this.setOnClickListener {
                    onItemSelectListener?.invoke(pos)
                }

                val titleTv = view.findViewById<AppCompatTextView>(R.id.title_tv)
                titleTv.text = data.merchantName

                val dateTv = view.findViewById<AppCompatTextView>(R.id.date_tv)
                // The sale date is formatted in two steps: getDisplayDate converts the raw value,
                // and getMMEDate reformats that result for the label.
                val formattedSaleDate =
                    DateTimeFormatter.getDisplayDate(data.saleDate)
                dateTv.text = DateTimeFormatter.getMMEDate(formattedSaleDate)

                // The currency and the display amount fill the two placeholders of
                // currency_amount_display.
                findViewById<AppCompatTextView>(R.id.spent_tv).text =
                    context.getString(R.string.currency_amount_display, data.currency, data.amountDisplay)


                // Commission is rounded to two decimal places before it is placed in
                // currency_and_amount.
                val value = roundTwoDigits(data.commission)
                findViewById<AppCompatTextView>(R.id.creditback_price).text =
                    context.getString(R.string.currency_and_amount, value)

                // The status pill appears only when transactionStatus is set, and its text is
                // cleared when statusString is null or empty. It is also cleared when hidden, so a
                // recycled row shows no old text.
                if (data.transactionStatus != null) {
                    findViewById<AppCompatTextView>(R.id.status_tv).show()
                    if (data.statusString.isNullOrEmpty()) {
                        findViewById<AppCompatTextView>(R.id.status_tv).text = ""
                    } else {
                        findViewById<AppCompatTextView>(R.id.status_tv).text = data.statusString
                    }

                } else {
                    findViewById<AppCompatTextView>(R.id.status_tv).hide()
                    findViewById<AppCompatTextView>(R.id.status_tv).text = ""
                }

                // Only statuses 1 and 2 choose a background; any other value, null included,
                // leaves whatever background the view already has.
                when (data.transactionStatus) {
                    1 -> {
                        findViewById<AppCompatTextView>(R.id.status_tv)
                            .setBackgroundResource(R.drawable.shape_myperks_status_approved)
                    }

                    2 -> {
                        findViewById<AppCompatTextView>(R.id.status_tv)
                            .setBackgroundResource(R.drawable.shape_myperks_status_declined)
                    }
                }

                findViewById<AppCompatImageView>(R.id.merchant_logo_iv)
                    .loadImgUrl(context.getString(R.string.cr_https) + data.merchantLogoUrl)

                // The enquire tap forwards only the bound position to the callback.
                findViewById<AppCompatTextView>(R.id.enquire_tv).setOnClickListener {
                    data.issueUrl.toString()
                    onEnquireClickListener?.invoke(pos)
                }
            }
        }

        /**
         * Formatting uses the default locale, so the separator follows the device: 3.14159 gives
         * "3.14" in English locales and "3,14" where a comma is the decimal mark.
         */
        private fun roundTwoDigits(amount: Double?): String {
            //format the number
            return "%.2f".format(amount)
        }
    }

    /**
     * Both checks use equals, so DiffUtil treats a transaction whose fields change as removed and
     * reinserted rather than updated.
     */
    class ModelDiff : DiffUtil.ItemCallback<MemberTransaction>() {
        override fun areItemsTheSame(
            oldItem: MemberTransaction,
            newItem: MemberTransaction
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: MemberTransaction,
            newItem: MemberTransaction
        ): Boolean {
            return oldItem == newItem
        }
    }

}
