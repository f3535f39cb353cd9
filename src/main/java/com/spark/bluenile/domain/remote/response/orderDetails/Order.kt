/*
 * Holds one order's full details as parsed by Gson from JSON, with @SerializedName mapping
 * snake_case keys such as customer_name and total_price onto camelCase properties.
 */
package com.spark.bluenile.domain.remote.response.orderDetails

import com.google.gson.annotations.SerializedName
import com.spark.bluenile.domain.remote.response.home.Product

/**
 * Price, delivery, amount and discount fields are strings rather than numbers, so any arithmetic
 * needs explicit parsing; the product list reuses Product from the home response package.
 */
data class Order(
        @SerializedName("id")
        var id: Int ,
        @SerializedName("date")
        var date: String ,
        @SerializedName("time")
        var time: String ,
        @SerializedName("customer_name")
        var customerName: String ,
        @SerializedName("customer_phone")
        var customerPhone: String ,
        @SerializedName("address")
        var address: String ,
        @SerializedName("pay_type")
        var payType: String ,
        @SerializedName("total_price")
        var totalPrice: String ,
        @SerializedName("delivery")
        var delivery: String ,
        @SerializedName("total_amount")
        var totalAmount: String ,
        @SerializedName("discount")
        var discount: String ,
        @SerializedName("products")
        var products: ArrayList<Product>)
