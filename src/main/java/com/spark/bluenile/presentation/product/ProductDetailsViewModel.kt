/*
 * Exposes product-detail loading and favourite toggling to the UI. Each call is forwarded to
 * ProductRepo, and the success result goes into the matching LiveData. Both calls send failures to
 * the same error LiveData, so an observer cannot tell which request failed.
 */
package com.spark.bluenile.presentation.product

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.ProductRepo
import com.spark.bluenile.domain.remote.response.favorite.Favorite
import com.spark.bluenile.domain.remote.response.productDetails.ProductDetails

class ProductDetailsViewModel : BaseViewModel() {

    /**
     * The repo callbacks set these with value rather than postValue, so ProductRepo must call them
     * on the main thread.
     */
    val singleProductScreenSuccessResponse = MutableLiveData<BaseRsm<ProductDetails>>()
    val favoriteSuccessResponse = MutableLiveData<BaseRsm<Favorite>>()
    val singleProductScreenErrorResponse = MutableLiveData<String>()

    fun getProductDetails(productId:Int) = ProductRepo.singleProduct(productId,
        { singleProductScreenSuccessResponse.value = it },
        { singleProductScreenErrorResponse.value = it }
    )

    fun favoriteSwitch(id: Int) = ProductRepo.favoriteToggle(id,
        { favoriteSuccessResponse.value = it },
        { singleProductScreenErrorResponse.value = it }
    )

}
