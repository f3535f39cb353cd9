/*
 * Shows Governate items by name in item_text rows. onBindViewHolder takes the item at the given
 * position from the constructor's list and binds it; binding writes the name into tvTiming and
 * routes taps on the row to onItemClicked with that Governate.
 */
package com.spark.bluenile.presentation.checkout.adapter

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.domain.remote.response.cart.Governate

class GovernerateAdapter(private val governate: ArrayList<Governate>) : BaseAdapter<Governate>(governate) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_text))
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Governate>(item) {
        private val context = item.context
        private val tvTiming: AppCompatTextView = item.findViewById(R.id.tvTiming)
        override fun bind(data: Governate) {
            tvTiming.text = data.name
            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
        }

    }
    /**
     * The cast relies on setItem returning only this ViewHolder type; a position outside the list
     * throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(governate.get(position))

    }
}
