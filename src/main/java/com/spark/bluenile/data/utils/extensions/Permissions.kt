/*
 * Checks and requests runtime permissions for an Activity.
 */
package com.spark.bluenile.data.utils.extensions

import android.app.Activity
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat

internal inline fun Activity.isHasPermission(vararg permissions: String): Boolean {
    // Below API 23, permissions are granted at install, so this returns true; with no arguments,
    // all() also returns true.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        permissions.all {
            this.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        } else true
}

internal inline fun Activity.askPermission(permissions: Array<String>, requestCode: Int) {
    ActivityCompat.requestPermissions(this, permissions, requestCode)
}
