/*
 * Walks the start-up route under Robolectric: a first run goes from SplashActivity to the language
 * screen, then the intro slider, then AdsActivity, and skipping ads opens MainActivity with the
 * server's pages. Later splash launches go straight to ads, so tests relaunch SplashActivity to
 * check what was kept, and set PowerPreference flags directly to start further along. The other
 * tests cover the main shell's drawer, toolbar and cart badge, and the settings switches,
 * including the language switch that restarts the task.
 */
package com.spark.bluenile.launch

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.Toolbar
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.navigation.NavigationView
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.domain.local.CartProduct
import com.spark.bluenile.domain.local.CartRqm
import com.spark.bluenile.domain.remote.response.ads.Page
import com.spark.bluenile.presentation.ads.AdsActivity
import com.spark.bluenile.presentation.cart.CartFragment
import com.spark.bluenile.presentation.filter.FilterFragment
import com.spark.bluenile.presentation.introSlider.IntroSliderActivity
import com.spark.bluenile.presentation.knowYourSize.KnowYourSizeActivity
import com.spark.bluenile.presentation.language.LanguageActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.splash.SplashActivity
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.LocaleHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Launch route, language, intro, ads, the main shell and settings. */
class LaunchTest : AppTest() {

    private val Activity.root: View get() = window.decorView

    /** Waits for the ads answer, then taps skip. */
    private fun skipAds(ads: Activity): MainActivity {
        waitUntil { ads.findViewById<View>(R.id.btnSkip).isEnabled }
        tap(ads.root, R.id.btnSkip)
        // The cast fails the test if skipping leads anywhere but MainActivity.
        return next(ads) as MainActivity
    }

    @Test
    fun firstRunGoesThroughLanguageAndIntroAndLaterRunsStraightToAds() {
        val language = next(launch<SplashActivity>()) as LanguageActivity
        tap(language.root, R.id.rbEnglish)
        val intro = next(language) as IntroSliderActivity
        tap(intro.root, R.id.btnSkip)
        skipAds(next(intro) as AdsActivity)
        // A second splash launch goes straight to ads, so the language and intro choices were
        // kept.
        assertTrue(next(launch<SplashActivity>()) is AdsActivity)
    }

    @Test
    fun arabicChosenOnLanguageScreenReachesScreensFragmentsAndServer() {
        // Blanking the recorded language means the "ar" checked below can only come from requests
        // made in this test.
        server.store.lang = ""
        val language = next(launch<SplashActivity>()) as LanguageActivity
        tap(language.root, R.id.rbArabic)
        // Choosing Arabic sets the locale at once, before the intro starts.
        assertEquals("ar", LocaleHelper.locale)
        val intro = next(language)
        assertEquals("تخطي", text(intro.root, R.id.btnSkip))
        tap(intro.root, R.id.btnSkip)
        val main = skipAds(next(intro))
        // Categories only fill after the server answers, so the server's recorded language is read
        // after that.
        waitUntil { main.findViewById<RecyclerView>(R.id.rvCategories)?.adapter?.itemCount ?: 0 > 0 }
        assertEquals("ar", server.store.lang)
        assertEquals("تسجيل الدخول / إنشاء حساب", text(main.root, R.id.tvLogin))
        navigate(main, R.id.settingsFragment)
        assertEquals("الإعدادات", text(main.root, R.id.tvTitle))
    }

    @Test
    fun introHasFiveSlidesAndItsButtonOpensAdsOnce() {
        // With the language screen off, reaching ads from the splash launch at the end shows that
        // finishing the intro was recorded.
        PowerPreference.showLanguage = false
        val intro = launch<IntroSliderActivity>()
        val pager = intro.findViewById<ViewPager2>(R.id.vpSlider)
        assertEquals(5, pager.adapter!!.itemCount)
        assertEquals("Skip", text(intro.root, R.id.btnSkip))
        // Index 4 is the last of the five slides and relabels the button; going back to index 3
        // restores Skip.
        pager.setCurrentItem(4, false)
        assertEquals("Start now", text(intro.root, R.id.btnSkip))
        pager.setCurrentItem(3, false)
        assertEquals("Skip", text(intro.root, R.id.btnSkip))
        tap(intro.root, R.id.btnSkip)
        assertTrue(next(intro) is AdsActivity)
        assertTrue(next(launch<SplashActivity>()) is AdsActivity)
    }

    @Test
    fun adsShowsServerImageAndHandsItsPagesToMain() {
        val ads = launch<AdsActivity>()
        val placeholderWidth = ads.getDrawable(R.drawable.place_holder)!!.intrinsicWidth
        // A width other than the placeholder's shows the server image has replaced it.
        waitUntil { ads.findViewById<ImageView>(R.id.ivAdImage).drawable.intrinsicWidth != placeholderWidth }
        val main = skipAds(ads)
        // The titles must match the store's pages in order, and the drawer list shows one row for
        // each page received in the "pages" extra.
        val pages = main.intent.getParcelableArrayListExtra<Page>("pages")!!
        assertEquals(server.store.pages.map { it.title }, pages.map { it.title })
        assertEquals(pages.size, main.findViewById<RecyclerView>(R.id.rvSocials).adapter!!.itemCount)
    }

    @Test
    fun mainShellOpensDrawerItemsPagesCartAndFilterAndFollowsCartAndUser() {
        val lines = arrayListOf(CartProduct(1), CartProduct(2, 2, "12"))
        PowerPreference.cart = CartRqm(lines)
        val main = launch<MainActivity>()
        val nav = main.findViewById<NavigationView>(R.id.navView)
        val rvPages = main.findViewById<RecyclerView>(R.id.rvSocials)
        waitUntil { rvPages.adapter!!.itemCount == server.store.pages.size }
        assertEquals("2", badge(main))
        // Replacing the cart in the preference while the activity runs changes the badge without a
        // relaunch.
        PowerPreference.cart = CartRqm(arrayListOf(lines[0]))
        assertEquals("1", badge(main))

        assertEquals("Login / Sign up", text(main.root, R.id.tvLogin))
        assertFalse(nav.menu.findItem(R.id.favoriteFragment).isVisible)
        logIn()
        assertEquals("Logout", text(main.root, R.id.tvLogin))
        assertTrue(nav.menu.findItem(R.id.favoriteFragment).isVisible && nav.menu.findItem(R.id.myProfileFragment).isVisible)

        val navController = Navigation.findNavController(main, R.id.mainNavigationFragment)
        // Each drawer item must make the current destination equal its own id; the loop ends back
        // on home.
        for (id in listOf(R.id.favoriteFragment, R.id.myOrdersFragment, R.id.myNotificationFragment, R.id.myProfileFragment,
            R.id.goldPriceFragment, R.id.zakatGoldFragment, R.id.contactUsFragment, R.id.settingsFragment,
            R.id.aboutUsFragment, R.id.homeFragment)) {
            nav.menu.performIdentifierAction(id, 0)
            idle()
            assertEquals(id, navController.currentDestination!!.id)
        }
        // Know your size is no destination; it starts its own activity.
        nav.menu.performIdentifierAction(R.id.miKnowSize, 0)
        assertTrue(next(main) is KnowYourSizeActivity)

        // Page row 1 reuses the aboutUsFragment destination but shows the page's own title and
        // content.
        rvPages.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        assertEquals(R.id.aboutUsFragment, navController.currentDestination!!.id)
        assertEquals("Return policy", text(main.root, R.id.tvTitle))
        assertTrue(text(currentFragment(main).requireView(), R.id.tvContent).contains("Unworn pieces may be returned"))

        val options = main.findViewById<Toolbar>(R.id.toolbar).menu
        // The cart and filter items go straight to onOptionsItemSelected, and each one opens its
        // fragment.
        main.onOptionsItemSelected(options.findItem(R.id.cartFragment))
        idle()
        assertTrue(currentFragment(main) is CartFragment)
        main.onOptionsItemSelected(options.findItem(R.id.filterFragment))
        idle()
        assertTrue(currentFragment(main) is FilterFragment)
    }

    @Test
    fun settingsNotificationLabelFollowsSwitchAndLanguageSwitchRestartsInArabic() {
        PowerPreference.showLanguage = false
        PowerPreference.showIntro = false
        val main = launch<MainActivity>()
        navigate(main, R.id.settingsFragment)
        val settings = currentFragment(main).requireView()
        assertEquals("OFF", text(settings, R.id.tvNotification))
        tap(settings, R.id.swNotification)
        assertEquals("ON", text(settings, R.id.tvNotification))
        tap(settings, R.id.swNotification)
        assertEquals("OFF", text(settings, R.id.tvNotification))

        tap(settings, R.id.swLanguage)
        // peek reads the restart intent without taking it off the shadow's queue, so it remains
        // for next(main) below.
        val restart = shadowOf(main).peekNextStartedActivity()
        // Exactly CLEAR_TASK and NEW_TASK, so the restart replaces the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK, restart.flags)
        // With both flags off, the restart goes from splash straight to ads, and both ads and the
        // main screen after it are in Arabic.
        val ads = next(next(main) as SplashActivity) as AdsActivity
        assertEquals("تخطي", text(ads.root, R.id.btnSkip))
        assertEquals("تسجيل الدخول / إنشاء حساب", text(skipAds(ads).root, R.id.tvLogin))
    }
}
