/*
 * Forwards the ads request to MainRepo and publishes its outcome on two LiveData streams: the full
 * response or an error string.
 */
package com.spark.bluenile.presentation.ads

import androidx.lifecycle.MutableLiveData

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.domain.remote.response.ads.AdsRsm

class AdsViewModel : BaseViewModel() {
    val adsResponse = MutableLiveData<BaseRsm<AdsRsm>>()
    val adsErrorResponse = MutableLiveData<String>()
    fun  ads() = MainRepo.getAds(
        { adsResponse.value = it },
        { adsErrorResponse.value = it })

}
