package com.spark.bluenile.presentation.checkout

import androidx.lifecycle.MutableLiveData

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.CartRepo
import com.spark.bluenile.domain.remote.request.NewOrder
import com.spark.bluenile.domain.remote.response.CheckOut

class CheckOutViewModel : BaseViewModel() {
    /**
     * Both checkOutCart and checkOutCopoun post their success results here, so an observer cannot
     * tell which call produced a value.
     */
    val checkOutSuccessResponse: MutableLiveData<BaseRsm<CheckOut>> = MutableLiveData()
    val checkOutErrorResponse: MutableLiveData<String> = MutableLiveData()
    /**
     * Coupon failures go to their own LiveData, apart from checkout failures, so the screen can
     * handle them differently.
     */
    val checkOutCopounErrorResponse: MutableLiveData<String> = MutableLiveData()
    /**
     * Callbacks set LiveData.value, which requires the main thread, so CartRepo must invoke them
     * there.
     */
    fun checkOutCart(order: NewOrder) {
        CartRepo.checkOut(
            order,
            { checkOutSuccessResponse.value = it },
            { checkOutErrorResponse.value = it }
        )
    }

    /**
     * Sends the same NewOrder to CartRepo.checkCopoun; only the error channel differs from
     * checkOutCart.
     */
    fun checkOutCopoun(order: NewOrder) {
        CartRepo.checkCopoun(
            order,
            { checkOutSuccessResponse.value = it },
            { checkOutCopounErrorResponse.value = it }
        )
    }

}
