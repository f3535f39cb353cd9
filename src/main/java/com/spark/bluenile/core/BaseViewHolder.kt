/*
 * Base RecyclerView holder; each subclass fills its item view from one T.
 */
package com.spark.bluenile.core

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseViewHolder<T>(item: View) : RecyclerView.ViewHolder(item) {
    abstract fun bind(data: T)
}
