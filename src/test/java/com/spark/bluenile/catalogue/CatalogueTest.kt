/*
 * Checks the home, See more, category and filter screens, and the product lists they share,
 * against the products and categories held in server.store. Each test opens MainActivity through
 * home and moves between fragments by tapping rows or calling onBackPressed. It waits after each
 * move, because lists fill from server answers. Expected names are derived from server.store by
 * expected, so the checks follow the seeded data by id. filter drives the filter form and returns
 * its result list, and one test holds the store's lock to catch screens before their answers
 * arrive.
 */
package com.spark.bluenile.catalogue

import android.graphics.Paint
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import com.rizlee.rangeseekbar.RangeSeekBar
import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.presentation.categoryDetails.CategoryDetailsFragment
import com.spark.bluenile.presentation.favorite.FavoriteFragment
import com.spark.bluenile.presentation.filterResult.FilterResultFragment
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.product.ProductDetailsFragment
import com.spark.bluenile.presentation.seeMore.SeeMoreFragment
import com.spark.bluenile.presentation.webViewDialog.WebViewDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class CatalogueTest : AppTest() {

    private fun list(root: View, id: Int): RecyclerView = root.findViewById(id)

    /** The names shown by a product list's rows (all of them, laid out or not). */
    private fun names(rv: RecyclerView): List<String> = (0 until rv.adapter!!.itemCount).map { i ->
        val holder = rv.adapter!!.createViewHolder(rv, rv.adapter!!.getItemViewType(i))
        // Binds a fresh holder for each position straight through the adapter, so rows never laid
        // out on screen are read too.
        rv.adapter!!.bindViewHolder(holder, i)
        text(holder.itemView, R.id.tvProductName)
    }

    /**
     * Waits only for the categories row; the tests then read the other home rows at once.
     */
    private fun home(): MainActivity = launch<MainActivity>().also { main ->
        waitUntil { list(main.window.decorView, R.id.rvCategories).adapter!!.itemCount > 0 }
    }

    /**
     * Maps ids to names from the store's product list, in the order given. first throws if an id
     * is not there.
     */
    private fun expected(ids: List<Int>) = ids.map { id -> server.store.products.first { it.id == id }.name }

    @Test
    fun homeShowsServerRowsAndOpensTheirScreens() {
        val main = home()
        var v = screen(main)
        assertEquals(3, v.findViewById<ViewPager2>(R.id.vpSlider).adapter!!.itemCount)
        assertEquals(6, list(v, R.id.rvCategories).adapter!!.itemCount)
        assertEquals(expected(listOf(2, 5, 8, 10, 13, 15)), names(list(v, R.id.rvOffers)))
        // New collection: products flagged new, highest id first, at most six.
        assertEquals(expected(server.store.products.filter { it.isNew }.map { it.id }.sortedDescending().take(6)),
            names(list(v, R.id.rvNewCollection)))
        // Best sellers: products sold at least once, most sold first, at most six.
        assertEquals(expected(server.store.products.filter { it.sold > 0 }.sortedByDescending { it.sold }.map { it.id }.take(6)),
            names(list(v, R.id.rvMostSeller)))
        assertEquals("Gold 21K (Kuwait)", text(v, R.id.tvGoldName))
        assertEquals("16.450 KWD", text(v, R.id.tvGoldPrice))

        // See all opens a WebViewDialog on the gold prices page.
        tap(v, R.id.btnSeeAll)
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is WebViewDialog && dialog.isShowing)
        assertTrue(shadowOf(dialog.findViewById<WebView>(R.id.wvPrices)).lastLoadedUrl.endsWith("/pages/gold_prices"))
        dialog.dismiss()

        // The second slider picture leads to Necklaces.
        v.findViewById<ViewPager2>(R.id.vpSlider).currentItem = 1
        idle()
        ((v.findViewById<ViewPager2>(R.id.vpSlider).getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView).performClick()
        idle()
        assertTrue(currentFragment(main) is CategoryDetailsFragment)
        waitUntil { text(main.window.decorView, R.id.tvTitle) == "Necklaces" }
        main.onBackPressed(); idle()

        // The second offer opens its product details.
        row(list(screen(main), R.id.rvOffers), 1).performClick(); idle()
        assertTrue(currentFragment(main) is ProductDetailsFragment)
        waitUntil { text(screen(main), R.id.tvProductName) == "Diamond Pendant" }
        main.onBackPressed(); idle()

        v = screen(main)
        // The best sellers row's more link opens SeeMore, titled for that row.
        tap(v, R.id.tvMoreMostSeller)
        assertTrue(currentFragment(main) is SeeMoreFragment)
        assertEquals("Best sellers", text(screen(main), R.id.tvMostSeller))
    }

    @Test
    fun seeMoreListsTheRowAndOpensACategory() {
        val main = home()
        tap(screen(main), R.id.tvMoreOffers)
        waitUntil { list(screen(main), R.id.rvProducts).adapter!!.itemCount > 0 }
        var v = screen(main)
        assertEquals("Offers", text(v, R.id.tvMostSeller))
        // See more lists the same six offers that the home row shows.
        assertEquals(expected(listOf(2, 5, 8, 10, 13, 15)), names(list(v, R.id.rvProducts)))
        assertEquals(6, list(v, R.id.rvCategories).adapter!!.itemCount)

        // The fifth category; its details list only products 12 and 13.
        row(list(v, R.id.rvCategories), 4).performClick(); idle()
        assertTrue(currentFragment(main) is CategoryDetailsFragment)
        waitUntil { list(screen(main), R.id.rvProducts).adapter!!.itemCount > 0 }
        assertEquals("Watches", text(main.window.decorView, R.id.tvTitle))
        assertEquals(expected(listOf(12, 13)), names(list(screen(main), R.id.rvProducts)))
    }

    @Test
    fun categoryDetailsShowsThatCategorysProducts() {
        val main = home()
        row(list(screen(main), R.id.rvCategories), 0).performClick(); idle()
        waitUntil { list(screen(main), R.id.rvProducts).adapter!!.itemCount > 0 }
        assertEquals("Rings", text(screen(main), R.id.tvCategories))
        // All products of category 1, in the store's order.
        assertEquals(expected(server.store.products.filter { it.categoryId == 1 }.map { it.id }), names(list(screen(main), R.id.rvProducts)))
    }

    /** Opens the filter from the options menu, fills it and applies; answers the result list once it is shown. */
    private fun filter(word: String, from: Float?, to: Float?, offersOnly: Boolean): RecyclerView {
        val main = home()
        shadowOf(main).clickMenuItem(R.id.filterFragment); idle()
        val v = screen(main)
        v.findViewById<android.widget.EditText>(R.id.etName).setText(word)
        val bar = v.findViewById<RangeSeekBar>(R.id.rangeSeekBar2)
        // Drags a thumb the way a finger would: the nearer thumb follows and the label updates on release.
        fun drag(fromX: Float, toX: Float) {
            // A DOWN followed by an UP at another x, with no MOVE between them, is what moves the
            // thumb here.
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, 5f, 0))
            bar.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, toX, 5f, 0))
        }
        // Maps a value to a touch x: left padding plus 10 dp, plus the track left after both
        // paddings and 20 dp, scaled by value / MAX_VALUE. For a 1000 px bar with no padding at
        // density 1, a value v lands at 10 + 980 · v / MAX_VALUE.
        fun x(value: Int) = bar.paddingLeft + 10 * bar.resources.displayMetrics.density +
            (bar.width - bar.paddingLeft - bar.paddingRight - 20 * bar.resources.displayMetrics.density) * value / RangeSeekBar.MAX_VALUE
        // The lower drag starts at value 2000 and the upper at 5000, so each grabs the thumb
        // nearest that point. A null bound skips its drag.
        from?.let { drag(x(2000), x(it.toInt())) }
        to?.let { drag(x(5000), x(it.toInt())) }
        if (offersOnly) tap(v, R.id.withOfferLayout)
        tap(v, R.id.btnApply)
        assertTrue(currentFragment(main) is FilterResultFragment)
        val rv = list(screen(main), R.id.rvFavorite)
        // Ends on rows or on a hidden loader, so an empty result also returns instead of timing
        // out.
        waitUntil { rv.adapter!!.itemCount > 0 || screen(main).findViewById<View>(R.id.rlLoading).visibility != View.VISIBLE }
        return rv
    }

    @Test
    fun filterSendsWordRangeAndOffers() {
        // With no word, range or offers flag, seven products match; offers only narrows this to
        // five.
        assertEquals(expected(listOf(1, 2, 5, 7, 8, 10, 15)), names(filter("", null, null, false)))
        assertEquals(expected(listOf(2, 5, 8, 10, 15)), names(filter("", null, null, true)))
        // An empty list is a valid answer here, and the loader condition in filter lets it return.
        assertEquals(emptyList<String>(), names(filter("watch", null, null, true)))

        // A guest's heart asks to log in; it stays off and nothing is stored.
        val before = server.store.favourites.mapValues { it.value.toSet() }
        var rv = filter("ring", 1000f, 6000f, false)
        // Tapped as a guest, since no logIn has run yet in this test.
        row(rv, 0).findViewById<View>(R.id.ivFavorite).performClick(); idle()
        assertEquals("Please log in first", dialogText())
        assertFalse(row(rv, 0).findViewById<View>(R.id.ivFavorite).isSelected)
        // button1 is the positive button; it starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick(); idle()
        assertEquals(LoginActivity::class.java.name,
            shadowOf(FragmentManager.findFragment<FilterResultFragment>(rv).requireActivity()).nextStartedActivity.component!!.className)
        assertEquals(before, server.store.favourites.mapValues { it.value.toSet() })

        // A logged-in user's heart marks that product and the results stay.
        val id = server.store.users.maxOf { it.id } + 1
        server.store.users.add(backend.User(id = id, name = "Hala", email = "hala$id@example.com"))
        logIn("hala$id@example.com")
        rv = filter("ring", 1000f, 6000f, false)
        // With this word and the 1000 to 6000 range, the server returns these five products in
        // this order.
        assertEquals(expected(listOf(1, 2, 3, 14, 16)), names(rv))
        row(rv, 0).findViewById<View>(R.id.ivFavorite).performClick()
        val viewModel = FragmentManager.findFragment<FilterResultFragment>(rv).viewModel
        // The heart's request is done once the view model holds its answer.
        waitUntil { viewModel.favoriteSuccessResponse.value != null }
        // The heart neither reloads nor empties the list.
        assertEquals(expected(listOf(1, 2, 3, 14, 16)), names(rv))
        assertTrue(row(rv, 0).findViewById<View>(R.id.ivFavorite).isSelected)
        // Only the first row's product, 1, is stored for the new user.
        assertEquals(setOf(1), server.store.favouritesOf(id))
    }

    @Test
    fun seeAllBeforeThePricesLinkArrivesDoesNothing() {
        lateinit var main: MainActivity
        // The server holds each screen's answer while See all is tapped.
        fun tapEarly(open: () -> Unit) = synchronized(server.store) { open(); tap(screen(main), R.id.btnSeeAll) }
        // The launch itself happens under the lock, so the home screen's first requests wait too.
        tapEarly { main = launch() }
        waitUntil { list(screen(main), R.id.rvOffers).adapter!!.itemCount > 0 }
        tapEarly { tap(screen(main), R.id.tvMoreOffers) }
        waitUntil { list(screen(main), R.id.rvProducts).adapter!!.itemCount > 0 }
        tapEarly { row(list(screen(main), R.id.rvCategories), 0).performClick(); idle() }
        waitUntil { list(screen(main), R.id.rvProducts).adapter!!.itemCount > 0 }
        tapEarly { row(list(screen(main), R.id.rvProducts), 0).performClick(); idle() }
        waitUntil { text(screen(main), R.id.tvProductName).isNotEmpty() }
        // Across all four screens, the early taps opened no WebViewDialog.
        assertTrue(ShadowDialog.getShownDialogs().none { it is WebViewDialog })
        // Once the product details answer is in, the same tap opens the dialog.
        tap(screen(main), R.id.btnSeeAll)
        assertTrue(ShadowDialog.getLatestDialog() is WebViewDialog)
    }

    @Test
    fun recycledRowsShowEachProductsOwnPrice() {
        fun price(row: View) = row.findViewById<TextView>(R.id.tvProductPrice)
        // A row that showed an offer, then a product without one, and the other way round.
        fun check(rv: RecyclerView, plain: Int, offer: Int) {
            // This row was bound to the offer and then to the plain product, so any offer styling
            // must be gone.
            val plainRow = recycled(rv, offer, plain)
            assertEquals(0, price(plainRow).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
            // The plain price must not be shown in red.
            assertNotEquals(app.getColor(R.color.red), price(plainRow).currentTextColor)
            val offerRow = recycled(rv, plain, offer)
            // The regular price is struck through, and the discounted price is shown.
            assertNotEquals(0, price(offerRow).paintFlags and Paint.STRIKE_THRU_TEXT_FLAG)
            assertEquals(View.VISIBLE, offerRow.findViewById<View>(R.id.tvProductDiscountPrice).visibility)
        }
        val main = home()
        row(list(screen(main), R.id.rvCategories), 0).performClick(); idle()
        val rings = list(screen(main), R.id.rvProducts)
        waitUntil { rings.adapter!!.itemCount > 0 }
        // Rows 0 and 1 are passed in the order plain, offer, as the trailing note names them.
        check(rings, 0, 1) // Solitaire Diamond Ring, Eternity Band (on offer)
        row(rings, 0).performClick(); idle()
        val related = list(screen(main), R.id.rvMayLiked)
        waitUntil { related.adapter!!.itemCount > 0 }
        check(related, 1, 0) // Eternity Band (on offer), Emerald Halo Ring
        // The same check runs on the category list, on the related list of a product's details and
        // on filter results.
        check(filter("ring", null, null, false), 0, 1)
    }

    @Test
    fun failedRequestsStopTheLoaderAndShowTheServersMessage() {
        val main = home()
        // Category 99 is not in the store, so the server answers with an error.
        navigate(main, R.id.categoryDetailsFragment, bundleOf("category_id" to 99))
        assertEquals("Category not found", awaitAlert())
        assertTrue(loadersGone(main))

        // A session the server no longer knows: each heart and the favourites list are refused.
        expiredSession()
        navigate(main, R.id.homeFragment)
        waitUntil { list(screen(main), R.id.rvOffers).adapter!!.itemCount > 0 }
        row(list(screen(main), R.id.rvOffers), 0).findViewById<View>(R.id.ivFavorite).performClick()
        assertEquals("Please log in first", awaitAlert())
        assertTrue(loadersGone(main))
        tap(screen(main), R.id.tvMoreOffers)
        waitUntil { list(screen(main), R.id.rvProducts).adapter!!.itemCount > 0 }
        row(list(screen(main), R.id.rvProducts), 0).findViewById<View>(R.id.ivFavorite).performClick()
        assertEquals("Please log in first", awaitAlert())
        assertTrue(loadersGone(main))
        // Opening favourites needs the session too, and it is refused the same way.
        navigate(main, R.id.favoriteFragment)
        assertTrue(currentFragment(main) is FavoriteFragment)
        assertEquals("Please log in first", awaitAlert())
        assertTrue(loadersGone(main))
        val results = filter("ring", null, null, false)
        row(results, 0).findViewById<View>(R.id.ivFavorite).performClick()
        assertEquals("Please log in first", awaitAlert())
    }
}
