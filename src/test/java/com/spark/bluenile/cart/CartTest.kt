/*
 * Seeds the stored cart in PowerPreference and opens the cart screen from the toolbar. It checks
 * that rows show the server's names and prices, and that plus, minus and delete change both the
 * screen and the stored cart. It also checks that an empty cart shows the No items state and hides
 * check-out.
 */
package com.spark.bluenile.cart

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.domain.local.CartProduct
import com.spark.bluenile.domain.local.CartRqm
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.preferences.PowerPreference
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class CartTest : AppTest() {

    /**
     * Each stored line as id to quantity, in cart order, so one check covers both the preference
     * and the order of lines.
     */
    private fun counts() = PowerPreference.cart.products.map { it.id to it.quantity }

    @Test
    fun cartLinesPricedChangedAndDeleted() {
        PowerPreference.cart = CartRqm(arrayListOf(CartProduct(9, 1, ""), CartProduct(6, 2, "45 cm")))
        val main = launch<MainActivity>()
        // The badge counts lines, not units: two lines holding 1 and 2 pieces show 2.
        assertEquals("2", badge(main))
        val toolbar = main.findViewById<Toolbar>(R.id.toolbar)
        main.onOptionsItemSelected(toolbar.menu.findItem(R.id.cartFragment))
        idle()
        val rv = main.findViewById<RecyclerView>(R.id.rvCart)
        // Names and prices come from the server, so the rows appear only after its answer.
        waitUntil { rv.adapter!!.itemCount == 2 }
        assertEquals("Gold Hoops", text(row(rv, 0), R.id.tvProductName))
        assertEquals("1650.0 KWD", text(row(rv, 0), R.id.tvProductPrice))
        assertEquals("1500.0 KWD", text(row(rv, 1), R.id.tvProductPrice))
        // A row that showed the sizeless line shows the other line's size.
        assertEquals(View.VISIBLE, recycled(rv, 0, 1).findViewById<View>(R.id.tvProductSize).visibility)

        tap(row(rv, 0), R.id.ivPlus)
        tap(row(rv, 1), R.id.ivMinus)
        // Minus on a count of 1 leaves it at 1; removing a line takes the delete icon.
        tap(row(rv, 1), R.id.ivMinus) // a count of 1 stays
        assertEquals("2", text(row(rv, 0), R.id.tvCount))
        assertEquals("1", text(row(rv, 1), R.id.tvCount))
        assertEquals(listOf(9 to 2, 6 to 1), counts())

        // Delete asks first, and the positive button confirms.
        tap(row(rv, 0), R.id.ivDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(1, rv.adapter!!.itemCount)
        assertEquals("1", badge(main))
        tap(row(rv, 0), R.id.ivPlus)
        // After the delete, the remaining row's plus still changes product 6, so each row stays
        // tied to its own line.
        assertEquals(listOf(6 to 2), counts())

        tap(row(rv, 0), R.id.ivDelete)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(0, rv.adapter!!.itemCount)
        assertEquals("0", badge(main))
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.llError).visibility)
        assertEquals("No items", text(main.findViewById(R.id.llError), R.id.tvError))
        assertEquals(View.GONE, main.findViewById<View>(R.id.btnCheckOut).visibility)
    }
}
