/*
 * Pairs a name and address, mapped by Gson from same-named JSON keys.
 */
package com.spark.bluenile.domain.remote.response.contact

import com.google.gson.annotations.SerializedName

data class Branche(
    @SerializedName("name")
    var name: String,

    @SerializedName("address")
    var address: String
)
