/*
 * Runs the drawer's information screens of MainActivity against the test server: About us rendered
 * from server HTML, a page row of the drawer list opening its own content, and Contact us with
 * hours, branches and the intents its four links start. rows finds a list by id anywhere in the
 * activity, since the drawer lists sit outside the current fragment.
 */
package com.spark.bluenile.info

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.presentation.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** About us, the menu pages and Contact us, opened from the drawer. */
class InfoPagesTest : AppTest() {

    private fun rows(main: MainActivity, id: Int) = main.findViewById<RecyclerView>(id)

    @Test
    fun aboutShowsServerHtmlAndMenuPageShowsItsOwnContent() {
        val main = launch<MainActivity>()
        openFromDrawer(main, R.id.aboutUsFragment)
        val content = currentFragment(main).requireView()
        waitUntil { text(content, R.id.tvContent).isNotEmpty() }
        assertEquals(app.getString(R.string.about), text(main.window.decorView, R.id.tvTitle))
        // Rendered from HTML: the text holds no tags.
        assertTrue(text(content, R.id.tvContent).startsWith("About us\n"))
        assertTrue(text(content, R.id.tvContent).contains("A family jeweller since 1985"))
        assertFalse(text(content, R.id.tvContent).contains("<p>"))

        // The drawer's page rows come from the server's ads answer; tap "Return policy".
        waitUntil { (rows(main, R.id.rvSocials).adapter?.itemCount ?: 0) == server.store.pages.size }
        idle()
        rows(main, R.id.rvSocials).findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        idle()
        val page = currentFragment(main).requireView()
        assertEquals("Return policy", text(main.window.decorView, R.id.tvTitle))
        assertTrue(text(page, R.id.tvContent).contains("Unworn pieces may be returned within 14 days"))
        // The loading overlay is gone once the page shows.
        assertEquals(View.GONE, page.findViewById<View>(R.id.rlLoading).visibility)
    }

    @Test
    fun contactListsHoursAndBranchesAndOpensEachLink() {
        val main = launch<MainActivity>()
        // A row tapped while the server has not answered yet does nothing.
        val view = synchronized(server.store) {
            openFromDrawer(main, R.id.contactUsFragment)
            val v = currentFragment(main).requireView()
            listOf(R.id.tvCall, R.id.tvWhatsApp, R.id.tvInsta, R.id.tvLocation).forEach { tap(v, it) }
            v
        }
        assertNull(shadowOf(main).nextStartedActivity)
        waitUntil { (rows(main, R.id.rvBranch).adapter?.itemCount ?: 0) > 0 }
        idle()
        assertEquals(2, rows(main, R.id.rvWorkTime).adapter!!.itemCount)
        val friday = rows(main, R.id.rvWorkTime).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Friday", text(friday, R.id.tvFrom))
        assertEquals("4:30 PM - 10:00 PM", text(friday, R.id.tvLines))
        val branch = rows(main, R.id.rvBranch).findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("Kuwait City", text(branch, R.id.tvName))
        assertEquals(2, rows(main, R.id.rvBranch).adapter!!.itemCount)

        // Each tap is followed by taking the next started activity, so started holds the call,
        // WhatsApp, Instagram and location intents in that order.
        val started = listOf(R.id.tvCall, R.id.tvWhatsApp, R.id.tvInsta, R.id.tvLocation).map {
            tap(view, it)
            shadowOf(main).nextStartedActivity
        }
        assertEquals(Intent.ACTION_DIAL, started[0].action)
        assertEquals("tel:22001122", started[0].dataString)
        assertEquals("https://wa.me/+96522001122", started[1].dataString)
        assertEquals("https://instagram.com/goldshop.example", started[2].dataString)
        assertEquals(Intent.ACTION_VIEW, started[3].action)
        // The geo URI repeats the coordinates as a query, with the comma encoded as %2C;
        // startsWith leaves room for anything the link adds after them.
        assertTrue(started[3].dataString!!.startsWith("geo:29.3339,48.0770?q=29.3339%2C48.0770"))
    }
}
