/*
 * Binds PaymentMethod items into item_text rows, writing each name into tvTiming. setItem inflates
 * a row via getView and wraps it in ViewHolder; onBindViewHolder casts the holder back and binds
 * the item at that position. Taps on a row send the view and its PaymentMethod to onItemClicked
 * when one is set.
 */
package com.spark.bluenile.presentation.checkout.adapter

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.domain.remote.response.cart.PaymentMethod

/**
 * Lists payment methods by name.
 */
class PaymentAdapter(private val paymentMethod: ArrayList<PaymentMethod>) : BaseAdapter<PaymentMethod>(paymentMethod) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_text))
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<PaymentMethod>(item) {
        private val context = item.context
        private val tvTiming: AppCompatTextView = item.findViewById(R.id.tvTiming)
        override fun bind(data: PaymentMethod) {
            tvTiming.text = data.name
            item.setOnClickListener {
                // Set on each bind, so a reused row never reports the method it showed before.
                onItemClicked?.onItemClickListener(it, data)
            }
        }

    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(paymentMethod.get(position))

    }
}
