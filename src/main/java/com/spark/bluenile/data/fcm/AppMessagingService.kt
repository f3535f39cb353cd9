/*
 * Handles Firebase Cloud Messaging events. A new token is only logged. Each data message is logged
 * and then shown as a system notification. In the data map, "action" picks the deep-link target
 * (order details when it is "order", home otherwise), "id" becomes the orderId argument and
 * "message" becomes the visible text. NotificationUtils builds the notification, and
 * NavDeepLinkBuilder supplies the PendingIntent that opens MainActivity at the chosen destination.
 */
package com.spark.bluenile.data.fcm

import android.app.PendingIntent
import android.content.Context
import android.os.Bundle
import android.util.Log

import androidx.core.app.NotificationManagerCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavDeepLinkBuilder

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.spark.bluenile.R
import com.spark.bluenile.presentation.main.MainActivity

private const val TAG = "FCM"
class AppMessagingService : FirebaseMessagingService() {

    override fun onNewToken(token: String) {
        Log.d(TAG, "Refreshed token: $token")
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        var payload = ""
        remoteMessage.data.forEach {
            payload += it.key + " => " + it.value + " \n"
        }
        Log.e("MessageLog", payload)

        Log.d(TAG, "Message data payload: " + remoteMessage.data)

        sendNotification(remoteMessage.data)
    }
    private fun sendNotification(data: Map<String, String>) {
        val notificationHelper = NotificationUtils(applicationContext)
        val pendingIntent = if (data["action"] == "order") {
            // An "id" of "42" puts orderId 42 in the bundle, and a missing "id" puts null there;
            // the home branch passes the same bundle.
            pendingIntent(applicationContext, R.id.orderDetailsFragment, bundleOf("orderId" to data["id"]?.toInt()))
        } else {
            pendingIntent(applicationContext, R.id.homeFragment, bundleOf("orderId" to data["id"]?.toInt()))
        }
        val manager = NotificationManagerCompat.from(this)
        if (pendingIntent != null) {
            // The notification id is fixed at 0, so each new message replaces the notification
            // from this service that is still on screen.
            manager.notify(0, notificationHelper.show(data["message"] ?:"", pendingIntent))
        }
    }

    /**
     * Launches MainActivity and navigates within main_navigation to the given destination, passing
     * the bundle as that destination's arguments.
     */
    private fun pendingIntent(context: Context, destination: Int, bundle: Bundle): PendingIntent {
        return NavDeepLinkBuilder(context)
            .setComponentName(MainActivity::class.java)
            .setGraph(R.navigation.main_navigation)
            .setDestination(destination)
            .setArguments(bundle)
            .createPendingIntent()
    }


}
