/*
 * Wraps a single detailed Order under the JSON key "order" for Gson parsing.
 */
package com.spark.bluenile.domain.remote.response.orderDetails

import com.google.gson.annotations.SerializedName

data class OrderDetails(@SerializedName("order")
                      var order: Order)
