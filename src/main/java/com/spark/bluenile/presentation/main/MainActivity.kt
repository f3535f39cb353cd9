/*
 * Hosts the main drawer screen: a toolbar tied to the navigation controller, a side drawer whose
 * member items follow the stored login state, and a list of content pages that each open in the
 * about-us destination. onCreate sets up the action bar and navigation first, because the
 * destination listener and the drawer item lookups read navController and navView. The page list
 * comes from the launching intent's "pages" extra when present; otherwise AdsViewModel loads it,
 * and both routes fill menuPagesAdapter. From onCreate until onDestroy the activity listens to
 * PowerPreference: cart changes refresh the toolbar badge, and user changes swap the login label
 * and the member items.
 */
package com.spark.bluenile.presentation.main

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.LayerDrawable
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.view.GravityCompat
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.navigateUp
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupActionBarWithNavController
import androidx.navigation.ui.setupWithNavController
import com.adjust.sdk.Adjust
import com.google.firebase.messaging.FirebaseMessaging
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseAdapter
import com.spark.bluenile.data.application.USER
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.linearLayoutManager
import com.spark.bluenile.data.utils.extensions.setBadgeCount
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.domain.remote.response.ads.Page
import com.spark.bluenile.presentation.ads.AdsViewModel
import com.spark.bluenile.presentation.knowYourSize.KnowYourSizeActivity
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.LocaleHelper
import kotlinx.android.synthetic.main.activity_main.*
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class MainActivity : AppCompatActivity(R.layout.activity_main), SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Null until onCreateOptionsMenu inflates the toolbar menu, so the destination listener
     * changes it only through safe calls.
     */
    private var miShoppingCart: MenuItem? = null
    /**
     * Layered icon of the cart item that carries the badge; setBadgeCount refreshes it when the
     * menu is created and on every CART preference change.
     */
    private var miCartCounter: LayerDrawable? = null
    private lateinit var appBarConfiguration: AppBarConfiguration

    private lateinit var navController: NavController

    /**
     * Drawer items assigned in onCreate; both onCreate and onSharedPreferenceChanged toggle them
     * on login state.
     */
    private lateinit var miFavorite: MenuItem
    private var miFilter: MenuItem? = null
    private lateinit var miMyProfile: MenuItem
    private lateinit var miYourSize: MenuItem
    private lateinit var miMyOrders: MenuItem
    private lateinit var miNotification: MenuItem

    private val viewModel by viewModels<AdsViewModel>()

    private lateinit var menuPagesAdapter: MenuPagesAdapter

    /**
     * Destinations listed here are top-level: the action bar shows the drawer icon instead of Up,
     * and navigateUp opens the drawer.
     */
    private val fragmentsList = setOf(
        R.id.homeFragment,
        R.id.aboutUsFragment,
        R.id.contactUsFragment,
        R.id.myNotificationFragment,
        R.id.zakatGoldFragment,
        R.id.goldPriceFragment,
        R.id.settingsFragment,
        R.id.favoriteFragment,
        R.id.myProfileFragment,
        R.id.myOrdersFragment,
    )

    override fun attachBaseContext(newBase: Context?) {
        // Same as BaseActivity: the chosen language applies to this screen and its fragments.
        super.attachBaseContext(LocaleHelper.onAttach(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar must become the support action bar before showMenuIcon and
        // setupActionBarWithNavController, which both act on supportActionBar.
        setSupportActionBar(toolbar)
        supportActionBar?.title = ""
        // Hands the launch intent's data URI to Adjust so deep-link opens are attributed.
        Adjust.appWillOpenUrl(intent.data, applicationContext)
        // Paired with the unregister call in onDestroy.
        PowerPreference.registerOnPrefChangeListener(this)
        showMenuIcon()
        setupNavigation()
        initPages()
        // The subscription result is only logged, and a failure does not stop startup.
        FirebaseMessaging.getInstance().subscribeToTopic("android")
            .addOnCompleteListener { task ->
                Log.d("MsgSubscribed", task.isSuccessful.toString())
            }
        // Pages passed by the launching screen skip the network request; otherwise ads() loads
        // them and the observer below fills the list.
        if (intent.hasExtra("pages")) {
            val pages: ArrayList<Page>? = intent.getParcelableArrayListExtra("pages")
            pages?.let { menuPagesAdapter.updateItems(it) }
        } else {
            viewModel.ads()
        }
        viewModel.adsResponse.observe(this) {
            // A response with no data or no pages gives an empty list, which clears any items
            // shown before.
            menuPagesAdapter.updateItems(it.data?.pages ?: arrayListOf())
        }
        // Each destination change closes the drawer, sets the title from the label and picks the
        // Up icon and toolbar items. The first matching branch wins: for example, cartFragment
        // shows the back arrow and hides the cart item, while zoomInFragment also hides the
        // filter.
        navController.addOnDestinationChangedListener { _, pDestination, _ ->
            drawerLayout.closeDrawer(GravityCompat.START)
            title = pDestination.label
            when {
                fragmentsList.contains(pDestination.id) -> {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu_blue)
                    miShoppingCart?.isVisible = true
                    miFilter?.isVisible = true
                }
                listOf(R.id.cartFragment, R.id.checkOutFragment, R.id.paymentWebViewFragment).contains(pDestination.id) -> {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
                    miShoppingCart?.isVisible = false
                    miFilter?.isVisible = true
                }
                pDestination.id == R.id.zoomInFragment -> {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
                    miShoppingCart?.isVisible = false
                    miFilter?.isVisible = false
                }
                else -> {
                    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_back)
                    miShoppingCart?.isVisible = true
                    miFilter?.isVisible = true
                }
            }
        }
        // These lookups work because the layout passed to the constructor is already inflated by
        // super.onCreate.
        miFavorite = navView.menu.findItem(R.id.favoriteFragment)
        miMyProfile = navView.menu.findItem(R.id.myProfileFragment)
        miYourSize = navView.menu.findItem(R.id.miKnowSize)
        miNotification = navView.menu.findItem(R.id.myNotificationFragment)
        miMyOrders = navView.menu.findItem(R.id.myOrdersFragment)
        // Same branches as the USER case in onSharedPreferenceChanged; keep the two in step.
        if (PowerPreference.isUser()) {
            tvLogin.text = getString(R.string.logout)
            miFavorite.isVisible = true
            miNotification.isVisible = true
            miMyOrders.isVisible = true
            miMyProfile.isVisible = true
        } else {
            tvLogin.text = getString(R.string.loginOrSignUp)
            miFavorite.isVisible = false
            miNotification.isVisible = false
            miMyOrders.isVisible = false
            miMyProfile.isVisible = false
        }
        // While logged in, the tap removes the stored user first, so the button acts as logout;
        // either way the login screen opens on top of this one.
        tvLogin.setOnClickListener {
            if (PowerPreference.isUser()) PowerPreference.removeUser()
            startActivity(Intent(this@MainActivity, LoginActivity::class.java))
        }
        // Returning true consumes the click, so the navigation view never tries to navigate for
        // this item, which is not a destination.
        miYourSize.setOnMenuItemClickListener {
            drawerLayout.closeDrawer(GravityCompat.START)
            startActivity(Intent(this@MainActivity, KnowYourSizeActivity::class.java))
            true
        }
        printHashKey(this)
    }

    /**
     * Each signing certificate gets a SHA-1 digest that is Base64-encoded (Base64.DEFAULT adds a
     * trailing newline) and logged under "HashKey"; any failure is logged, not thrown.
     */
    private fun printHashKey(pContext: Context) {
        try {
            val info: PackageInfo = pContext.packageManager.getPackageInfo(
                pContext.packageName, PackageManager.GET_SIGNATURES)
            for (signature in info.signatures) {
                val md = MessageDigest.getInstance("SHA")
                md.update(signature.toByteArray())
                val hashKey: String = String(Base64.encode(md.digest(), Base64.DEFAULT))
                Log.i("HashKey", "printHashKey() Hash Key: $hashKey")
            }
        } catch (e: NoSuchAlgorithmException) {
            Log.e("HashKey", "printHashKey()", e)
        } catch (e: Exception) {
            Log.e("HashKey", "printHashKey()", e)
        }
    }

    /**
     * Closing the drawer on pause means the screen comes back with it shut.
     */
    override fun onPause() {
        super.onPause()
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        }
    }

    /**
     * An empty title, the default, shows the logo image; any other text replaces the image with
     * the text view.
     */
    fun setTitleToolbar(title: String = "") {
        // Null while activity_main is still inflating its first screen (home, or a notification's
        // deep link); the layout starts with the image title.
        if (title.isEmpty()) {
            ivTitle?.visible()
            tvTitle?.gone()
        } else {
            tvTitle?.text = title
            tvTitle?.visible()
            ivTitle?.gone()
        }
    }

    /**
     * A tapped page opens aboutUsFragment with the Page in its arguments under "page"; since that
     * destination is top-level, the drawer icon stays.
     */
    private fun initPages() {
        menuPagesAdapter = MenuPagesAdapter(arrayListOf())
        rvSocials.linearLayoutManager()
        rvSocials.adapter = menuPagesAdapter
        menuPagesAdapter.setOnItemClickListener(object : BaseAdapter.OnItemClickedListener<Page> {
            override fun onItemClickListener(view: View, pModel: Page) {
                navController.navigate(R.id.aboutUsFragment, bundleOf(Pair("page", pModel)))
            }
        })
    }

    override fun onDestroy() {
        // Unregistered before super.onDestroy so no change callback reaches the destroyed views.
        PowerPreference.unregisterOnPrefChangeListener(this)
        super.onDestroy()
    }

    /**
     * Cart and filter items are cached here for the destination listener, and the cart icon is
     * cast to LayerDrawable so the badge can be drawn on it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_options, menu)
        miShoppingCart = menu.findItem(R.id.cartFragment)
        miFilter = menu.findItem(R.id.filterFragment)
        miCartCounter = miShoppingCart?.icon as LayerDrawable
        miCartCounter?.setBadgeCount()
        return true
    }

    /**
     * With the drawer as the openable layout, Up on a top-level destination opens the drawer; the
     * fallback returns false when there is nothing to pop. setupWithNavController makes drawer
     * items whose ids match destinations navigate straight to them.
     */
    private fun setupNavigation() {
        navController = Navigation.findNavController(this, R.id.mainNavigationFragment)
        appBarConfiguration = AppBarConfiguration.Builder(fragmentsList)
            .setOpenableLayout(drawerLayout)
            .setFallbackOnNavigateUpListener {
                false
            }
            .build()
        navView.setupWithNavController(navController)
        setupActionBarWithNavController(navController, appBarConfiguration)
    }

    /**
     * The first indicator is set before any destination event, and the listener replaces it from
     * then on.
     */
    private fun showMenuIcon() {
        supportActionBar?.setDisplayShowTitleEnabled(false)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_menu_blue)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Toolbar items whose ids match destinations, such as cartFragment and filterFragment,
        // navigate there; other items fall through to the default handling.
        return item.onNavDestinationSelected(navController) || super.onOptionsItemSelected(item)
    }

    override fun onSupportNavigateUp(): Boolean {
        // Opens the drawer on top-level destinations, otherwise pops the back stack.
        return navController.navigateUp(appBarConfiguration)
    }

    override fun onBackPressed() {
        // Back closes an open drawer first and only leaves the screen once it is shut.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, key: String?) {
        // A null or unmatched key changes nothing; only cart and user changes touch the UI.
        when (key) {
            PowerPreference.CART -> miCartCounter?.setBadgeCount()
            USER -> {
                if (PowerPreference.isUser()) {
                    tvLogin.text = getString(R.string.logout)
                    miFavorite.isVisible = true
                    miNotification.isVisible = true
                    miMyOrders.isVisible = true
                    miMyProfile.isVisible = true
                } else {
                    tvLogin.text = getString(R.string.loginOrSignUp)
                    miFavorite.isVisible = false
                    miNotification.isVisible = false
                    miMyOrders.isVisible = false
                    miMyProfile.isVisible = false
                }
            }
        }
    }
}
