/*
 * Wraps the JSON "orders" array as a mutable list of summary Order entries.
 */
package com.spark.bluenile.domain.remote.response.orders

import com.google.gson.annotations.SerializedName

data class Orders(@SerializedName("orders")
                      var orders: ArrayList<Order>)
