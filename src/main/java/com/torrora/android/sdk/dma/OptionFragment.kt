/*
 * Displays a list of option items in a ListView, taking the list from the fragment's arguments
 * bundle. newInstance stores the list under the "data_list" key, and onCreate reads it back under
 * that same key. onCreateView builds an OptionListAdapter only when both the host activity and the
 * list are present. refresh asks that adapter to redraw its rows.
 */
package com.torrora.android.sdk.dma

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.account.login.DmaOptionItem
import com.torrora.android.sdk.R

/**
 * Shows the DmaOptionItem list passed in through its arguments.
 */
class OptionFragment : Fragment() {

    /**
     * Stays null when the fragment has no arguments or the bundle lacks the "data_list" entry.
     */
    private var dataList: ArrayList<DmaOptionItem>? = null
    /**
     * Stays null until onCreateView finds both an activity and a list, so refresh does nothing
     * before then.
     */
    private var adapter: OptionListAdapter? = null

    companion object {
        /**
         * The list goes into the arguments bundle so it survives the fragment being recreated.
         * DmaOptionItem must be Parcelable for this.
         */
        fun newInstance(data: ArrayList<DmaOptionItem>): OptionFragment {
            val fragment = OptionFragment()
            val args = Bundle()
            args.putParcelableArrayList("data_list", data)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The key must match the one written in newInstance, or the list reads back as null.
            dataList = it.getParcelableArrayList("data_list")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.hw_dma_fragment_option, container, false)
        val lvOption = view.findViewById<ListView>(R.id.lv_option)
        // If either the activity or the list is missing, the ListView is returned without an
        // adapter and shows no rows.
        activity?.let { ctx ->
            dataList?.let { data ->
                adapter = OptionListAdapter(ctx, data)
                lvOption.adapter = adapter
            }
        }
        return view
    }

    /**
     * Rows re-read the shared selected option as they redraw, so a change made elsewhere shows up
     * after this call.
     */
    fun refresh() {
        adapter?.notifyDataSetChanged()
    }
}
