/*
 * Wraps the list of cart entries, and each change writes a new CartRqm over that same list into
 * PowerPreference.cart, so it is saved at once.
 */
package com.spark.bluenile.domain.local

import com.spark.bluenile.domain.remote.response.home.Product
import com.spark.khodri.data.preferences.PowerPreference

data class CartRqm(val products: ArrayList<CartProduct> = ArrayList()) {

    val count
        get() = products.size

    fun removeItemFromCart(item: CartProduct) {
        products.remove(item)
        PowerPreference.cart = CartRqm(products)
    }

    fun updateCount(position: Int, count: Int) {
        // Position must be a valid index into products, or the list access throws.
        products[position].quantity = count
        PowerPreference.cart = CartRqm(products)
    }

    /**
     * Sums count times the integer price over the given Product list, not over products, and a
     * null count adds zero.
     */
    fun getTotal(list: ArrayList<Product>): Double {
        var total = 0.0
        list.forEach {
            total += (it.count ?: 0) * it.price.toInt()
        }
        return total
    }

}
