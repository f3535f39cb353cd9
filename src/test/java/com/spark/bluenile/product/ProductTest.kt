/*
 * Checks the product details screen and what hangs off it: the cart, image zoom, favourites and
 * the ring-size picker. home launches MainActivity and waits for Home's offers row, and offer
 * opens one of its rows and waits for the product name, so each test starts from loaded data. Cart
 * results are read back from PowerPreference.cart and favourites from the server store, and the
 * size picker's result is handed back with receiveResult.
 */
package com.spark.bluenile.product

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.lukelorusso.verticalseekbar.VerticalSeekBar
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.domain.local.CartProduct
import com.spark.bluenile.presentation.favorite.FavoriteFragment
import com.spark.bluenile.presentation.knowYourSize.KnowYourSizeActivity
import com.spark.bluenile.presentation.login.LoginActivity
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.zoomIn.ZoomInFragment
import com.spark.khodri.data.preferences.PowerPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class ProductTest : AppTest() {

    private fun list(root: View, id: Int): RecyclerView = root.findViewById(id)

    private fun home(): MainActivity = launch<MainActivity>().also { main ->
        waitUntil { list(screen(main), R.id.rvOffers).adapter!!.itemCount > 0 }
    }

    /** Opens the i-th product of Home's offers row (2, 5, 8, 10, 13, 15) and waits for its details. */
    private fun offer(i: Int): MainActivity = home().also { main ->
        row(list(screen(main), R.id.rvOffers), i).performClick(); idle()
        waitUntil { text(screen(main), R.id.tvProductName).isNotEmpty() }
    }

    @Test
    fun productDetailsShowsProductAndAddsToCart() {
        val main = offer(0)
        val v = screen(main)
        assertEquals("Eternity Band", text(v, R.id.tvProductName))
        assertEquals("21K gold band set all around with small diamonds.", text(v, R.id.tvProductDesc))
        assertEquals("2100.0 KWD", text(v, R.id.tvProductPrice))
        assertEquals("2400.0 KWD", text(v, R.id.tvProductPriceDiscount))
        assertEquals(2, v.findViewById<TabLayout>(R.id.tabDots).tabCount)
        assertEquals(View.VISIBLE, v.findViewById<View>(R.id.etSize).visibility)
        assertEquals(3, list(v, R.id.rvMayLiked).adapter!!.itemCount)

        // The typed text becomes the line's size unchanged, with count 1 for product 2, the first
        // offer.
        v.findViewById<android.widget.EditText>(R.id.etSize).setText("16.5 mm")
        tap(v, R.id.btnAddToCart)
        assertEquals(listOf(CartProduct(2, 1, "16.5 mm")), PowerPreference.cart.products)

        // Related product: Emerald Halo Ring, out of stock.
        row(list(v, R.id.rvMayLiked), 1).performClick(); idle()
        // Row 1 of the related list opens an out-of-stock product, which disables adding and shows
        // the notice.
        waitUntil { text(screen(main), R.id.tvProductName) == "Emerald Halo Ring" }
        assertFalse(screen(main).findViewById<View>(R.id.btnAddToCart).isEnabled)
        assertEquals(View.VISIBLE, screen(main).findViewById<View>(R.id.tvOutOfStock).visibility)
    }

    @Test
    fun addToCartAsksForASizeOnlyWhenTheProductShowsOne() {
        var v = screen(offer(0))
        // Offer 0 shows a size field, so adding with it empty asks for a size and leaves the cart
        // empty.
        tap(v, R.id.btnAddToCart)
        assertEquals("Please enter your size", dialogText())
        assertTrue(PowerPreference.cart.products.isEmpty())

        // Diamond Pendant has no size field: it goes to the cart with no size.
        v = screen(offer(1))
        assertEquals(View.GONE, v.findViewById<View>(R.id.etSize).visibility)
        tap(v, R.id.btnAddToCart)
        assertEquals(listOf(CartProduct(5, 1, "")), PowerPreference.cart.products)
    }

    @Test
    fun tappingAnImageZoomsAllTheProductsImages() {
        val main = offer(0)
        // ViewPager2 keeps its pages in an inner RecyclerView, its child 0, whose first item is
        // tapped.
        val pager = screen(main).findViewById<ViewPager2>(R.id.vpSlider)
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick(); idle()
        assertTrue(currentFragment(main) is ZoomInFragment)
        // The zoom screen gets every image of the product, not only the tapped one.
        assertEquals(2, screen(main).findViewById<ViewPager2>(R.id.vpSlider).adapter!!.itemCount)
        assertEquals(2, screen(main).findViewById<TabLayout>(R.id.tabDots).tabCount)
    }

    @Test
    fun favouritesToggleOnTheServerAndAreListed() {
        // A guest is asked to log in.
        var main = home()
        row(list(screen(main), R.id.rvOffers), 0).findViewById<View>(R.id.ivFavorite).performClick(); idle()
        assertEquals("Please log in first", dialogText())
        // button1 is the dialog's positive button; it starts LoginActivity.
        ShadowDialog.getLatestDialog().findViewById<View>(android.R.id.button1).performClick(); idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)

        // One above the largest id gives a user the store does not yet hold.
        val id = server.store.users.maxOf { it.id } + 1
        server.store.users.add(backend.User(id = id, name = "Fay", email = "fay$id@example.com"))
        logIn("fay$id@example.com")
        main = home()
        val offers = list(screen(main), R.id.rvOffers)
        fun heart(i: Int) = row(offers, i).findViewById<View>(R.id.ivFavorite)
        // Hearts 0 and 1 belong to offers 0 and 1, products 2 and 5, and the server set must
        // become exactly those.
        heart(0).performClick(); heart(1).performClick()
        waitUntil { server.store.favouritesOf(id) == setOf(2, 5) }
        assertTrue(heart(0).isSelected && heart(1).isSelected)
        // A second tap removes that product on the server and clears the heart's selection.
        heart(0).performClick()
        waitUntil { server.store.favouritesOf(id) == setOf(5) }
        assertFalse(heart(0).isSelected)

        navigate(main, R.id.favoriteFragment)
        assertTrue(currentFragment(main) is FavoriteFragment)
        val favs = list(screen(main), R.id.rvFavorite)
        waitUntil { favs.adapter!!.itemCount == 1 }
        assertEquals("Diamond Pendant", text(row(favs, 0), R.id.tvProductName))
        // Removing the last favourite from this screen empties both the list and the server set
        // and shows the empty text.
        row(favs, 0).findViewById<View>(R.id.ivFavorite).performClick()
        waitUntil { favs.adapter!!.itemCount == 0 }
        assertTrue(server.store.favouritesOf(id).isEmpty())
        assertEquals("No items", text(screen(main), R.id.tvError))
    }

    @Test
    fun ringSizeIsReturnedIntoTheSizeField() {
        val main = offer(0)
        tap(screen(main), R.id.btnKnow)
        // peek keeps the request, whose intent builds the picker here and is matched again by
        // receiveResult below.
        val request = shadowOf(main).peekNextStartedActivityForResult().intent
        assertEquals(KnowYourSizeActivity::class.java.name, request.component!!.className)
        val sizes = Robolectric.buildActivity(KnowYourSizeActivity::class.java, request).setup().get()
        idle()
        // The start values fit circumference = π × diameter and inches = mm ÷ 25.4: π × 14.0 ≈
        // 43.98 → 44.0 mm, 14.0 ÷ 25.4 ≈ 0.551 → 0.55 in and 43.98 ÷ 25.4 ≈ 1.732 → 1.73 in.
        assertEquals("Diameter: 14.0 mm / 0.55 in", text(sizes.window.decorView, R.id.tvDiameter))
        assertEquals("Circumference: 44.0 mm / 1.73 in", text(sizes.window.decorView, R.id.tvCircumference))

        // Dragging the bar to its top picks the largest size of the chart.
        val bar = sizes.findViewById<VerticalSeekBar>(R.id.seekBar)
        // A press and release at y = 0, the bar's top edge.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 0f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 5f, 0f, 0))
        // At 22.2 mm: π × 22.2 ≈ 69.74 → 69.7 mm, and 69.74 ÷ 25.4 ≈ 2.746 → 2.75 in; the rounded
        // 69.7 would give 2.74, so the inches match the unrounded figure.
        assertEquals("Diameter: 22.2 mm / 0.87 in", text(sizes.window.decorView, R.id.tvDiameter))
        assertEquals("Circumference: 69.7 mm / 2.75 in", text(sizes.window.decorView, R.id.tvCircumference))

        tap(sizes.window.decorView, R.id.btnSelect)
        assertTrue(sizes.isFinishing)
        // The test built the picker itself, so its result is delivered to main by hand before the
        // size field is read.
        shadowOf(main).receiveResult(request, shadowOf(sizes).resultCode, shadowOf(sizes).resultIntent)
        idle()
        assertEquals("22.2 mm", text(screen(main), R.id.etSize))
        assertEquals(Activity.RESULT_OK, shadowOf(sizes).resultCode)
    }
}
