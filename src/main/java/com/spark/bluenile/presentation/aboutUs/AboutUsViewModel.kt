/*
 * Forwards the about request to MainRepo and splits its outcome into two LiveData streams, one
 * with the parsed response and one with an error message.
 */
package com.spark.bluenile.presentation.aboutUs

import androidx.lifecycle.MutableLiveData

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.domain.remote.response.about.AboutRsm

class AboutUsViewModel : BaseViewModel() {
    val aboutUsSuccessResponse = MutableLiveData<BaseRsm<AboutRsm>>()
    val aboutUsErrorResponse = MutableLiveData<String>()
    /**
     * Both callbacks assign value, which LiveData allows only on the main thread.
     */
    fun getAbout() = MainRepo.about(
        { aboutUsSuccessResponse.value = it },
        { aboutUsErrorResponse.value = it })

}
