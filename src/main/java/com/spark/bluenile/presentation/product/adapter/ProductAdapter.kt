/*
 * Binds a list of products into item_products rows showing image, name, price with currency and
 * favourite state. When a product has an offer, the price is struck through and shown in red, and
 * a discount price appears next to it. Rows are recycled, so every bind resets whatever an earlier
 * item changed. Both the heart icon and the whole row forward taps, with the bound product, to
 * onItemClicked.
 */
package com.spark.bluenile.presentation.product.adapter

import android.content.Context
import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.data.utils.extensions.invisible
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.data.utils.extensions.strikeThroughTextView
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.khodri.data.utils.extensions.concatenate

class ProductAdapter(
    private val product: ArrayList<Product>
)
    : BaseAdapter<Product>(product) {
    /**
     * viewType is ignored, so every row uses one layout and one ViewHolder type, which is what
     * lets onBindViewHolder cast without checking.
     */
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_products))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(product[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Product>(item) {

        private val context = item.context

        private val ivProductImg = item.findViewById<AppCompatImageView>(R.id.ivProduct)
        private val tvProductName = item.findViewById<AppCompatTextView>(R.id.tvProductName)
        private val tvProductPrice = item.findViewById<AppCompatTextView>(R.id.tvProductPrice)
        private val ivFavorite = item.findViewById<AppCompatImageView>(R.id.ivFavorite)
        private val tvProductDiscountPrice =
            item.findViewById<AppCompatTextView>(R.id.tvProductDiscountPrice)
        // The price's own colours, put back when a recycled row shows a product with no offer.
        private val priceColors = tvProductPrice.textColors

        override fun bind(data: Product) {
            ivProductImg.load(data.image)
            tvProductName.text = data.name
            tvProductPrice.text = data.price.toString().concatenate(data.currency, " ")

            // Only exactly 1 marks the item as favourite; 0 or any other number leaves it
            // unselected.
            ivFavorite.isSelected = data.favourite == 1

            // Exact, case-sensitive match: an offer value of "Yes" or null takes the no-offer
            // branch.
            if (data.offer == "yes") {

                tvProductPrice.strikeThroughTextView()
                tvProductPrice.setTextColor(ContextCompat.getColor(context, R.color.red))

                // a recycled view may have hidden this for a previous item
                tvProductDiscountPrice.visibility = View.VISIBLE
                tvProductDiscountPrice.text = data.offerPrice.toString().concatenate(
                data.currency, " ")

            }else{
                // A recycled view may carry an earlier item's strike-through and red colour.
                tvProductPrice.paintFlags = tvProductPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                // Restores the colour list captured before any bind ran, undoing the red set in
                // the offer branch.
                tvProductPrice.setTextColor(priceColors)
                tvProductDiscountPrice.invisible()
            }

            // Listeners are set again on every bind so a recycled row reports its current product.
            // The listener receives the clicked view, so a heart tap can be told apart from a row
            // tap. Nothing happens while onItemClicked is null.
            ivFavorite.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }

            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it,data)
            }
        }
    }
}
