/*
 * Fetches the notification list through MainRepo and publishes the outcome on one of two LiveData
 * fields, either the whole response on success or the message string on failure, for the fragment
 * to observe.
 */
package com.spark.bluenile.presentation.notification

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.domain.remote.response.notification.NotificationRsm

class MyNotificationViewModel : BaseViewModel() {

    val myNotificationsSuccessResponse = MutableLiveData<BaseRsm<NotificationRsm>>()
    val myNotificationsErrorResponse = MutableLiveData<String>()

    fun getNotifications() {
        MainRepo.notifications({
            myNotificationsSuccessResponse.value = it
        }, {
            myNotificationsErrorResponse.value = it
        })
    }
}
