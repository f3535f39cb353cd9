package com.spark.bluenile.domain.remote.response.user

import com.google.gson.annotations.SerializedName

/**
 * The signed-in user, kept in preferences; authorization is sent as the Auth header.
 */
data class User(
    @SerializedName("name")
    var name: String,
    @SerializedName("email")
    var email: String,
    @SerializedName("phone")
    var phone: String,
    @SerializedName("address")
    var address: String,
    @SerializedName("civil_id")
    var civilId: String,
    @SerializedName("ring_sizes")
    var ringSizes: String?,
    @SerializedName("necklace_sizes")
    var necklaceSizes: String?,
    @SerializedName("authorization")
    var authorization: String?
)
