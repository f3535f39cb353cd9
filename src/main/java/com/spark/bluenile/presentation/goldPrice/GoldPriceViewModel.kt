/*
 * Connects the gold price screen to MainRepo, turning each repository callback into a LiveData
 * update that the fragment observes.
 */
package com.spark.bluenile.presentation.goldPrice

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.domain.remote.response.zakat.Country
import com.spark.bluenile.domain.remote.response.zakat.ZakatGold
import okhttp3.MultipartBody
import okhttp3.RequestBody

class GoldPriceViewModel:BaseViewModel() {
    val zakatGoldSuccessResponse = MutableLiveData<BaseRsm<ZakatGold>>()
    val requestSuccessResponse = MutableLiveData<BaseRsm<Country>>()
    val zakatGoldErrorResponse = MutableLiveData<String>()

    /**
     * Sets values through .value, which LiveData allows only on the main thread, so MainRepo is
     * expected to invoke these callbacks there.
     */
    fun getUsedGoldPrices(caliber:String,weight:String) {
        MainRepo.usedGoldPrices(
            caliber,
            weight,
            {zakatGoldSuccessResponse.value = it},
            {zakatGoldErrorResponse.value = it})
    }

    /**
     * Passes on the parts exactly as the fragment built them; the success reply is typed as a
     * Country response.
     */
    fun getUsedGoldRequest(caliber: RequestBody,weight: RequestBody,image: MultipartBody.Part) {
        MainRepo.usedGoldRequest(
            caliber,
            weight,
            image,
            {requestSuccessResponse.value = it},
            {zakatGoldErrorResponse.value = it})
    }
}
