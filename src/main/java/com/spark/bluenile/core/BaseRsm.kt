/*
 * Maps a response's "status", "message" and "data" JSON fields, with data typed as T.
 */
package com.spark.bluenile.core

import com.google.gson.annotations.SerializedName

data class BaseRsm<T>(@SerializedName("status") val status: Int,
@SerializedName("message") val message: String,
@SerializedName("data") val data: T)
