/*
 * A Gson model for sizes.json: one top-level "sizes" array whose entries map field-for-field to
 * Size by their serialized names.
 */
package com.spark.bluenile.presentation.knowYourSize

import com.google.gson.annotations.SerializedName

data class SizesData(
    @SerializedName("sizes")
    val sizes: List<Size>
) {
    /**
     * The four Float measurements feed the activity's text and view sizing. The regional size
     * labels are kept as plain strings.
     */
    data class Size(
        @SerializedName("diameterMM")
        val diameterMM: Float,
        @SerializedName("diameterIN")
        val diameterIN: Float,
        @SerializedName("circumferenceMM")
        val circumferenceMM: Float,
        @SerializedName("circumferenceIN")
        val circumferenceIN: Float,
        @SerializedName("australian")
        val australian: String,
        @SerializedName("usa")
        val usa: String,
        @SerializedName("europe")
        val europe: String,
        @SerializedName("german")
        val german: String,
        @SerializedName("japanese")
        val japanese: String,
        @SerializedName("swiss")
        val swiss: String
    )
}
