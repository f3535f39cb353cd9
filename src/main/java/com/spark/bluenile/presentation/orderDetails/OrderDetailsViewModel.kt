/*
 * Requests the details of the order with the given id from MainRepo and posts the result to one of
 * two LiveData fields, either the full response on success or the error message on failure, for
 * the fragment to observe.
 */
package com.spark.bluenile.presentation.orderDetails

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.domain.remote.response.orderDetails.OrderDetails

class OrderDetailsViewModel : BaseViewModel() {

    val orderDetailsSuccessResponse = MutableLiveData<BaseRsm<OrderDetails>>()
    val orderDetailsErrorResponse = MutableLiveData<String>()

    fun getOrderDetails(id: Int) {
        MainRepo.orderDetails(id, {
            orderDetailsSuccessResponse.value = it
        }, {
            orderDetailsErrorResponse.value = it
        })
    }

}
