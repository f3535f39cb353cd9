/*
 * Shows a product's images as item_product_slider slides. Each Image's image value is loaded into
 * a single image view with a placeholder drawable. A tap on a slide is forwarded, together with
 * its Image, to onItemClicked.
 */
package com.spark.bluenile.presentation.product.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.domain.remote.response.productDetails.Image

class ProductSliderAdapter(
    private val slider: ArrayList<Image>
)
    : BaseAdapter<Image>(slider) {
    /**
     * viewType is ignored; every slide uses one layout, so the cast in onBindViewHolder always
     * holds.
     */
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_product_slider))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(slider[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Image>(item) {

        private val ivSliderImg = item.findViewById<AppCompatImageView>(R.id.ivSliderImg)

        override fun bind(data: Image) {
            ivSliderImg.load(data.image, R.drawable.place_holder)

            // Set again on each bind so a recycled slide reports its current Image; a null
            // onItemClicked makes the tap do nothing.
            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it,data)
            }
        }
    }
}
