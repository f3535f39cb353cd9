/*
 * Shows categories as rows with a round image and a name, and passes a tap on a row, with its
 * category, to onItemClicked.
 */
package com.spark.bluenile.presentation.home.adapter

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.domain.remote.response.home.Category
import de.hdodenhof.circleimageview.CircleImageView

class CategoriesAdapter(private val categories: ArrayList<Category>) :
    BaseAdapter<Category>(categories) {
    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_categories))
    }


    /**
     * Every holder comes from setItem, so the cast to ViewHolder holds, and position indexes the
     * list shared with the base adapter.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(categories[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Category>(item) {
        private val ivCatImg: CircleImageView = item.findViewById(R.id.ivCatImg)
        private val tvName: AppCompatTextView = item.findViewById(R.id.tvName)

        override fun bind(data: Category) {
            // Unlike the slider rows, no placeholder drawable is passed to load here.
            ivCatImg.load(data.image)
            tvName.text = data.name
            // The listener gets the whole row view and the category, and a null onItemClicked
            // leaves the tap ignored.
            item.setOnClickListener { onItemClicked?.onItemClickListener(item, data) }
        }
    }
}
