/*
 * Gson fills this list from the "countries" array of a zakat gold response.
 */
package com.spark.bluenile.domain.remote.response.zakat

import com.google.gson.annotations.SerializedName

data class ZakatGold(
    @SerializedName("countries")
    var countries: ArrayList<Country>
)
