package com.spark.bluenile.presentation.cart

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.CartRepo
import com.spark.bluenile.domain.local.CartRqm
import com.spark.bluenile.domain.remote.response.cart.Cart

class CartViewModel : BaseViewModel() {

    /**
     * here live-data belongs to the cart products screen
     * */
    val cartProductScreenSuccessResponse = MutableLiveData<BaseRsm<Cart>>()
    /**
     * Receives the failure message from CartRepo.
     */
    val cartProductScreenErrorResponse = MutableLiveData<String>()


    /**
     * call api to check products in cart
     * */
    fun checkCartProducts( cart: CartRqm) {
        // Both callbacks set values directly, so they must run on the main thread.
        CartRepo.checkCart(
            cart = cart,
            onSuccess = { cartProductScreenSuccessResponse.value = it },
            errorMessage = { cartProductScreenErrorResponse.value = it })
    }

}
