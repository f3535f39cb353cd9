/*
 * Forwards profile load and update requests to UserRepo and posts each result to one of two
 * LiveData fields. Both calls share the same success and error streams, so the fragment must track
 * which request a value answers.
 */
package com.spark.bluenile.presentation.profile

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.UserRepo
import com.spark.bluenile.domain.remote.response.user.UserRsm

class MyProfileViewModel : BaseViewModel() {

    fun userUpdate(
        name :String,email :String,civilId:String,
        phone : String,address : String,password : String,
        ringSizes: String,necklaceSizes : String
    ) {

        // The repository callbacks assign .value, which LiveData accepts only on the main thread.
        UserRepo.update(name,email,civilId,phone,address,password,
            ringSizes,necklaceSizes,
            { userSuccessResponse.value = it },
            { userScreenErrorResponse.value = it })
    }

    fun getUserProfile() {
        UserRepo.getProfile(
            { userSuccessResponse.value = it },
            { userScreenErrorResponse.value = it })
    }

    /**
     * Holds the last response from either call, so an observer that attaches later is given that
     * value.
     */
    val userSuccessResponse: MutableLiveData<BaseRsm<UserRsm>> = MutableLiveData()
    val userScreenErrorResponse: MutableLiveData<String> = MutableLiveData()

}
