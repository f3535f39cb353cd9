/*
 * Forwards the sign-up fields to UserRepo and turns its two callbacks into LiveData for the
 * activity: the full response on success and an error message on failure.
 */
package com.spark.bluenile.presentation.signUp

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.UserRepo
import com.spark.bluenile.domain.remote.response.user.UserRsm

class SignUpViewModel : BaseViewModel() {
    /**
     * The activity reads the user from the response's data field.
     */
    val signUpSuccessResponse = MutableLiveData<BaseRsm<UserRsm>>()
    val signUpErrorResponse = MutableLiveData<String>()

    /**
     * Function response for SIGN_UP
     */
    fun userSignUp(
        name: String,
        email: String,
        civilId: String,
        phone: String,
        address: String,
        password: String,
        passwordConfirmation: String
    ) {
        // Both callbacks set value directly, which LiveData allows only on the main thread, so the
        // repository has to invoke them there.
        UserRepo.signUp(name, email, civilId, phone, address, password, passwordConfirmation, {
            signUpSuccessResponse.value = it
        }, {
            signUpErrorResponse.value = it
        })
    }
}
