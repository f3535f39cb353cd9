package com.spark.bluenile.domain.remote.response.ads

import com.google.gson.annotations.SerializedName

/**
 * The start-up ad image and the menu pages.
 */
data class AdsRsm(
    @SerializedName("ads")
    var ads: Ads?,
    @SerializedName("pages")
    var pages: ArrayList<Page>?
) {
    /**
     * The ad shown on the ads screen.
     */
    data class Ads(
        @SerializedName("image")
        var image: String?
    )
}
