/*
 * Holds a name and two text lines, mapped by Gson from name, first_line and second_line.
 */
package com.spark.bluenile.domain.remote.response.contact

import com.google.gson.annotations.SerializedName

data class WorkTime(
    @SerializedName("name")
    var name: String,

    @SerializedName("first_line")
    var firstLine: String,

    @SerializedName("second_line")
    var secondLine: String
)
