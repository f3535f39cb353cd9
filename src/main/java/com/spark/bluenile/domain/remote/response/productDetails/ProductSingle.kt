package com.spark.bluenile.domain.remote.response.productDetails

import com.google.gson.annotations.SerializedName

/**
 * One product in full; size_show is "yes"/"no", count is the stock, size is a size-guide link or "".
 */
data class ProductSingle(
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("desc")
    var desc: String,
    @SerializedName("images")
    var images: ArrayList<Image>,
    @SerializedName("price")
    var price: Double,
    @SerializedName("offer_price")
    var offerPrice: Double,
    @SerializedName("offer")
    var offer: String,
    @SerializedName("size_show")
    var sizeShow: String,
    @SerializedName("count")
    var count: Int,
    @SerializedName("size")
    var size: String
)
