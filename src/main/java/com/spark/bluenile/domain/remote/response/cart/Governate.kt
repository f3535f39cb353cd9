/*
 * Holds a Governate's id, name and cities as Gson maps them from JSON, and lets it travel through
 * Android Parcels. The Parcel constructor rebuilds an instance by reading fields in the same order
 * writeToParcel writes them, and CREATOR hands that constructor to the platform.
 */
package com.spark.bluenile.domain.remote.response.cart

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class Governate(
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("cities")
    var cities: ArrayList<City>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        // cities are stored as a count followed by each city's own parcel data
        parcel.readInt().let { size ->
            ArrayList<City>(size).apply {
                repeat(size) { add(City.CREATOR.createFromParcel(parcel)) }
            }
        }
    )

    /**
     * Writes id, name, the city count, then each city in place: the exact order the Parcel
     * constructor reads. Reordering either side misaligns every later field. For example, two
     * cities write 2 followed by both cities' data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeInt(cities.size)
        for (city in cities) {
            city.writeToParcel(parcel, flags)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Governate> {
        override fun createFromParcel(parcel: Parcel): Governate {
            return Governate(parcel)
        }

        override fun newArray(size: Int): Array<Governate?> {
            return arrayOfNulls(size)
        }
    }
}
