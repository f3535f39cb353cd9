/*
 * Gson model for the home gold entry; name and price stay strings.
 */
package com.spark.bluenile.domain.remote.response.home

import com.google.gson.annotations.SerializedName

data class Gold(
    @SerializedName("name")
    var name: String,
    @SerializedName("price")
    var price: String
)
