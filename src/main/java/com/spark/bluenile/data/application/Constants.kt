/*
 * Holds app-wide keys and a request code, a getter for the application Context, and a helper that
 * looks up a string resource in LocaleHelper's locale instead of the device locale.
 */
package com.spark.bluenile.data.application

import android.content.Context
import android.content.res.Configuration

import com.spark.khodri.data.utils.LocaleHelper

import java.util.Locale

import kotlin.collections.mapOf

const val USER = "User"
const val SEARCH_RESULTS = "SearchResults"
const val NEW_ADDRESS = 100

val context: Context
    get() = App.instance.applicationContext

fun getStringByLocal(id: Int): String {
    // The configuration is copied so that setting the locale leaves the shared application
    // resources as they are.
    val configuration = Configuration(context.resources.configuration)
    val locale = Locale(LocaleHelper.locale)
    configuration.setLocale(locale)
    return context.createConfigurationContext(configuration).resources.getString(id)
}

val map = mapOf("about" to 1, "Terms" to 2)
