/*
 * Renders merchants in a grid, each cell showing a teal badge ribbon, commission, minimum spend,
 * and background and logo images, and reports taps by the position the cell was bound at.
 * ListAdapter holds the list and diffs it with ModelDiff. onBindViewHolder passes the mutable
 * onItemSelectListener into each bind. RecyclerItemDecoration gives equal gutters around each cell
 * of a grid with spanCount columns, with the spacing given in dp.
 */
package au.com.dravalix.dravalix.core.adapter

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import au.com.dravalix.dravalix.R
import au.com.dravalix.dravalix.core.extension.hide
import au.com.dravalix.dravalix.core.extension.loadImgUrl
import au.com.dravalix.dravalix.core.extension.show
import au.com.dravalix.dravalix.core.model.cashrewards.MerchantsResponse
import au.com.dravalix.dravalix.core.widgets.CRRibbonView
import kotlinx.android.synthetic.main.item_cr_merchants_list.view.*

class CRGridCategoryListAdapter(
    private val context : Context,
    var onItemSelectListener: ((Int) -> Unit)? = null
) : ListAdapter<MerchantsResponse.Item, CRGridCategoryListAdapter.CRCategoryAdapterVH>(ModelDiff()) {


    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CRCategoryAdapterVH =
        CRCategoryAdapterVH(
            context,
            LayoutInflater.from(context)
                .inflate(R.layout.item_cr_merchants_list, parent, false)
        )

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: CRCategoryAdapterVH, position: Int) {

        val item = getItem(position)
        holder.bind(item, position, onItemSelectListener)
    }

    class CRCategoryAdapterVH(val context : Context, val view : View) : RecyclerView.ViewHolder(view) {
        fun bind(data: MerchantsResponse.Item, position: Int, onItemSelectListener: ((Int) -> Unit)?) {
            data.run {
                itemView.run {

                    // The ribbon is always teal; its label is set here from the badge text, and
                    // whether it is shown is decided further down.
                    ribbon_view.setColor(CRRibbonView.Color.TEAL)
                    ribbon_view.findViewById<AppCompatTextView>(R.id.label_lbl).text = data.merchantBadge.toString()

                    setOnClickListener {
                        onItemSelectListener?.invoke(position)
                    }

                    commission_tv.text = data.commissionText.toString()
                    minimum_spend_tv.text = data.minimumSpendText.toString()

                    // A minSpendValue of 0 hides the minimum-spend text but keeps its space.
                    if (data.minSpendValue == 0){
                        minimum_spend_tv.visibility = View.INVISIBLE
                    } else {
                        minimum_spend_tv.visibility = View.VISIBLE
                    }

                    background_iv.loadImgUrl(
                        itemView.context.getString(R.string.cr_https) + data.backgroundImageUrl
                    )
                    logo_iv.loadImgUrl(
                        itemView.context.getString(R.string.cr_https) + data.logoUrl
                    )

                    // The ribbon is hidden when the badge is null, empty, or exactly the text
                    // "null"; any other value shows it.
                    if(data.merchantBadge == null || data.merchantBadge.toString().isEmpty() || data.merchantBadge.equals("null")){
                        ribbon_group.hide()
                    } else {
                        ribbon_group.show()
                    }

                }
            }
        }

    }

    class ModelDiff : DiffUtil.ItemCallback<MerchantsResponse.Item>() {
        override fun areItemsTheSame(oldItem: MerchantsResponse.Item, newItem: MerchantsResponse.Item): Boolean {
            return oldItem == newItem
        }

        override fun areContentsTheSame(oldItem: MerchantsResponse.Item, newItem: MerchantsResponse.Item): Boolean {
            return oldItem == newItem
        }
    }

    // Splits the gutter space across the columns so that both outer edges and every gap between
    // columns come out equal.
    class RecyclerItemDecoration(private val spanCount: Int, private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Converts the spacing from dp to pixels and rounds it, so 8 dp at a density of 2.75
            // gives 22 px.
            val spacingPx = Math.round(spacing * parent.context.resources.displayMetrics.density)
            val position = parent.getChildAdapterPosition(view)
            // Works out the column by assuming every item fills one column and rows fill from left
            // to right.
            val column = position % spanCount

            // With spanCount 3 and 30 px spacing, columns 0, 1 and 2 get left/right insets of
            // 30/10, 20/20 and 10/30. Each gap between columns adds up to 30, and every cell loses
            // the same 40 px of width.
            outRect.left = spacingPx - column * spacingPx / spanCount
            outRect.right = (column + 1) * spacingPx / spanCount

            //first row
            outRect.top = if (position < spanCount) spacingPx else 0
            // Every cell gets bottom spacing, but only the first row gets top spacing, so the gap
            // between rows is one spacing rather than two.
            outRect.bottom = spacingPx
        }
    }
}
