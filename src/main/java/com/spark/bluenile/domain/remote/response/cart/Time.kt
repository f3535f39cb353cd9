package com.spark.bluenile.domain.remote.response.cart

/**
 * A delivery time slot: value is sent with the order, name is shown; the same shape as a payment method.
 */
typealias Time = PaymentMethod
