package com.spark.bluenile.data.utils.extensions

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody

internal inline fun String.requestBodyFromString(): RequestBody {
    return this.toRequestBody("text/plain".toMediaTypeOrNull())
}

internal fun String.requestBodyFromFile(partName: String): MultipartBody.Part {
    // An empty path still produces a part, with an empty filename and an empty body, so the field
    // is always sent.
    return if (this.isEmpty()) {
        val body = requestBodyFromString()
        MultipartBody.Part.createFormData(partName, "", body)
    } else {
        val file = File(this)
        val body = file.asRequestBody("image/*".toMediaTypeOrNull())
        MultipartBody.Part.createFormData(partName, file.name, body)
    }
}

internal inline fun ArrayList<String>.requestBodyFromMultiFile(partName: String): ArrayList<MultipartBody.Part> {
    // Makes one part per path, in list order, all under the same part name; an empty list gives an
    // empty list.
    return ArrayList<MultipartBody.Part>().also { list ->
        forEach {
            val file = File(it)
            val body = file.asRequestBody("image/*".toMediaTypeOrNull())
            list.add(MultipartBody.Part.createFormData(partName, file.name, body))
        }
    }
}

internal inline fun String.requestBodyForEmptyFile(partName: String): MultipartBody.Part {
    val body = requestBodyFromString()
    return MultipartBody.Part.createFormData(partName, "", body)
}
