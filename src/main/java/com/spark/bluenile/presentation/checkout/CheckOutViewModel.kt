package com.spark.bluenile.presentation.checkout

import androidx.lifecycle.MutableLiveData

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.CartRepo
import com.spark.bluenile.domain.remote.request.NewOrder
import com.spark.bluenile.domain.remote.response.CheckOut

class CheckOutViewModel : BaseViewModel() {
    /**
     * checkOutCart posts the placed order here; checkOutCopoun posts to checkOutCopounSuccessResponse.
     */
    val checkOutSuccessResponse: MutableLiveData<BaseRsm<CheckOut>> = MutableLiveData()
    val checkOutErrorResponse: MutableLiveData<String> = MutableLiveData()
    /**
     * Coupon results go to their own LiveData, apart from checkout results, so the screen can
     * handle them differently.
     */
    val checkOutCopounSuccessResponse: MutableLiveData<BaseRsm<CheckOut>> = MutableLiveData()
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
     * Sends the same NewOrder to CartRepo.checkCopoun; its results go to the coupon's own LiveData.
     */
    fun checkOutCopoun(order: NewOrder) {
        CartRepo.checkCopoun(
            order,
            { checkOutCopounSuccessResponse.value = it },
            { checkOutCopounErrorResponse.value = it }
        )
    }

}
