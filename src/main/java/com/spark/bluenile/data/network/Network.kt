/*
 * Runs a suspending Retrofit call in a coroutine on the main dispatcher and passes the outcome to
 * either a success or an error callback, both invoked on the main thread. A successful HTTP
 * response whose body is a BaseRsm is split again on its status field. A non-2xx response has its
 * error body parsed into an ErrorModel with Gson. Any thrown exception is turned into a localized
 * message by handleErrorBody, and the returned Job lets the caller cancel the request.
 */
package com.spark.bluenile.data.network

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.data.application.getStringByLocal
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.Response

object Network {

    private const val TAG = "NetWorkState"

    fun <T> request(
        request: suspend () -> Response<T>,
        success: ((T) -> Unit)?,
        error: ((ErrorModel) -> Unit)? = null,
    ): Job {
        // A new scope is made for each call, so the Job belongs to no lifecycle, and only the
        // caller can cancel it.
        return CoroutineScope(Dispatchers.Main).launch {
            try {
                val response = request()
                withContext(Dispatchers.Main) {
                    val code = response.code()
                    Log.e(TAG, "status $code")
                    if (response.isSuccessful) {
                        val successRes = response.body()
                        if (successRes is BaseRsm<*>) {
                            // For BaseRsm wrappers, status 1 is success. Any other value, for
                            // example 0, goes to the error callback with the body's message even
                            // though the HTTP call succeeded.
                            if (successRes.status == 1) {
                                success?.invoke(successRes)
                                Log.e(TAG, "status Success")
                            } else {
                                Log.e(TAG, "status fail ${successRes.message}")
                                error?.invoke(ErrorModel(message = successRes.message))
                            }
                        } else {
                            // A null body, as with a 204 reply, invokes no callback at all, yet
                            // success is still logged.
                            if (successRes != null) {
                                success?.invoke(successRes)
                            }
                            Log.e(TAG, "status Success")
                        }

                    } else {
                        // The TypeToken captures the ErrorModel type so that Gson can deserialize
                        // the error body into it.
                        val errorType = object : TypeToken<ErrorModel>() {}.type
                        val errorResponse: ErrorModel? = Gson().fromJson(
                            response.errorBody()!!.charStream(),
                            errorType
                        )
                        // If Gson yields null for an empty error body, no error callback fires.
                        errorResponse?.let { error?.invoke(it) }
                        Log.e(TAG, "status Fail${errorResponse?.message}")
                    }
                }
            } catch (e: Exception) {
                Log.e(TAG, "Exception: ${e.message}")
                withContext(Dispatchers.Main) {
                    // Handle exceptions for both successful and error responses
                    error?.invoke(ErrorModel(message = handleErrorBody(e)))
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    // Internal Functions
    //---------------------------------------------------------------------------------------------

    private fun handleErrorBody(e: Exception): String {
        // Order matters here. IOException, meaning connection failures, is checked first.
        // RuntimeException then covers cases such as Gson's JsonSyntaxException from a malformed
        // body. Any other exception maps to the server-unreachable message.
        return when (e) {
            is IOException -> getStringByLocal(R.string.common_check_connection)
            is RuntimeException -> getStringByLocal(R.string.common_unexpected_response)
            else -> getStringByLocal(R.string.common_server_unreachable)
        }
    }
}
