/*
 * Carries search filters (a word, a price range and offers) as strings under Gson keys, and makes
 * them Parcelable so a Search can go into an Android Parcel and be rebuilt later.
 */
package com.spark.bluenile.domain.local

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class Search(
        @SerializedName("word") var word: String = "",
        @SerializedName("price_start") var priceStart: String = "",
        @SerializedName("price_end") var priceEnd: String = "",
        @SerializedName("offers") var offers: String = "") : Parcelable {

    /**
     * Fields are written in this order, and createFromParcel must read them back in the same order
     * or values land in the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(word)
        parcel.writeString(priceStart)
        parcel.writeString(priceEnd)
        parcel.writeString(offers)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Search> {
            override fun createFromParcel(parcel: Parcel): Search {
                // A null string read from the parcel becomes an empty string, which matches the
                // constructor defaults.
                return Search(
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "",
                        parcel.readString() ?: "")
            }

            override fun newArray(size: Int): Array<Search?> {
                return arrayOfNulls(size)
            }
        }
    }
}
