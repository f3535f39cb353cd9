/*
 * Shows each Branche as an item_branch row with its name and address. setItem inflates the row
 * through getView, and the inner ViewHolder looks up its two text views once per row.
 * onBindViewHolder then reads the constructor list by position; that same list is handed to
 * BaseAdapter.
 */
package com.spark.bluenile.presentation.contactUs.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.domain.remote.response.contact.Branche

class BranchsAdapter(private val branch: ArrayList<Branche>) :
    BaseAdapter<Branche>(branch) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(branch[position])
    }

    override fun setItem(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_branch))
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Branche>(item) {
        private val context: Context = item.context
        private val tvName: AppCompatTextView = item.findViewById(R.id.tvName)
        private val tvAddress: AppCompatTextView = item.findViewById(R.id.tvAddress)

        override fun bind(data: Branche) {
            tvName.text = data.name
            tvAddress.text = data.address
        }
    }
}
