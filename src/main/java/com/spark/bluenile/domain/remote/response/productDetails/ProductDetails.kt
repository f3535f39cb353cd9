package com.spark.bluenile.domain.remote.response.productDetails

import com.google.gson.annotations.SerializedName
import com.spark.bluenile.domain.remote.response.home.Gold
import com.spark.bluenile.domain.remote.response.home.Product

/**
 * Product details screen: the product, the gold price and its page link, and related products.
 */
data class ProductDetails(
    @SerializedName("product")
    var product: ProductSingle,
    @SerializedName("gold")
    var gold: Gold,
    @SerializedName("link")
    var link: String,
    @SerializedName("products")
    var products: ArrayList<Product>
)
