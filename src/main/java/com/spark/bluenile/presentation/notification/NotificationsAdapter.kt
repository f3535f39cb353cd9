/*
 * Binds each notification Data item to a row showing its date and message. setItem inflates
 * item_notifications, and onBindViewHolder fills the row from the list shared with the base
 * adapter. Taps are forwarded to the base adapter's onItemClicked with the row view and its item.
 */
package com.spark.bluenile.presentation.notification

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.domain.remote.response.notification.Data

class NotificationsAdapter(private val notifications: ArrayList<Data>) :
    BaseAdapter<Data>(notifications) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_notifications))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(notifications[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Data>(item) {

        private val context: Context = item.context
        private val tvNotificationName: AppCompatTextView = item.findViewById(R.id.tvNotificationName)
        private val tvNotificationDate: AppCompatTextView = item.findViewById(R.id.tvNotificationDate)

        override fun bind(data: Data) {
            tvNotificationDate.text = data.date
            tvNotificationName.text = data.message

            // The listener is replaced on each bind, so a recycled row reports the item it now
            // shows; nothing happens if no listener is set.
            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
        }

    }
}
