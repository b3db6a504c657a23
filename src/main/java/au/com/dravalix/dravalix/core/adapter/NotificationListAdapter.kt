/*
 * Shows NotificationData items in a RecyclerView through a ListAdapter, diffing rows by messageId.
 * onBindViewHolder hands each item to its holder together with the item before it, so the holder
 * can decide whether the row opens a new day section. Unpinned rows get a date header on position
 * 0 or whenever the day changes from the previous row, and they show elapsed time. Pinned rows
 * never get a header; they use their own background, text colour and font, and show an action
 * button chosen by their NotificationEvent. Taps go to the optional listener.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.getColorCompat
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.remove
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.helper.DateTimeFormatter
import au.com.dravalix.dravalix.core.notification.NotificationData
import au.com.dravalix.dravalix.core.notification.NotificationEvent

class NotificationListAdapter(
    private val context: Context,
    private val listener: OnNotificationClickListener? = null
) : ListAdapter<NotificationData, NotificationListAdapter.NotificationItemVH>(ModelDiff()) {

    /**
     * These are child indices inside vfActionContainer: pinned rows flip to 1 and all other rows
     * flip to 0.
     */
    companion object {
        private const val VIEW_INDEX_DEFAULT = 0
        private const val VIEW_INDEX_PINNED = 1
    }

    /**
     * Rows are the same item when messageId matches, and they are rebound only when == reports a
     * difference in contents.
     */
    class ModelDiff : DiffUtil.ItemCallback<NotificationData>() {
        override fun areItemsTheSame(oldItem: NotificationData, newItem: NotificationData): Boolean =
            oldItem.messageId == newItem.messageId

        override fun areContentsTheSame(oldItem: NotificationData, newItem: NotificationData): Boolean =
            oldItem == newItem
    }

    class NotificationItemVH(val context: Context, val view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * previousData is the item at position - 1, or null for the first row, and it is used only
         * for the date-header decision.
         */
        fun bind(
            listener: OnNotificationClickListener?,
            notificationData: NotificationData,
            previousData: NotificationData?,
            position: Int
        ) {
            // The click listener is set again on every bind so a recycled view always reports its
            // current item; with no listener a tap does nothing.
            view.setOnClickListener { listener?.onNotificationClick(notificationData) }

            // isPinned is nullable, so null is treated the same as false in every pinned check
            // below.
            val textColor =
                if (notificationData.isPinned == true) R.color.lime else R.color.darkGray
            view.findViewById<ConstraintLayout>(R.id.parentView).setBackgroundResource(
                if (notificationData.isPinned == true) R.color.faintTeal else R.color.white
            )


            // The header is shown or removed on every bind because holders are recycled, so a
            // reused view must not keep a header from an earlier row.
            view.findViewById<AppCompatTextView>(R.id.tvDate).apply {
                if (shouldHaveDateHeader(position, notificationData, previousData)) {
                    text = notificationData.dateCreated?.getDateHeaderText()
                    show()
                } else {
                    remove()
                }
            }

            // The icon is loaded only when a URL is present.
            notificationData.imgIconUrl?.let { url ->
                view.findViewById<AppCompatImageView>(R.id.ivIcon).loadImgUrl(url)
            }

            // The title slot shows a label derived from the notification event, while tvMessage
            // below shows the notification's own title.
            view.findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                text = notificationData.getNotificationDescription()
                setTextColor(context.getColorCompat(textColor))
            }
            view.findViewById<AppCompatTextView>(R.id.tvMessage).apply {
                text = notificationData.title
                setTextColor(context.getColorCompat(textColor))
            }

            view.findViewById<AppCompatTextView>(R.id.tvBody).apply {
                text = notificationData.body
                typeface = ResourcesCompat.getFont(
                    context,
                    if (notificationData.isPinned == true) R.font.lato_regular else R.font.lato_light
                )
            }

            // Pinned rows flip to the action view and skip the timestamp, which is filled in only
            // for unpinned rows.
            if (notificationData.isPinned == true) {
                view.findViewById<ViewFlipper>(R.id.vfActionContainer).displayedChild =
                    VIEW_INDEX_PINNED

                handleActionButton(notificationData, view)
            } else {
                view.findViewById<ViewFlipper>(R.id.vfActionContainer).displayedChild =
                    VIEW_INDEX_DEFAULT

                view.findViewById<AppCompatTextView>(R.id.tvTimeStamp).text =
                    notificationData.dateCreated?.getTimeElapsedText()
            }

        }

        /**
         * Only EML_SETUP_PIN, EML_ACTIVATE and EML_ADD_TO_WALLET get a labelled, visible button;
         * every other event removes the button.
         */
        private fun handleActionButton(notificationData: NotificationData, view: View): Unit {
            when (notificationData.notificationEvent) {
                NotificationEvent.EML_SETUP_PIN -> context.getString(R.string.create)
                    .let { initButton(view, it) }
                NotificationEvent.EML_ACTIVATE -> context.getString(R.string.activate_btn_label)
                    .let { initButton(view, it) }
                NotificationEvent.EML_ADD_TO_WALLET -> context.getString(R.string.add)
                    .let { initButton(view, it) }
                else -> view.findViewById<AppCompatButton>(R.id.btnCallToAction).remove()
            }
        }

        private fun initButton(view: View, btnLabel: String) {
            view.findViewById<AppCompatButton>(R.id.btnCallToAction).apply {
                text = btnLabel
                show()
            }
        }

        /**
         * The when has no else branch and serves as a return value, so adding a NotificationEvent
         * constant needs a branch here. A null event yields an empty string, and the loan-related
         * events use the item's productType as their label.
         */
        private fun NotificationData.getNotificationDescription(): String? {
            return when (notificationEvent) {
                NotificationEvent.EML_SETUP_PIN,
                NotificationEvent.EML_ACTIVATE,
                NotificationEvent.EML_ADD_TO_WALLET -> context.getString(R.string.freestyle_account)
                NotificationEvent.PAYMENT_REMINDER -> context.getString(R.string.payment_reminder)
                NotificationEvent.CREDIT_LIMIT_UPDATE,
                NotificationEvent.CREDIT_LIMIT_DECLINED -> context.getString(R.string.freestyle)
                NotificationEvent.LOAN_FUNDED,
                NotificationEvent.ELIGIBLE_TO_APPLY,
                NotificationEvent.PENDING_APPLICATION -> productType
                NotificationEvent.FREESTYLE_TRANSACTION -> context.getString(R.string.tap_n_pay)
                NotificationEvent.LOAN_IN_ARREARS -> context.getString(R.string.in_arrears)
                NotificationEvent.PAY_ANYONE_EXPIRED_LINK,
                NotificationEvent.PAY_ANYONE_ACCEPTED_TRANSFER,
                NotificationEvent.PAY_ANYONE -> context.getString(R.string.pay_anyone)
                NotificationEvent.FREESTYLE_ACCOUNT -> context.getString(R.string.freestyle)
                NotificationEvent.PERKS_PAGE -> context.getString(R.string.dravalix_perks)
                null -> ""
            }
        }

        /**
         * daysPassed comes from DateTimeFormatter and is converted to Int. For example, 0 gives
         * "just now", 1 gives "a day ago" and 5 fills x_days_ago with 5. A negative value, such as
         * a future date, yields an empty string.
         */
        private fun String.getTimeElapsedText(): String {
            val daysPassed = DateTimeFormatter.getDaysPassed(this).toInt()
            return when {
                daysPassed == 0 -> context.getString(R.string.just_now)
                daysPassed == 1 -> context.getString(R.string.a_day_ago)
                daysPassed >= 2 -> context.getString(R.string.x_days_ago, daysPassed)
                else -> ""
            }
        }

        /**
         * This uses the same day buckets as getTimeElapsedText. From 2 days on it joins the
         * weekday and the MMM-DD form with ", ". A negative count gives an empty header.
         */
        private fun String.getDateHeaderText(): String {
            val daysPassed = DateTimeFormatter.getDaysPassed(this).toInt()
            return when {
                daysPassed == 0 -> context.getString(R.string.today)
                daysPassed == 1 -> context.getString(R.string.yesterday)
                daysPassed >= 2 -> "${DateTimeFormatter.getDayOfTheWeek(this)}, ${DateTimeFormatter.getMMMDDFormat(this)}"
                else -> ""
            }
        }

        /**
         * Pinned rows never get a header. For unpinned rows dated Mon, Mon and Tue at positions 0,
         * 1 and 2, headers appear at 0 and 2. At position 0 the short-circuit skips the same-day
         * check.
         */
        private fun shouldHaveDateHeader(
            position: Int,
            data: NotificationData,
            previousData: NotificationData?
        ): Boolean =
            data.isPinned != true && (position == 0 || !DateTimeFormatter.isSameDayDate(
                data.dateCreated,
                previousData?.dateCreated
            ))


    }

    /**
     * The row is inflated against parent without attaching it, so RecyclerView can attach it
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotificationItemVH {
        return NotificationItemVH(
            context, LayoutInflater.from(context)
                .inflate(R.layout.item_notification, parent, false)
        )
    }

    override fun onBindViewHolder(holder: NotificationItemVH, position: Int) =
        holder.bind(
            listener,
            getItem(position),
            if (position == 0) null else getItem(position - 1),
            position
        )
}
