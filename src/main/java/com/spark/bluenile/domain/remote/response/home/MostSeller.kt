/*
 * Gson model for one product entry; price fields stay strings, favourite an integer.
 */
package com.spark.bluenile.domain.remote.response.home

import com.google.gson.annotations.SerializedName

/**
 * Same keys as NewCollection, so one JSON object parses into either.
 */
data class MostSeller(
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
