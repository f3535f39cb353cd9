package com.spark.bluenile.domain.remote.response.notification

import com.google.gson.annotations.SerializedName

/**
 * One notification: its text and date as sent.
 */
data class Data(
    @SerializedName("message")
    var message: String,
    @SerializedName("date")
    var date: String
)
