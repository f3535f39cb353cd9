/*
 * Wraps a Context to register this app's notification channel and to build notifications for it.
 * Creating an instance registers the channel at once on Android O and later, so show can be called
 * right away. The channel id is the package name, so one channel carries every notification. The
 * companion reads and writes a "ShowPushNotifications" preference, which is true when it was never
 * set, through the application context rather than the wrapped one.
 */
package com.spark.bluenile.data.fcm

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.ContextWrapper
import android.graphics.BitmapFactory
import android.media.AudioAttributes
import android.media.RingtoneManager
import android.os.Build

import androidx.core.app.NotificationCompat
import androidx.preference.PreferenceManager

import com.spark.bluenile.R
import com.spark.bluenile.data.application.context

class NotificationUtils(base: Context) : ContextWrapper(base) {
    /**
     * Both createChannel and show use this id; on Android O and later a notification is not shown
     * if no channel is registered under its id.
     */
    private val channelId = packageName

    init {
        createChannel()
    }

    companion object {
        fun notificationsAllowed() =
            PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("ShowPushNotifications", true)

        fun setNotificationsAllowed(action: Boolean) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("ShowPushNotifications", action).apply()
        }
    }

    /**
     * Returns the built Notification without posting it, so the caller must hand it to the
     * notification manager. BigTextStyle lets a long message expand instead of being cut to one
     * line.
     */
    fun show(message: String, resultPendingIntent: PendingIntent): Notification {
        val notification = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.mipmap.ic_launcher)
            .setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher_round))
            .setContentTitle(getString(R.string.app_name))
            .setContentText(message)
            .setShowWhen(true)
            .setAutoCancel(true)
            .setContentIntent(resultPendingIntent)
            .setLights(0xFFC9AA26.toInt(), 500, 500)
            .setPriority(NotificationCompat.PRIORITY_DEFAULT)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setStyle(NotificationCompat.BigTextStyle().bigText(message))
        // Before Android O there are no channels, so sound and vibration must be set on each
        // notification. From O on, the channel's settings apply instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
            notification.setSound(notificationSound)
            // The pattern means a 1000 ms delay, then 1000 ms of vibration and 1000 ms of pause,
            // twice.
            notification.setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
        }

        return notification.build()
    }

    private fun createChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name = getString(R.string.app_name)
            val channel = NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_DEFAULT)

            channel.enableLights(true)
            channel.setShowBadge(true)
            channel.lightColor = 0xFFC9AA26.toInt()
            channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
            channel.setSound(
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                AudioAttributes.Builder().setUsage(
                    AudioAttributes.USAGE_NOTIFICATION
                ).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            )
            channel.enableVibration(true)
            channel.vibrationPattern = longArrayOf(1000, 1000, 1000, 1000, 1000)
            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Registering an id that already exists does not change its sound, vibration or
            // importance, so edits to those settings only take effect on a fresh install or under
            // a new channel id.
            notificationManager.createNotificationChannel(channel)
        }
    }
}
