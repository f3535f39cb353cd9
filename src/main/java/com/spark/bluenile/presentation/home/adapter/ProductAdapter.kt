/*
 * Shows products as rows with image, name, price and a favourite icon, and marks a product on
 * offer by striking through and reddening its normal price while showing the offer price. Holders
 * are recycled, so when a product has no offer, bind undoes each change the offer branch made,
 * using the colours saved when the holder was built. A tap on the row and a tap on the favourite
 * icon both go to onItemClicked, told apart only by the view passed in.
 */
package com.spark.bluenile.presentation.home.adapter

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

class ProductAdapter(private val product: ArrayList<Product>) :
    BaseAdapter<Product>(product) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_products))
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(product[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Product>(item) {
        private val context: Context = item.context
        private val ivProductImg: AppCompatImageView = item.findViewById(R.id.ivProduct)
        private val tvProductName: AppCompatTextView = item.findViewById(R.id.tvProductName)
        private val tvProductPrice: AppCompatTextView = item.findViewById(R.id.tvProductPrice)
        private val ivFavorite: AppCompatImageView = item.findViewById(R.id.ivFavorite)
        private val tvProductDiscountPrice: AppCompatTextView =
            item.findViewById(R.id.tvProductDiscountPrice)
        // The price's own colours, put back when a recycled row shows a product with no offer.
        private val priceColors = tvProductPrice.textColors

        override fun bind(data: Product) {
            ivProductImg.load(data.image)
            tvProductName.text = data.name
            tvProductPrice.text = data.price.toString().concatenate(data.currency, " ")
            // Only a favourite value of exactly 1 selects the icon, and any other value clears it,
            // so a recycled row never keeps an old selection.
            ivFavorite.isSelected = (data.favourite == 1)
            // The comparison is exact and case-sensitive, so any other value, such as "Yes" or
            // null, takes the no-offer branch.
            if (data.offer == "yes") {
                tvProductPrice.strikeThroughTextView()
                tvProductPrice.setTextColor(
                    ContextCompat.getColor(
                        context,
                        R.color.red
                    )
                )
                tvProductDiscountPrice.text =
                    data.offerPrice.toString().concatenate(data.currency, " ")
                // A recycled holder may have hidden this view for an item without an offer
                tvProductDiscountPrice.visibility = View.VISIBLE
            } else {
                // Clears only the strike-through bit left by an earlier offer row: and-ing with
                // the inverted flag keeps every other paint flag as it was.
                tvProductPrice.paintFlags = tvProductPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                tvProductPrice.setTextColor(priceColors)
                tvProductDiscountPrice.invisible()
            }
            // Here the listener gets the clicked view itself, so a row tap passes item and a heart
            // tap passes ivFavorite, each with the same product.
            item.setOnClickListener { onItemClicked?.onItemClickListener(it, data) }
            ivFavorite.setOnClickListener { onItemClicked?.onItemClickListener(it, data) }
        }
    }
}
