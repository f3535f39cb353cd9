package com.spark.bluenile

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.LayerDrawable
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import backend.ShopServer
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.spark.bluenile.data.application.App
import com.spark.bluenile.data.utils.BadgeDrawable
import com.spark.bluenile.domain.remote.response.user.User
import com.spark.bluenile.presentation.loading.LoadingDialog
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.preferences.PowerPreference
import com.spark.khodri.data.utils.LocaleHelper
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * Base of the app's tests: the shop server runs in this JVM, the app's preferences start empty and in English.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {

    val server: ShopServer get() = shopServer

    @Before
    fun resetApp() {
        // Touching the lazy value starts the one shared server for this JVM and publishes its
        // address in api.base.url.
        shopServer
        // The system runs the manifest's FirebaseInitProvider before the app starts; Robolectric does not.
        if (FirebaseApp.getApps(app).isEmpty()) FirebaseApp.initializeApp(app)
        // Each test starts with no stored user and no stored cart, whatever an earlier test left
        // behind.
        PowerPreference.clear()
        LocaleHelper.locale = "en"
    }

    /** Stores the seeded account as the logged-in user, with a token the server knows. */
    fun logIn(email: String = "sara@example.com"): User {
        // first throws if no seeded user has this email.
        val u = server.store.users.first { it.email == email }
        // E.g. user id 3 gives "test-3". The token is entered in the server's token map, so an
        // Auth header carrying it is accepted.
        val token = "test-" + u.id
        server.store.tokens[token] = u.id
        // Copies the server's fields into the app's User, with the token as authorization, and
        // stores it as the logged-in user.
        return User(u.name, u.email, u.phone, u.address, u.civilId, u.ringSizes, u.necklaceSizes, token)
            .also { PowerPreference.user = it }
    }

    /** A logged-in user whose session the server no longer knows. */
    fun expiredSession(): User = logIn().also { it.authorization = "expired"; PowerPreference.user = it }

    /** Waits for an alert (a server's answer arriving), then answers its message and closes it. */
    fun awaitAlert(): String {
        // Fails after ten seconds if no alert ever shows.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // Idling after dismiss lets the dismiss callbacks run before the next step.
        return dialogText().also { ShadowDialog.getLatestDialog().dismiss(); idle() }
    }

    /** Whether the screen's inner loader and every loading dialog are hidden. */
    fun loadersGone(main: MainActivity) = screen(main).findViewById<View>(R.id.rlLoading).visibility != View.VISIBLE &&
        ShadowDialog.getShownDialogs().none { it is LoadingDialog && it.isShowing }

    /** One row holder bound to each position in turn, as a recycled row is; answers its view. */
    fun recycled(rv: RecyclerView, vararg positions: Int): View {
        // The holder is created with the first position's view type; the other positions are
        // assumed to share it.
        val holder = rv.adapter!!.createViewHolder(rv, rv.adapter!!.getItemViewType(positions[0]))
        // Binding position after position into one holder shows anything an earlier bind left set
        // and the later one did not reset.
        positions.forEach { rv.adapter!!.bindViewHolder(holder, it) }
        return holder.itemView
    }

    inline fun <reified T : Activity> launch(intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(T::class.java)
        else Robolectric.buildActivity(T::class.java, intent)
        // setup() runs create, start and resume; idle then drains the work the screen posted.
        return controller.setup().get().also { idle() }
    }

    /** The activity the given one asked the system to start, launched as the system would. */
    fun next(from: Activity): Activity {
        // nextStartedActivity consumes the intent, so a second call answers the following one or
        // fails.
        val intent = shadowOf(from).nextStartedActivity ?: error("nothing was started from $from")
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /**
     * The shown screen lives in the nav host's child fragment manager; first() throws when none is
     * attached.
     */
    fun currentFragment(activity: AppCompatActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.mainNavigationFragment)!!.childFragmentManager.fragments.first()

    fun navigate(activity: Activity, destination: Int, args: android.os.Bundle? = null) {
        Navigation.findNavController(activity, R.id.mainNavigationFragment).navigate(destination, args)
        idle()
    }

    fun text(root: View, id: Int): String = root.findViewById<TextView>(id).text.toString()

    fun tap(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        idle()
    }

    fun type(root: View, id: Int, value: String) = root.findViewById<EditText>(id).setText(value)

    /** The message of the latest dialog. */
    fun dialogText() = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()

    /** The view of the screen MainActivity shows. */
    fun screen(main: MainActivity) = currentFragment(main).requireView()

    /** The i-th row of a list, scrolled into view. */
    fun row(rv: RecyclerView, i: Int): View {
        // Only rows that are laid out have a holder; without scrolling, an off-screen row would
        // make the !! fail.
        rv.scrollToPosition(i)
        idle()
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    fun openFromDrawer(main: MainActivity, item: Int) {
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(item, 0)
        idle()
    }

    /** The count the cart icon's badge draws. */
    fun badge(main: MainActivity): String {
        val icon = main.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.cartFragment).icon as LayerDrawable
        val badge = icon.findDrawableByLayerId(R.id.icBadge) as BadgeDrawable
        // BadgeDrawable keeps its text in a private field named "text"; renaming that field breaks
        // this reflection.
        return BadgeDrawable::class.java.getDeclaredField("text").apply { isAccessible = true }.get(badge) as String
    }

    companion object {
        /**
         * The server is created once per JVM and shared by every test class.
         */
        val shopServer: ShopServer by lazy {
            ShopServer().start().also { System.setProperty("api.base.url", it.baseUrl) }
        }

        /** Runs the main looper until the condition holds (network answers arrive on it). */
        fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
            // Wall-clock deadline, e.g. 10_000 ms from now.
            val end = System.currentTimeMillis() + timeoutMs
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out waiting" }
                // Network answers are posted to the main looper, so it must be drained while
                // polling.
                idle()
                // Gives the server and network threads time between polls.
                Thread.sleep(10)
            }
        }

        fun idle() = shadowOf(Looper.getMainLooper()).idle()

        val app: App get() = App.instance
    }
}
