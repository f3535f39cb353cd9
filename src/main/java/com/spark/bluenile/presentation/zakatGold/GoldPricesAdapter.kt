/*
 * Fills grid cells with per-country gold prices, showing price and currency text plus a flag
 * image. setItem always builds the inner ViewHolder for the single item layout. onBindViewHolder
 * reads the constructor list by position and hands that Country to the holder's bind.
 */
package com.spark.bluenile.presentation.zakatGold

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.core.BaseViewHolder
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.domain.remote.response.zakat.Country

class GoldPricesAdapter(private val countryGoldPrices: ArrayList<Country>) :
    BaseAdapter<Country>(countryGoldPrices) {

    override fun setItem(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(getView(parent, R.layout.item_gold_price))
    }

    /**
     * The cast holds because setItem creates only this ViewHolder type.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ViewHolder).bind(countryGoldPrices[position])
    }

    inner class ViewHolder(val item: View) : BaseViewHolder<Country>(item) {

        private val context = item.context
        private val tvGoldPrice: AppCompatTextView = item.findViewById(R.id.tvGoldPrice)
        private val ivFalg: AppCompatImageView = item.findViewById(R.id.ivFalg)
        override fun bind(data: Country) {
            // A Country with price "250" and currency "USD" shows as "250 USD".
            tvGoldPrice.text = "${data.price} ${data.currency}"
            ivFalg.load(data.image)
        }
    }
}
