package com.spark.bluenile.presentation.language

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseActivity
import com.spark.bluenile.presentation.introSlider.IntroSliderActivity
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.LocaleHelper

import kotlinx.android.synthetic.main.activity_language.*

import org.jetbrains.anko.intentFor

class LanguageActivity : BaseActivity(R.layout.activity_language) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setItemsStatus()
    }

    private fun setItemsStatus() {
        // Any stored locale other than "ar" or "en" leaves both radio buttons unchecked.
        when (LocaleHelper.locale) {
            "ar" -> rbArabic.isChecked = true
            "en" -> rbEnglish.isChecked = true
        }
    }

    /**
     * Both buttons are set by hand because selectLanguage has already launched a fresh task, so
     * this screen is on its way out.
     */
    fun onClick(view: View) {
        when (view.id) {
            R.id.rbEnglish -> {
                selectLanguage("en")
                rbEnglish.isChecked = true
                rbArabic.isChecked = false

            }
            R.id.rbArabic -> {
                selectLanguage("ar")
                rbEnglish.isChecked = false
                rbArabic.isChecked = true

            }
        }

    }

    private fun selectLanguage(locale: String) {
        LocaleHelper.locale = locale
        // Restart the app flow in a fresh task so the new locale applies everywhere
        startActivity(intentFor<IntroSliderActivity>().apply {
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        })
        // Cleared after the restart is requested, so the language screen is only skipped once a
        // locale has actually been chosen.
        PowerPreference.showLanguage = false

    }
}
