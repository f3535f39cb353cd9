/*
 * Holds a payment method's value and name from same-named JSON keys. It is Parcelable so it can be
 * passed between Android components, with CREATOR rebuilding it.
 */
package com.spark.bluenile.domain.remote.response.cart

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class PaymentMethod(
    @SerializedName("value")
    var value: String,

    @SerializedName("name")
    var name: String,

    ) : Parcelable {
    /**
     * Reads value and then name, matching writeToParcel's order. The !! makes a null string in the
     * parcel throw rather than build the object.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(value)
        parcel.writeString(name)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PaymentMethod> {
        override fun createFromParcel(parcel: Parcel): PaymentMethod {
            return PaymentMethod(parcel)
        }

        override fun newArray(size: Int): Array<PaymentMethod?> {
            return arrayOfNulls(size)
        }
    }
}
