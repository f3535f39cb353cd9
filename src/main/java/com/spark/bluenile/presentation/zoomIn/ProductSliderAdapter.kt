/*
 * Shows product images as full-size zoomable pages in a horizontal pager. The fragment builds an
 * empty ProductSliderAdapter, attaches it to a ViewPager2 with dot tabs, and then hands it the
 * image list from its arguments. Each page binds one Image through the ViewHolder, which loads
 * that image's URL into a PhotoView.
 */
package com.spark.bluenile.presentation.zoomIn

import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.domain.remote.response.productDetails.Image

import uk.co.senab.photoview.PhotoView

class ProductSliderAdapter(private val slider: ArrayList<Image>) : BaseAdapter<Image>(slider) {

    /**
     * Inflates item_zoom_image for every page, whatever the viewType, because the slider has a
     * single page layout.
     */
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_zoom_image))
    }

    /**
     * Reads from the slider list given to the constructor, so position must stay within that
     * list's size.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(slider[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Image>(item) {
        private val ivSliderImg: PhotoView = item.findViewById(R.id.pvImage)

        override fun bind(data: Image) {
            // Passes the image URL and a placeholder drawable to the shared load extension.
            ivSliderImg.load(data.image, R.drawable.place_holder)
        }
    }

}
