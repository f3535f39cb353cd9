/*
 * Describes one summary entry in an order list, with a status and a single total but no customer,
 * address or product data, unlike the detailed Order.
 */
package com.spark.bluenile.domain.remote.response.orders

import com.google.gson.annotations.SerializedName

data class Order(@SerializedName("id")
                      var id: Int,
                      @SerializedName("date")
                      var date: String,
                      @SerializedName("pay_type")
                      var payType: String,
                      @SerializedName("time")
                      var time: String,
                      @SerializedName("status")
                      var status: String,
                      @SerializedName("total")
                      var total: String)
