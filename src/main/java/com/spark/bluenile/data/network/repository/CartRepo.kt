/*
 * Wraps three ApiService calls so that callers get either a typed BaseRsm result or an error
 * string through callbacks. Each method passes Network.request three lambdas: the service call, a
 * success handler, and a failure handler that forwards only the error's message.
 */
package com.spark.bluenile.data.network.repository

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.data.network.ApiService
import com.spark.bluenile.data.network.Network
import com.spark.bluenile.data.network.RestClient
import com.spark.bluenile.domain.local.CartRqm
import com.spark.bluenile.domain.remote.request.NewOrder
import com.spark.bluenile.domain.remote.response.CheckOut
import com.spark.bluenile.domain.remote.response.cart.Cart

object CartRepo {
    /**
     * Read once when the object is first initialized, so every request uses the ApiService that
     * RestClient held at that moment.
     */
    private val service: ApiService = RestClient.apiService

    fun checkCart(
        cart: CartRqm,
        onSuccess: (success: BaseRsm<Cart>) -> Unit,
        errorMessage: (error: String) -> Unit
    ) =
        Network.request(
            { service.checkCart(cart) },
            { onSuccess(it) },
            { errorMessage(it.message) }
        )

    fun checkOut(
        order: NewOrder,
        onSuccess: (success: BaseRsm<CheckOut>) -> Unit,
        errorMessage: (error: String) -> Unit
    ) =
        Network.request(
            { service.checkOut(order) },
            { onSuccess(it) },
            { errorMessage(it.message) }
        )

    /**
     * Takes the same NewOrder payload and returns the same CheckOut response type as checkOut, but
     * calls service.checkCopoun instead.
     */
    fun checkCopoun(
        order: NewOrder,
        onSuccess: (success: BaseRsm<CheckOut>) -> Unit,
        errorMessage: (error: String) -> Unit
    ) =
        Network.request(
            { service.checkCopoun(order) },
            { onSuccess(it) },
            { errorMessage(it.message) }
        )
}
