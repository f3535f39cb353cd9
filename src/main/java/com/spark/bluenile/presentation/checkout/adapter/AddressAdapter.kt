/*
 * Lists Addresse items as item_text rows, each showing the item's title. setItem inflates a row
 * through getView and wraps it in ViewHolder, and onBindViewHolder binds the item found at that
 * position in the list given to the constructor.
 */
package com.spark.bluenile.presentation.checkout.adapter

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.domain.remote.response.cart.Addresse

class AddressAdapter(private val addresse: ArrayList<Addresse>) : BaseAdapter<Addresse>(addresse) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_text))
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Addresse>(item) {
        private val context = item.context
        private val tvTiming: AppCompatTextView = item.findViewById(R.id.tvTiming)
        override fun bind(data: Addresse) {
            tvTiming.text = data.title
            // Set anew on each bind, so a recycled row reports the item it shows now; taps do
            // nothing while onItemClicked is null.
            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
        }

    }
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(addresse.get(position))

    }
}
