package com.spark.bluenile.domain.remote.response.notification

import com.google.gson.annotations.SerializedName

/**
 * The user's notifications, as one page of a paged list.
 */
data class NotificationRsm(
    @SerializedName("notifications")
    var notifications: Notifications
) {
    /**
     * The page; only its data list is read.
     */
    data class Notifications(
        @SerializedName("data")
        var data: ArrayList<Data>
    )
}
