/*
 * Opens external pages from a Context. A social profile link goes to the platform's own app when
 * it is installed, and otherwise to the link itself. A rating request goes to the Play Store app,
 * with a web page as fallback. Whether an app is installed is tested by looking up its package,
 * and a failed lookup triggers the fallback.
 */
package com.spark.bluenile.data.utils.extensions

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri

internal inline fun Context.openSocialLink(name: String, link: String) {
    var uri = Uri.parse(link)

    val intent = try {
        when (name) {
            "youtube" -> {
                packageManager.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES)
                Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + uri.lastPathSegment))
            }
            "twitter" -> {
                packageManager.getPackageInfo("com.twitter.android", PackageManager.GET_ACTIVITIES)
                Intent(Intent.ACTION_VIEW, Uri.parse("twitter://user?user_id=" + uri.lastPathSegment))
            }

            "instagram" -> {
                packageManager.getPackageInfo("com.instagram.android", PackageManager.GET_ACTIVITIES)
                Intent(Intent.ACTION_VIEW, Uri.parse("http://instagram.com/_u/" + uri.lastPathSegment))
            }
            "snapchat" -> {
                packageManager.getPackageInfo("com.snapchat.android", PackageManager.GET_ACTIVITIES)
                Intent(Intent.ACTION_VIEW, Uri.parse("https://snapchat.com/add/:" + uri.lastPathSegment))
            }

            "facebook" -> {
                packageManager.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES)
                Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/" + uri.lastPathSegment))
            }

            "whatsapp" -> {
                // uri is reassigned before the lookup, so the fallback also opens the wa.me form
                // of the link.
                uri = Uri.parse("https://wa.me/$link")
                packageManager.getPackageInfo("com.whatsapp", PackageManager.GET_ACTIVITIES)
                Intent(Intent.ACTION_VIEW, uri)
            }

            else -> Intent(Intent.ACTION_VIEW, uri)
        }
    } catch (e: PackageManager.NameNotFoundException) {
        Intent(Intent.ACTION_VIEW, uri)
    }
    startActivity(intent)
}

fun Context.rateApp() {
    val uri = Uri.parse("market://details?id=$packageName")
    val goToMarket = Intent(Intent.ACTION_VIEW, uri)

    goToMarket.addFlags(
        Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
    )

    // When no app handles the market scheme, the same listing is opened through the web store
    // address.
    try {
        startActivity(goToMarket)
    } catch (e: ActivityNotFoundException) {
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
            )
        )
    }
}
