/*
 * Wraps the user-account endpoints of the shared ApiService (login, password reset, sign-up,
 * profile update and profile fetch) as callback-style calls. Every method hands Network.request
 * three lambdas: the service call, a success lambda that forwards the BaseRsm<UserRsm> result to
 * onSuccess, and an error lambda that passes only the error's message to errorMessage. The methods
 * share no state besides the service reference and need no particular call order.
 */
package com.spark.bluenile.data.network.repository

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.data.network.ApiService
import com.spark.bluenile.data.network.Network
import com.spark.bluenile.data.network.RestClient
import com.spark.bluenile.domain.remote.response.user.UserRsm

object UserRepo {
    /**
     * Read once when the object is initialized, so every method uses the same
     * RestClient.apiService instance.
     */
    private val service: ApiService = RestClient.apiService

    fun login(
        email: String,
        password: String,
        onSuccess: (BaseRsm<UserRsm>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        // The service call is wrapped in a lambda, so it runs only when Network.request invokes
        // it, not when login itself is called.
        Network.request(
            { service.login(email, password) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    fun forgetPassword(
        email: String,
        onSuccess: (BaseRsm<UserRsm>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { service.forgetPassword(email) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    fun signUp(
        name: String,
        email: String,
        civilId: String,
        phone: String,
        address: String,
        password: String,
        passwordConfirmation: String,
        onSuccess: (BaseRsm<UserRsm>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { service.signUp(name, email, civilId, phone, address, password, passwordConfirmation) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    fun update(
        name: String,
        email: String,
        civilId: String,
        phone: String,
        address: String,
        password: String,
        ringSizes: String,
        necklaceSizes: String,
        onSuccess: (BaseRsm<UserRsm>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            {
                // Arguments reach profileUpdate by position, so this order must match its
                // parameter list; ringSizes and necklaceSizes pass through as plain strings.
                service.profileUpdate(
                    name,
                    email,
                    civilId,
                    phone,
                    address,
                    password,
                    ringSizes,
                    necklaceSizes
                )
            },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    /**
     * Sends no arguments of its own.
     */
    fun getProfile(
        onSuccess: (BaseRsm<UserRsm>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { service.getProfile() },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }
}
