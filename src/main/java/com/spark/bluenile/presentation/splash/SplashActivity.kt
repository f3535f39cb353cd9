/*
 * Sends the user from the launch screen to the next screen based on saved preference flags, then
 * closes itself. The choice runs on every onStart. Language setup comes first, then the intro
 * slider, and otherwise the ads screen. The screen also goes full-screen immersive each time
 * window focus changes, and it ignores the back button.
 */
package com.spark.bluenile.presentation.splash

import android.util.Log
import android.view.View
import com.spark.bluenile.core.BaseActivity
import com.spark.bluenile.presentation.ads.AdsActivity
import com.spark.bluenile.presentation.introSlider.IntroSliderActivity
import com.spark.bluenile.presentation.language.LanguageActivity
import com.spark.khodri.data.preferences.PowerPreference
import org.jetbrains.anko.intentFor

class SplashActivity : BaseActivity(0) {

    override fun onStart() {
        super.onStart()
        navigate()
    }


    private fun navigate() {
        Log.e("showLanguage", PowerPreference.showLanguage.toString())
        Log.e("showIntro", PowerPreference.showIntro.toString())
        Log.e("isUser", PowerPreference.isUser().toString())
        // The checks run in order, so the earliest true flag wins. If showLanguage and showIntro
        // are both true, LanguageActivity opens and the intro is left for a later launch.
        startActivity(
            if (PowerPreference.showLanguage) {
                intentFor<LanguageActivity>()
            } else if (PowerPreference.showIntro) {
                intentFor<IntroSliderActivity>()
            } else if (PowerPreference.isUser()) {
                intentFor<AdsActivity>()
            } else {
                intentFor<AdsActivity>()
            }
        )

        // Finishing removes the splash from the back stack, so pressing back on the next screen
        // does not come back here.
        finish()
    }

    /**
     * The empty body swallows back presses while the splash is showing.
     */
    override fun onBackPressed() {}


    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // The flags are applied again on every focus change, so the bars hide again after the user
        // swipes them in or a dialog takes focus.
        hideSystemUI()
    }

    @Suppress("DEPRECATION")
    private fun hideSystemUI() {
        // With sticky immersive mode, a swipe shows the bars only briefly. The layout flags keep
        // the content drawn behind the bars so it does not jump when they appear.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN)
    }

}
