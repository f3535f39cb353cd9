/*
 * Backs the see-more screen: seeMore and favoriteSwitch pass callbacks to MainRepo and
 * ProductRepo, and those callbacks write into the LiveData fields that the fragment observes. Both
 * requests report failures through moreScreenErrorResponse, so an observer cannot tell which
 * request failed.
 */
package com.spark.bluenile.presentation.seeMore

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.data.network.repository.ProductRepo
import com.spark.bluenile.domain.remote.response.favorite.Favorite
import com.spark.bluenile.domain.remote.response.home.Home

class SeeMoreViewModel : BaseViewModel() {

    val moreScreenSuccessResponse = MutableLiveData<BaseRsm<Home>>()
    val favoriteSuccessResponse = MutableLiveData<BaseRsm<Favorite>>()
    val moreScreenErrorResponse = MutableLiveData<String>()

    fun seeMore(type: String) {
        MainRepo.getSeeMore(
            type,
            { moreScreenSuccessResponse.value = it },
            { moreScreenErrorResponse.value = it })
    }

    fun favoriteSwitch(id: Int) {
        ProductRepo.favoriteToggle(
            id,
            { favoriteSuccessResponse.value = it },
            { moreScreenErrorResponse.value = it })
    }
}
