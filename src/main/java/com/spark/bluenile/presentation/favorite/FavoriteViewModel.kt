/*
 * Holds the favourites screen's results: loading the list and toggling one product put their
 * outcome into the same success and error LiveData, so observers cannot tell which call produced a
 * value. Setting value requires running on the main thread.
 */
package com.spark.bluenile.presentation.favorite

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.ProductRepo
import com.spark.bluenile.domain.remote.response.favorite.Favorite

class FavoriteViewModel : BaseViewModel() {

    val favoriteSuccessResponse = MutableLiveData<BaseRsm<Favorite>>()
    val favoriteErrorResponse = MutableLiveData<String>()

    fun favorites() {
        ProductRepo.getFavourites(
            {
                favoriteSuccessResponse.value = it
            },
            {
                favoriteErrorResponse.value = it
            })
    }

    fun favoriteSwitch(id: Int) {
        ProductRepo.favoriteToggle(id,
            {
                favoriteSuccessResponse.value = it
            },
            {
                favoriteErrorResponse.value = it
            })
    }
}
