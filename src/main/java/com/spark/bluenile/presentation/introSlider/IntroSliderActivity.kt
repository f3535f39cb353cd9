/*
 * Runs the intro: five bundled images are paged horizontally with a tab strip as the page
 * indicator, and one button, whose label changes on the last page, leaves the intro. Pressing it
 * opens AdsActivity and then sets the showIntro preference to false.
 */
package com.spark.bluenile.presentation.introSlider

import android.os.Bundle
import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseActivity
import com.spark.bluenile.presentation.ads.AdsActivity
import com.spark.bluenile.presentation.introSlider.adapter.SliderAdapter
import com.spark.khodri.data.preferences.PowerPreference
import org.jetbrains.anko.intentFor

class IntroSliderActivity : BaseActivity(R.layout.activity_intro_slider) {
    private val sliderList = arrayListOf(
        R.drawable.img_slider_1,
        R.drawable.img_slider_2,
        R.drawable.img_slider_3,
        R.drawable.img_slider_4,
        R.drawable.img_slider_5
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initSlider(sliderList)
        findViewById<AppCompatButton>(R.id.btnSkip).setOnClickListener {
            // The preference is written whether the button was pressed to skip early or from the
            // last page.
            startActivity(intentFor<AdsActivity>())
            PowerPreference.showIntro = false
        }
    }

    private fun initSlider(data: ArrayList<Int>) {
        val adapter = SliderAdapter(data)
        // The adapter must be set before the mediator below is attached, since attach() throws
        // when the pager has no adapter.
        findViewById<ViewPager2>(R.id.vpSlider).adapter = adapter
        findViewById<ViewPager2>(R.id.vpSlider).orientation = ViewPager2.ORIENTATION_HORIZONTAL
        // Tabs only act as page indicators, so they need no text
        TabLayoutMediator(
            findViewById<TabLayout>(R.id.tabSliderIndicator),
            findViewById<ViewPager2>(R.id.vpSlider)
        ) { tab, position -> }.attach()
        findViewById<ViewPager2>(R.id.vpSlider).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // With five images itemCount is 5, so page 4 shows startNow and pages 0 to 3 show
                // skip, and paging back from the end restores skip.
                if (position == adapter.itemCount - 1) {
                    findViewById<AppCompatButton>(R.id.btnSkip).text = getString(R.string.startNow)
                } else {
                    findViewById<AppCompatButton>(R.id.btnSkip).text = getString(R.string.skip)
                }
            }
        })
    }
}
