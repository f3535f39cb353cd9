package com.spark.bluenile.data.application

import android.app.Application

/**
 * Keeps the running application so code without a context of its own can read one (see context
 * in Constants.kt). Adjust is not set up here, since it needs the shop's own app token.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        lateinit var instance: App
    }
}
