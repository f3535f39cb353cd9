/*
 * Shows a list of drawable resource ids as slider images, one per row. The base adapter is given
 * the same list, and each row inflates item_slider_row and loads the image whose id sits at its
 * position.
 */
package com.spark.bluenile.presentation.introSlider.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder

class SliderAdapter(val data: ArrayList<Int>) :
    BaseAdapter<Int>(data) {

    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_slider_row))
    }

    /**
     * The cast holds because setItem builds this ViewHolder for every view type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder,
                                  position: Int) {
        (holder as ViewHolder).bind(data[position])
    }

    inner class ViewHolder(item: View) : BaseViewHolder<Int>(item) {
        private val ivSliderImage: AppCompatImageView = item.findViewById(R.id.ivSliderImage)

        override fun bind(data: Int) {
            // Each data value must be a valid drawable resource id, because it is passed straight
            // to setImageResource.
            ivSliderImage.setImageResource(data)
        }
    }
}
