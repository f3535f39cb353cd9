/*
 * Wraps the two repository calls behind LiveData: each call's success callback publishes its
 * result to its own LiveData. Both calls publish failures to homeScreenErrorResponse.
 */
package com.spark.bluenile.presentation.home

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.data.network.repository.ProductRepo
import com.spark.bluenile.domain.remote.response.favorite.Favorite
import com.spark.bluenile.domain.remote.response.home.Home

class HomeViewModel : BaseViewModel() {

    val homeScreenSuccessResponse = MutableLiveData<BaseRsm<Home>>()
    val favoriteSuccessResponse = MutableLiveData<BaseRsm<Favorite>>()

    val homeScreenErrorResponse: MutableLiveData<String> = MutableLiveData()

    /**
     * Results arrive only through the LiveData objects; nothing is returned.
     */
    fun homeScreen() {
        MainRepo.getHomeScreen({ homeScreenSuccessResponse.value = it },
            { homeScreenErrorResponse.value = it })
    }

    /**
     * A toggle failure is reported as a home-screen error.
     */
    fun favoriteSwitch(id: Int) {
        ProductRepo.favoriteToggle(id, { favoriteSuccessResponse.value = it },
            { homeScreenErrorResponse.value = it })
    }


}
