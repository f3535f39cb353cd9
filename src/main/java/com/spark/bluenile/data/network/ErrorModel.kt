/*
 * Gson fills state from the JSON "status" key and message from "message".
 */
package com.spark.bluenile.data.network

import com.google.gson.annotations.SerializedName

data class ErrorModel(
    @SerializedName("status")
    val state: Int = 0,

    @SerializedName("message")
    val message: String = "",
)
