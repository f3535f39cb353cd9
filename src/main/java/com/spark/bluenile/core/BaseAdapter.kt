package com.spark.bluenile.core

import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

import com.spark.bluenile.data.utils.extensions.inflate

/**
 * Holds the list a subclass passes in and changes that same list in place, so subclasses can bind
 * from their own reference to it.
 */
abstract class BaseAdapter<T>(private val items: ArrayList<T>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected var onItemClicked: OnItemClickedListener<T>? = null

    abstract fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = setItem(parent, viewType)

    override fun getItemCount() = items.size

    fun getView(parent: ViewGroup, @LayoutRes layout: Int): View = parent.inflate(layout)

    fun setOnItemClickListener(listener: OnItemClickedListener<T>) {
        onItemClicked = listener
    }

    fun updateItems(newItems: List<T>) {
        // Copied first, since newItems may be this same list.
        val copy = ArrayList(newItems)
        items.clear()
        items.addAll(copy)
        notifyDataSetChanged()
    }

    fun deleteItem(item: T) {
        items.remove(item)
        notifyDataSetChanged()
    }

    interface OnItemClickedListener<T> {
        fun onItemClickListener(view: View, model: T)
    }
}
