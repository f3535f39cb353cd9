/*
 * Renders each Page as a row showing its title; setItem inflates item_menu_pages into the inner
 * ViewHolder, and onBindViewHolder binds the page at that position from the list also passed to
 * the base adapter.
 */
package com.spark.bluenile.presentation.main

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.domain.remote.response.ads.Page

class MenuPagesAdapter(private val pages: ArrayList<Page>) :
    BaseAdapter<Page>(pages) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_menu_pages))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(pages[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Page>(item) {

        private val context: Context = item.context
        private val tvName: AppCompatTextView = item.findViewById(R.id.tvName)

        override fun bind(data: Page) {
            tvName.text = data.title
            // The listener is set again on every bind, so a recycled row reports the page it now
            // shows; with no onItemClicked set, the tap does nothing.
            item.setOnClickListener {
                onItemClicked?.onItemClickListener(it, data)
            }
        }

    }
}
