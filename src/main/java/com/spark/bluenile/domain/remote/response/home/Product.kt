package com.spark.bluenile.domain.remote.response.home

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * A product row as sent in lists and in the cart; count and size are set only for cart and order lines.
 */
data class Product(
    @SerializedName("id")
    var id: Int,
    @SerializedName("name")
    var name: String,
    @SerializedName("image")
    var image: String,
    @SerializedName("price")
    var price: Double,
    @SerializedName("offer_price")
    var offerPrice: Double,
    @SerializedName("offer")
    var offer: String,
    @SerializedName("favourite")
    var favourite: Int,
    @SerializedName("currency")
    var currency: String,
    @SerializedName("count")
    var count: Int?,
    @SerializedName("size")
    var size: String?
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readDouble(),
        parcel.readDouble(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readValue(Int::class.java.classLoader) as Int?,
        parcel.readString()
    )

    // Same order as the parcel constructor reads.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeDouble(price)
        parcel.writeDouble(offerPrice)
        parcel.writeString(offer)
        parcel.writeInt(favourite)
        parcel.writeString(currency)
        parcel.writeValue(count)
        parcel.writeString(size)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Product> {
        override fun createFromParcel(parcel: Parcel): Product {
            return Product(parcel)
        }

        override fun newArray(size: Int): Array<Product?> {
            return arrayOfNulls(size)
        }
    }
}
