/*
 * Lists a member's click history, with each row showing a formatted date, merchant name and logo.
 * Two optional lambdas receive the row position: one for a tap on the whole row and one for the
 * send-a-claim link. The link is shown only once more than eight days have passed since the
 * click's UTC creation time. The listener properties are read at bind time, so replacing them
 * affects only rows bound afterwards.
 */
package au.com.dravalix.dravalix.core.adapter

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
import au.com.dravalix.dravalix.core.model.cashrewards.MemberHistoryClicksResponse

class MyClickHistoryAdapter(
    private val context: Context,
    var onItemClickListener: ((Int) -> Unit)? = null,
    var onSendClaimClickListener: ((Int) -> Unit)? = null
) : ListAdapter<MemberHistoryClicksResponse.MemberClickHistory, MyClickHistoryAdapter.MyClickHistoryAdapterVH>(
    ModelDiff()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyClickHistoryAdapterVH {
        return MyClickHistoryAdapterVH(
            context,
            LayoutInflater.from(context).inflate(R.layout.item_my_click_history, parent, false)
        )
    }

    override fun onBindViewHolder(holder: MyClickHistoryAdapterVH, position: Int) {
        // The current listener values are passed on each bind, so assigning new lambdas takes
        // effect only when rows are rebound.
        holder.bind(getItem(position), position, onItemClickListener, onSendClaimClickListener)
    }

    class MyClickHistoryAdapterVH(
        val context: Context,
        val view: View,
    ) : RecyclerView.ViewHolder(view) {

        fun bind(
            data: MemberHistoryClicksResponse.MemberClickHistory,
            position: Int,
            onItemSelectListener: ((Int) -> Unit)?,
            onSendClaimClickListener: ((Int) -> Unit)?
        ) {
            view.findViewById<AppCompatTextView>(R.id.date_tv).text =
                DateTimeFormatter.getMonthDayYearTime(data.dateCreated)
            view.findViewById<AppCompatTextView>(R.id.merchant_name_tv).text = data.merchantName
            view.setOnClickListener { onItemSelectListener?.invoke(position) }
            view.findViewById<AppCompatTextView>(R.id.send_a_claim_tv).setOnClickListener {
                onSendClaimClickListener?.invoke(
                    position
                )
            }

            // Visibility is set in both branches because a recycled view keeps the state from its
            // previous item.
            if (isEightDaysPassed(data)) view.findViewById<AppCompatTextView>(R.id.send_a_claim_tv).show()
            else view.findViewById<AppCompatTextView>(R.id.send_a_claim_tv).hide()

            // The logo URL is inserted into a string resource template before the image is loaded.
            context.getString(R.string.cr_https_with_string, data.logoUrl)
                .let { merchantLogo ->
                    view.findViewById<AppCompatImageView>(R.id.merchant_logo_iv)
                        .loadImgUrl(merchantLogo)
                }
        }

        /**
         * The check is strictly greater than eight, so at exactly 8 days the link stays hidden and
         * at 9 it shows.
         */
        private fun isEightDaysPassed(data: MemberHistoryClicksResponse.MemberClickHistory): Boolean {
            return DateTimeFormatter.getDaysPassed(data.dateCreatedUtc).toInt() > 8
        }
    }

    /**
     * Both checks use equality, so any difference counts as a different item.
     */
    class ModelDiff : DiffUtil.ItemCallback<MemberHistoryClicksResponse.MemberClickHistory>() {
        override fun areItemsTheSame(
            oldItem: MemberHistoryClicksResponse.MemberClickHistory,
            newItem: MemberHistoryClicksResponse.MemberClickHistory
        ): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(
            oldItem: MemberHistoryClicksResponse.MemberClickHistory,
            newItem: MemberHistoryClicksResponse.MemberClickHistory
        ): Boolean {
            return oldItem == newItem
        }
    }
}
