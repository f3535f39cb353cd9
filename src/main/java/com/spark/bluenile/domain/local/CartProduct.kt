/*
 * Holds one cart entry, which Gson maps to the product_id, count and size keys.
 */
package com.spark.bluenile.domain.local

import com.google.gson.annotations.SerializedName

data class CartProduct(@SerializedName("product_id") var id: Int, @SerializedName("count") var quantity: Int = 1, @SerializedName("size") var size: String = "")
