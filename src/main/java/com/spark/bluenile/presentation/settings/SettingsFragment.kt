/*
 * Settings screen showing the current language and a notification switch, with the language switch
 * toggling between English and Arabic. Labels and switch states are set before the listeners are
 * attached, so the setup does not fire them. Choosing a language stores it and relaunches the app
 * from the splash screen.
 */
package com.spark.bluenile.presentation.settings

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.splash.SplashActivity
import com.spark.khodri.data.utils.LocaleHelper
import kotlinx.android.synthetic.main.fragment_settings.view.*
import org.jetbrains.anko.internals.AnkoInternals

class SettingsFragment :
    BaseFragment<SettingsViewModel>(R.layout.fragment_settings, SettingsViewModel::class.java) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.settings))
        onTrackEventClick(Events.settings)
        requireView().tvLanguage.text = LocaleHelper.locale
        // The switch shows checked only when the stored locale is exactly "ar"; any other value
        // shows it as English.
        requireView().swLanguage.isChecked = LocaleHelper.locale == "ar"
        requireView().tvNotification.text = if (requireView().swNotification.isChecked) "ON" else "OFF"
        requireView().swNotification.setOnCheckedChangeListener { buttonView, isChecked ->
            requireView().tvNotification.text = if (isChecked) "ON" else "OFF"
        }
        requireView().swLanguage.setOnCheckedChangeListener { buttonView, isChecked ->
            val language = if (isChecked) "ar" else "en"
            requireView().tvLanguage.text = language
            LocaleHelper.locale = language
            // Restart the app from the splash screen so the new locale is applied everywhere
            val intent = AnkoInternals.createIntent(requireActivity(), SplashActivity::class.java, arrayOf())
            // Android applies FLAG_ACTIVITY_CLEAR_TASK only together with FLAG_ACTIVITY_NEW_TASK,
            // and the pair drops every activity built under the old locale.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }
}
