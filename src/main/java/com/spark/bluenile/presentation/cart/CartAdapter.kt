/*
 * Renders each cart product as a row with its image, name, formatted price, optional size and
 * quantity, plus delete, minus and plus controls. onBindViewHolder takes the product at the bound
 * position from the list given to the constructor and hands it to the inner ViewHolder, whose bind
 * fills the views. All four click targets report through the same onItemClicked listener, passing
 * the clicked view and the product. The listener therefore decides the action by checking which
 * view was clicked.
 */
package com.spark.bluenile.presentation.cart

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.domain.remote.response.home.Product

class CartAdapter(private val product: ArrayList<Product>) :
    BaseAdapter<Product>(product) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_cart_product))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(product[position])
    }

    /**
     * Declared inner so that bind can reach the adapter's onItemClicked listener. It looks up its
     * child views once at creation, so each rebind only sets text, images and listeners.
     */
    inner class ViewHolder(val item: View) : BaseViewHolder<Product>(item) {
        private val context = item.context
        private val ivProductImg = item.findViewById<AppCompatImageView>(R.id.ivProduct)
        private val tvProductName = item.findViewById<AppCompatTextView>(R.id.tvProductName)
        private val tvProductPrice = item.findViewById<AppCompatTextView>(R.id.tvProductPrice)
        private val tvProductSize = item.findViewById<AppCompatTextView>(R.id.tvProductSize)

        private val ivDelete = item.findViewById<AppCompatImageView>(R.id.ivDelete)
        private val ivMinus = item.findViewById<AppCompatImageView>(R.id.ivMinus)
        private val ivPlus = item.findViewById<AppCompatImageView>(R.id.ivPlus)
        private val tvCount = item.findViewById<AppCompatTextView>(R.id.tvCount)
        @SuppressLint("SetTextI18n")
        override fun bind(data: Product) {
            ivProductImg.load(data.image)
            tvProductName.text = data.name
            // The price string resource is used as a format pattern, with the product price as its
            // argument.
            tvProductPrice.text = String.format(context.getString(R.string.price), data.price)
            // An empty size hides the row; a size shows it again on a recycled holder.
            if (data.size == "")
                tvProductSize.gone()
            else {
                tvProductSize.visible()
                tvProductSize.text = String.format(context.getString(R.string.sizeCart),data.size)
            }

            tvCount.text = data.count.toString()

            // Listeners are set again on every bind, so a recycled holder reports the product it
            // now shows rather than an earlier one. While onItemClicked is null, clicks are
            // dropped.
            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
            ivDelete.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
            ivMinus.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
            ivPlus.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
        }
    }
}
