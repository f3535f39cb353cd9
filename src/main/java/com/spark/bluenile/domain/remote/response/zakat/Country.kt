package com.spark.bluenile.domain.remote.response.zakat

import com.google.gson.annotations.SerializedName

/**
 * A country's gold price row: price as display text, its currency and flag image.
 */
data class Country(
    @SerializedName("price")
    var price: String,
    @SerializedName("currency")
    var currency: String,
    @SerializedName("image")
    var image: String
)
