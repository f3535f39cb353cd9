/*
 * Binds favourite products into grid cards for a RecyclerView, showing the image, name, price with
 * currency and a heart that is selected for favourites. An offer adds a red struck-through price
 * and the offer price. Each bind sets click listeners on both the card and its heart. Both
 * listeners pass the clicked view and the product to the adapter's listener, which lets the
 * fragment tell a heart tap from a card tap.
 */
package com.spark.bluenile.presentation.favorite

import android.graphics.Paint
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.data.utils.extensions.invisible
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.data.utils.extensions.strikeThroughTextView
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.khodri.data.utils.extensions.concatenate
import kotlinx.android.synthetic.main.item_products_grid.view.*

class GridProductAdapter(private val product: ArrayList<Product>) :
    BaseAdapter<Product>(product) {
    // Every row uses the same layout, so viewType is not used.
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_products_grid))
    }

    // product is the list passed to the base class, indexed directly by position.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(product[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Product>(item) {
        /**
         * Views are looked up once per holder and reused on every bind.
         */
        private val context = item.context
        private val ivProductImg = item.ivProduct
        private val tvProductName = item.tvProductName
        private val tvProductPrice = item.tvProductPrice
        private val ivFavorite = item.ivFavorite
        private val tvProductDiscountPrice = item.tvProductDiscountPrice
        // The price's own colours, put back when a recycled row shows a product with no offer.
        private val priceColors = tvProductPrice.textColors

        override fun bind(data: Product) {
            ivProductImg.load(data.image)
            tvProductName.text = data.name
            tvProductPrice.text = data.price.toString().concatenate(data.currency, " ")
            // Only a favourite value of exactly 1 selects the heart; any other number leaves it
            // unselected.
            ivFavorite.isSelected = data.favourite == 1
            // Only an offer of exactly "yes" strikes the price and shows the offer price; any
            // other value shows the plain price and hides the discount text.
            if (data.offer == "yes") {
                tvProductPrice.strikeThroughTextView()
                tvProductPrice.setTextColor(ContextCompat.getColor(context, R.color.red))
                tvProductDiscountPrice.text =
                    data.offerPrice.toString().concatenate(data.currency, " ")
                tvProductDiscountPrice.visible()
            } else {
                // Clears only the strike-through bit that an earlier offer row may have left,
                // keeping the other paint flags.
                tvProductPrice.paintFlags = tvProductPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                tvProductPrice.setTextColor(priceColors)
                // Reset here because recycled holders may still show an earlier product's discount
                // text.
                tvProductDiscountPrice.invisible()
            }
            // Replaced on every bind so the callback carries this row's current product, not one
            // from an earlier binding.
            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
            // Given its own listener so a heart tap reports the heart view rather than the card.
            ivFavorite.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
        }
    }
}
