/*
 * Gson model for the favourites response; the JSON "products" array becomes a list of Product.
 */
package com.spark.bluenile.domain.remote.response.favorite

import com.google.gson.annotations.SerializedName
import com.spark.bluenile.domain.remote.response.home.Product
import java.util.ArrayList

data class Favorite(
    @SerializedName("products")
    var products: ArrayList<Product>
)
