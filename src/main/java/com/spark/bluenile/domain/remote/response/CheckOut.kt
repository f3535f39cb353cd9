package com.spark.bluenile.domain.remote.response

import com.google.gson.annotations.SerializedName

/**
 * Checkout answer; an empty payment_link means the order is placed (cash), otherwise pay online there.
 * The coupon check's answer carries the discount it takes off.
 */
data class CheckOut(
    @SerializedName("payment_link")
    var paymentLink: String = "",
    @SerializedName("discount")
    var discount: Double = 0.0
)
