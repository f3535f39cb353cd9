/*
 * Fetches contacts through MainRepo and posts the outcome to one of two LiveData fields: the whole
 * response on success, or a message string on error.
 */
package com.spark.bluenile.presentation.contactUs

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.domain.remote.response.contact.Contacts

class ContactUsViewModel : BaseViewModel() {
    fun getContacts() = MainRepo.contacts({
        contactUsSuccessResponse.value = it
    }, {
        contactUsErrorResponse.value = it
    })

    val contactUsSuccessResponse = MutableLiveData<BaseRsm<Contacts>>()
    val contactUsErrorResponse = MutableLiveData<String>()
}
