package com.spark.bluenile.data.utils

import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent

/**
 * Adjust event tokens, one per tracked screen or action; each value is the event's own name.
 */
object Events {
    const val about = "about"
    const val allProducts = "allProducts"
    const val cartEvent = "cartEvent"
    const val categoryDetails = "categoryDetails"
    const val checkout = "checkout"
    const val contacts = "contacts"
    const val failPayment = "failPayment"
    const val favourites = "favourites"
    const val filter = "filter"
    const val filterResult = "filterResult"
    const val forgetPassword = "forgetPassword"
    const val goldPrice = "goldPrice"
    const val home = "home"
    const val knowYourSize = "knowYourSize"
    const val myOrders = "myOrders"
    const val notification = "notification"
    const val orderDetails = "orderDetails"
    const val productDetails = "productDetails"
    const val profile = "profile"
    const val settings = "settings"
    const val successPayment = "successPayment"
    const val zakatGold = "zakatGold"
}

/**
 * Sends one Adjust event; while Adjust is not initialised the SDK only logs it.
 */
fun onTrackEventClick(event: String) = Adjust.trackEvent(AdjustEvent(event))
