/*
 * Serializes any ArrayList to a JSON string with a new Gson.
 */
package com.syratra.servant.data.utils.extensions

import com.google.gson.Gson

fun <T> ArrayList<T>.tojson(): String{
    return Gson().toJson(this)
}
