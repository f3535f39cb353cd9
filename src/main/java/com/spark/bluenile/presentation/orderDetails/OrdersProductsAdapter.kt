/*
 * Displays each product of an order as a row with its name, count and size, each wrapped in its
 * own format string. setItem inflates item_order_products, and onBindViewHolder binds the product
 * at that position from the list shared with the base adapter. Taps go to the base adapter's
 * onItemClicked with the row view and the product.
 */
package com.spark.bluenile.presentation.orderDetails

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.domain.remote.response.home.Product

class OrdersProductsAdapter(private val product: ArrayList<Product>) :
    BaseAdapter<Product>(product) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_order_products))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(product[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Product>(item) {

        private val context: Context = item.context
        private val tvProductName: AppCompatTextView = item.findViewById(R.id.tvProductName)
        private val tvProductCount: AppCompatTextView = item.findViewById(R.id.tvProductCount)
        private val tvProductSize: AppCompatTextView = item.findViewById(R.id.tvProductSize)

        override fun bind(data: Product) {
            // count is passed in its string form, so orderCount receives a string argument; the
            // holder's context resolves all three format resources.
            tvProductCount.text = context.getString(R.string.orderCount, data.count.toString())
            tvProductName.text = context.getString(R.string.orderProductName, data.name)
            tvProductSize.text = context.getString(R.string.orderProductSize, data.size)

            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
        }

    }
}
