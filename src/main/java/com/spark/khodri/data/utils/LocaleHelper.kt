package com.spark.khodri.data.utils

import android.content.Context
import android.content.res.Configuration

import androidx.preference.PreferenceManager

import com.spark.bluenile.data.application.context

import java.util.Locale

/**
 * Keeps the chosen language ("en" or "ar", "en" until one is chosen) in the default preferences
 * and applies it to a context.
 */
object LocaleHelper {

    /**
     * Preference key shared by the getter, the setter and onAttach, so all three read and write
     * the same value.
     */
    private const val LANGUAGE = "Language"

    var locale: String
        get() = read(context)
        set(value) {
            // apply() updates the in-memory preferences at once and writes to disk later, so a
            // read right after this already sees the new language.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(LANGUAGE, value).apply()
        }

    /**
     * Returns a context whose configuration carries the stored language.
     */
    fun onAttach(context: Context): Context {
        // Locale.setDefault also changes the process-wide default that locale-dependent formatting
        // falls back to.
        val locale = Locale(read(context))
        Locale.setDefault(locale)
        val configuration = Configuration(context.resources.configuration)
        configuration.setLocale(locale)
        return context.createConfigurationContext(configuration)
    }

    /**
     * getString may answer null, so "en" is applied a second time.
     */
    private fun read(context: Context) =
        PreferenceManager.getDefaultSharedPreferences(context).getString(LANGUAGE, "en") ?: "en"
}
