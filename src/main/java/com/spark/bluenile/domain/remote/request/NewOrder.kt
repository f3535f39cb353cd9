/*
 * Forms the request body for placing an order, with payment, schedule, contact and address fields
 * that Gson writes under snake_case keys, plus the cart entries as products.
 */
package com.spark.bluenile.domain.remote.request

import com.google.gson.annotations.SerializedName
import com.spark.bluenile.domain.local.CartProduct

/**
 * Every field except products has a default, so callers must pass the cart list; unset strings are
 * sent as empty and unset ids as 0.
 */
data class NewOrder(
        @SerializedName("promo_code") val promoCode: String = "",
        @SerializedName("pay_type") val payType: String = "",
        @SerializedName("date") val date: String = "",
        @SerializedName("time") val time: String = "",
        @SerializedName("order_type") val orderType: String = "",
        @SerializedName("name") val name: String = "",
        @SerializedName("phone") val phone: String = "",
        @SerializedName("email") val email: String = "",
        @SerializedName("governate_id") val governateId: Int = 0,
        @SerializedName("address_id") val addressId: Int = 0,
        @SerializedName("city_id") val cityId: Int = 0,
        @SerializedName("block") val block: String = "",
        @SerializedName("avenue") val avenue: String = "",
        @SerializedName("street") val street: String = "",
        @SerializedName("building") val building: String = "",
        @SerializedName("floor") val floor: String = "",
        @SerializedName("flat") val flat: String = "",
        @SerializedName("civil_id") val civilId: String = "",
        @SerializedName("products") val products: ArrayList<CartProduct>)
