/*
 * Holds the result of the orders request as two LiveData values, one for the parsed response and
 * one for an error message, both filled by callbacks from MainRepo.
 */
package com.spark.bluenile.presentation.orders

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.domain.remote.response.orders.Orders

class MyOrdersViewModel : BaseViewModel() {

    val myOrdersSuccessResponse = MutableLiveData<BaseRsm<Orders>>()
    val myOrdersErrorResponse = MutableLiveData<String>()

    fun getMyOrders(){
        // Because setValue is passed, the repository has to call these callbacks on the main
        // thread, or LiveData throws.
        MainRepo.orders(myOrdersSuccessResponse::setValue,myOrdersErrorResponse::setValue)
    }
}
