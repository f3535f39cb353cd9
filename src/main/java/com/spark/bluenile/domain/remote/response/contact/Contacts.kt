/*
 * Groups the contact response: lists of work times and branches plus one Info, mapped by Gson.
 */
package com.spark.bluenile.domain.remote.response.contact

import com.google.gson.annotations.SerializedName

data class Contacts(
    @SerializedName("work_times")
    var workTimes: ArrayList<WorkTime>,

    @SerializedName("branches")
    var branches: ArrayList<Branche>,

    @SerializedName("info")
    var info: Info
)
