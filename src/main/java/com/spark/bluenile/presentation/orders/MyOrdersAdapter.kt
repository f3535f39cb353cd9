/*
 * Shows each order as a row with its bill number, date, total, payment type and status, and
 * reports row taps together with the bound order. setItem inflates the row layout into a
 * ViewHolder, onBindViewHolder fills that holder from myOrders by position, and bind passes taps
 * to the listener held by BaseAdapter.
 */
package com.spark.bluenile.presentation.orders

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.domain.remote.response.orders.Order

class MyOrdersAdapter(private val myOrders: ArrayList<Order>) : BaseAdapter<Order>(myOrders) {

    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(
            getView(parent, R.layout.item_my_orders)
        )
    }

    /**
     * The cast holds because setItem is the only place holders are created, and it always builds
     * this ViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(myOrders[position])
    }


    inner class ViewHolder(val item: View) : BaseViewHolder<Order>(item) {

        private val context: Context = item.context

        private val tvBillNum = item.findViewById<AppCompatTextView>(R.id.tvBillNum)
        private val tvBillDate = item.findViewById<AppCompatTextView>(R.id.tvBillDate)
        private val tvTotalPrice = item.findViewById<AppCompatTextView>(R.id.tvTotalPrice)
        private val tvPayment = item.findViewById<AppCompatTextView>(R.id.tvPayment)
        private val tvCase = item.findViewById<AppCompatTextView>(R.id.tvCase)

        override fun bind(data: Order) {
           // The id is turned into a string before formatting, so the billNum resource receives
           // text rather than a number.
           tvBillNum.text = context.getString(R.string.billNum,data.id.toString())
           tvBillDate.text = context.getString(R.string.billDate,data.date)
           tvTotalPrice.text = context.getString(R.string.totalPrice,data.total)
           tvPayment.text = context.getString(R.string.payment,data.payType)
           tvCase.text = context.getString(R.string.casePayment,data.status)

            // The listener is set again on every bind, so a recycled row reports the order it
            // shows now rather than one it showed earlier.
            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
        }
    }
}
