/*
 * Forwards login credentials to UserRepo and republishes its result, either the response on
 * loginSuccessResponse or the error text on loginScreenErrorResponse, both of which LoginActivity
 * observes.
 */
package com.spark.bluenile.presentation.login

import androidx.lifecycle.MutableLiveData

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.UserRepo
import com.spark.bluenile.domain.remote.response.user.UserRsm

class LoginViewModel : BaseViewModel() {

    val loginSuccessResponse = MutableLiveData<BaseRsm<UserRsm>>()
    val loginScreenErrorResponse = MutableLiveData<String>()

    fun userLogin(
        email: String,
        password: String
    ) {
        // Both callbacks set value rather than postValue, so UserRepo must invoke them on the main
        // thread.
        UserRepo.login(
            email = email,
            password = password,
            onSuccess = {
                loginSuccessResponse.value = it
            },
            errorMessage = {
                loginScreenErrorResponse.value = it
            }
        )
    }
}
