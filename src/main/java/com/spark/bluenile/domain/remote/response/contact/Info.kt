/*
 * Holds phone, instagram, lat and lang, all as strings, mapped by Gson from same-named JSON keys.
 */
package com.spark.bluenile.domain.remote.response.contact

import com.google.gson.annotations.SerializedName

data class Info(
    @SerializedName("phone")
    var phone: String,

    @SerializedName("instagram")
    var instagram: String,

    @SerializedName("lat")
    var lat: String,

    @SerializedName("lang")
    var lang: String
)
