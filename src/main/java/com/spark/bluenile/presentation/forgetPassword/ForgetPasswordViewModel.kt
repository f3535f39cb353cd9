/*
 * Connects the forgot-password screen to UserRepo. userForgetPassword passes the email to the
 * repository and sends its success response or error message into one of two LiveData fields that
 * the activity observes.
 */
package com.spark.bluenile.presentation.forgetPassword

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.UserRepo
import com.spark.bluenile.domain.remote.response.user.UserRsm

class ForgetPasswordViewModel :
        BaseViewModel() {

    val successResponse = MutableLiveData<BaseRsm<UserRsm>>()
    val errorResponse = MutableLiveData<String>()

    /**
     * Both callbacks assign through value, which LiveData only allows on the main thread.
     */
    fun userForgetPassword(email: String) = UserRepo.forgetPassword(
        email = email,
        onSuccess = {
            successResponse.value = it
        },
        errorMessage = {
            errorResponse.value = it
        }
    )
}
