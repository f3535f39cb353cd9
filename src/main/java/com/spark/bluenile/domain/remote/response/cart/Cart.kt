package com.spark.bluenile.domain.remote.response.cart

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.spark.bluenile.domain.remote.response.home.Product

/**
 * The server-checked cart with the checkout choices (payment methods, times, governorates, saved addresses).
 */
data class Cart(
    @SerializedName("products")
    var products: ArrayList<Product>,
    @SerializedName("currency")
    var currency: String,
    @SerializedName("payment_methods")
    var paymentMethod: ArrayList<PaymentMethod>,
    @SerializedName("times")
    var times: ArrayList<Time>,
    @SerializedName("governates")
    var governates: ArrayList<Governate>,
    @SerializedName("addresses")
    var addresses: ArrayList<Addresse>
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.createTypedArrayList(Product.CREATOR)!!,
        parcel.readString()!!,
        parcel.createTypedArrayList(PaymentMethod.CREATOR)!!,
        parcel.createTypedArrayList(PaymentMethod.CREATOR)!!,
        parcel.createTypedArrayList(Governate.CREATOR)!!,
        parcel.createTypedArrayList(Addresse.CREATOR)!!
    )

    // Same order as the parcel constructor reads; each list is written with its size first.
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeTypedList(products)
        parcel.writeString(currency)
        parcel.writeTypedList(paymentMethod)
        parcel.writeTypedList(times)
        parcel.writeTypedList(governates)
        parcel.writeTypedList(addresses)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<Cart> {
        override fun createFromParcel(parcel: Parcel): Cart {
            return Cart(parcel)
        }

        override fun newArray(size: Int): Array<Cart?> {
            return arrayOfNulls(size)
        }
    }
}
