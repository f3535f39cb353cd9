package com.spark.bluenile.presentation

import com.spark.bluenile.AppTest
import com.spark.bluenile.presentation.language.LanguageActivity
import com.spark.bluenile.presentation.splash.SplashActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class FirstRunTest : AppTest() {

    @Test
    fun firstRunOpensLanguage() {
        val splash = launch<SplashActivity>()
        assertTrue(next(splash) is LanguageActivity)
    }
}
