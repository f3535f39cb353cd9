package com.spark.bluenile.domain.remote.response.about

import com.google.gson.annotations.SerializedName
import com.spark.bluenile.domain.remote.response.ads.Page

/**
 * The about-us page, same shape as a menu page.
 */
data class AboutRsm(
    @SerializedName("about")
    var about: Page?
)
