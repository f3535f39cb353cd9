/*
 * Gson model for a product entry, each field read from the JSON key named in its annotation.
 */
package com.spark.bluenile.domain.remote.response.home

import com.google.gson.annotations.SerializedName

/**
 * Shape matches MostSeller field for field.
 */
data class NewCollection(
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("price")
    var price: String,
    @SerializedName("offer")
    var offer: String,
    @SerializedName("offer_price")
    var offerPrice: String,
    @SerializedName("image")
    var image: String,
    @SerializedName("favourite")
    var favourite: Int
)
