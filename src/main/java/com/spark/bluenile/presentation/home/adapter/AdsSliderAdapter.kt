/*
 * Shows slider banners, one image per row, and passes a tap on a row, with that row's slider, to
 * onItemClicked.
 */
package com.spark.bluenile.presentation.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.domain.remote.response.home.Slider

class AdsSliderAdapter(private val slider: ArrayList<Slider>) :
    BaseAdapter<Slider>(slider) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_slider))
    }


    /**
     * The cast holds because setItem only builds this ViewHolder, and position indexes the same
     * list handed to the base adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(slider[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Slider>(item) {
        private val ivSliderImg: AppCompatImageView = item.findViewById(R.id.ivSliderImg)

        override fun bind(data: Slider) {
            ivSliderImg.load(data.image, R.drawable.place_holder)
            // When no listener is set, the safe call makes the tap do nothing.
            item.setOnClickListener { onItemClicked?.onItemClickListener(item, data) }
        }
    }
}
