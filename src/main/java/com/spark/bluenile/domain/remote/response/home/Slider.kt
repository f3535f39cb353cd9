package com.spark.bluenile.domain.remote.response.home

import com.google.gson.annotations.SerializedName

/**
 * A slider banner; tapping it opens the category named by category_id.
 */
data class Slider(
    @SerializedName("image")
    var image: String,
    @SerializedName("category_id")
    var category_id: Int
)
