/*
 * Shows each WorkTime as an item_work_time row with a name and one or two lines of hours. The
 * structure matches the branch list: rows are inflated in setItem, views are cached in the inner
 * ViewHolder, and items are read by position from the list given to BaseAdapter.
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
import com.spark.bluenile.domain.remote.response.contact.WorkTime

class WorkTimeAdapter(private val workTimes: ArrayList<WorkTime>) :
    BaseAdapter<WorkTime>(workTimes) {
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(workTimes[position])
    }

    override fun setItem(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_work_time))
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<WorkTime>(item) {
        private val context: Context = item.context
        private val tvFrom: AppCompatTextView = item.findViewById(R.id.tvFrom)
        private val tvLines: AppCompatTextView = item.findViewById(R.id.tvLines)

        override fun bind(data: WorkTime) {
            tvFrom.text = data.name
            // An empty second line adds nothing. firstLine "9-1" with secondLine "4-9" shows as
            // two lines, "9-1" then "4-9".
            tvLines.text = data.firstLine + if (data.secondLine.isEmpty()) "" else "\n${data.secondLine}"
            // Recycled rows rebind here, so the listener always carries the current item. When
            // onItemClicked is null the tap does nothing.
            item.setOnClickListener { onItemClicked?.onItemClickListener(it, data) }
        }
    }
}
