package com.spark.bluenile.domain.remote.response.user

import com.google.gson.annotations.SerializedName

/**
 * Login, sign-up, profile and forgot-password answer.
 */
data class UserRsm(
    @SerializedName("user")
    var user: User?
)
