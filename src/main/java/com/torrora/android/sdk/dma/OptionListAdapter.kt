/*
 * Binds each DmaOptionItem to a row with a title, a description, an expandable detail text and a
 * checkbox. getView reuses recycled rows through a ViewHolder kept in the view tag. Every checkbox
 * is set from the single selected option held by DMAOptionUI2ConfigActivity, so all rows show the
 * same state, and toggling any row writes 1 or 0 back to that shared value. Rows with an empty
 * subDescription hide the arrow and the detail text, while other rows expand and collapse when the
 * arrow is tapped.
 */
package com.torrora.android.sdk.dma

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import com.account.login.DmaOptionItem
import com.torrora.android.sdk.R

/**
 * Lists DmaOptionItem rows whose checkboxes all read and write the one shared
 * DMAOptionUI2ConfigActivity.selectedOption, where 1 means checked and 0 unchecked.
 */
class OptionListAdapter(
    private val context: Context,
    private val items: ArrayList<DmaOptionItem>
) : BaseAdapter() {

    /**
     * Inflating with the application context means the rows do not use the hosting activity's
     * theme.
     */
    private val inflater = context.applicationContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)
            as LayoutInflater

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    /**
     * The id is just the position, so it changes whenever the list is reordered.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view: View
        val holder: ViewHolder

        // A recycled row already carries its ViewHolder in the tag set below, so no findViewById
        // calls are needed for it.
        if (convertView != null) {
            view = convertView
            holder = view.tag as ViewHolder
        } else {
            view = inflater.inflate(R.layout.hw_dma_option_list_item, parent, false)
            holder = ViewHolder().apply {
                title = view.findViewById(R.id.tv_title)
                description = view.findViewById(R.id.tv_desc)
                detail = view.findViewById(R.id.tv_desc2)
                moreIcon = view.findViewById(R.id.iv_more)
                checkBox = view.findViewById(R.id.cb_option)
            }
            view.tag = holder
        }

        val item = getItem(position) as DmaOptionItem

        holder.title?.text = item.title
        holder.description?.text = item.description

        // On a recycled row the previous listener is still attached at this point, so setting
        // isChecked may fire it. It then saves the same value that was just read, for example 1
        // stays 1.
        holder.checkBox?.isChecked = DMAOptionUI2ConfigActivity.getSelectedOption() == 1
        holder.checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            saveOption(buttonView, isChecked)
        }

        // TextUtils.isEmpty treats both null and "" as empty, so either one hides the arrow and
        // the detail text.
        if (TextUtils.isEmpty(item.subDescription)) {
            holder.moreIcon?.visibility = View.GONE
            holder.detail?.visibility = View.GONE
        } else {
            // The detail text is filled in only when toggleDetail opens it, not here.
            holder.moreIcon?.visibility = View.VISIBLE
            holder.moreIcon?.setOnClickListener { v ->
                toggleDetail(holder, item, v)
            }
        }

        return view
    }

    companion object {
        /**
         * The current visibility of the detail view decides the direction. The text is reassigned
         * on each open, and the arrow flips between its down and up images.
         */
        private fun toggleDetail(holder: ViewHolder, item: DmaOptionItem, v: View?) {
            if (holder.detail?.visibility == View.VISIBLE) {
                holder.detail?.visibility = View.GONE
                holder.moreIcon?.setImageResource(R.drawable.dma_arrow_down)
            } else {
                holder.detail?.visibility = View.VISIBLE
                holder.detail?.text = item.subDescription
                holder.moreIcon?.setImageResource(R.drawable.dma_arrow_up)
            }
        }

        /**
         * The checkbox state maps to the shared value, with true stored as 1 and false as 0.
         */
        private fun saveOption(buttonView: CompoundButton?, isChecked: Boolean) {
            val selectedOption = if (isChecked) 1 else 0
            DMAOptionUI2ConfigActivity.setSelectedOption(selectedOption)
        }
    }

    /**
     * Holds the views found once when a row is inflated, so recycled rows skip those lookups.
     */
    class ViewHolder {
        var title: TextView? = null
        var description: TextView? = null
        var detail: TextView? = null
        var moreIcon: ImageView? = null
        var checkBox: CheckBox? = null
    }
}
