/*
 * Drives the gold price and zakat screens of MainActivity under Robolectric against the test
 * server, checking the figures shown per country and what reaches server.store. Each test opens
 * its screen from the drawer with open, enters weights, taps buttons and waits on the UI, while
 * find and message pull results out of view trees and dialogs. The sell request path runs from a
 * MediaStore image, through the picker sheet, to the multipart record the server keeps.
 */
package com.spark.bluenile.gold

import android.Manifest
import android.app.Dialog
import android.graphics.Bitmap
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.contentValuesOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.navigation.NavigationView
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.presentation.main.MainActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** Gold price (used-gold value and the sell request with a photo) and zakat on gold. */
class GoldTest : AppTest() {

    /**
     * Selects the drawer item as a tap would and calls idle() before reading the current fragment,
     * so the fragment returned is the screen that action led to; the activity is returned too, for
     * its content resolver and shadow.
     */
    private fun open(id: Int): Pair<MainActivity, View> {
        val main = launch<MainActivity>()
        main.findViewById<NavigationView>(R.id.navView).menu.performIdentifierAction(id, 0)
        idle()
        return main to currentFragment(main).requireView()
    }

    private fun message(dialog: Dialog) = dialog.findViewById<TextView>(android.R.id.message).text.toString()

    private fun prices(root: View) = root.findViewById<RecyclerView>(R.id.rvGoldPrices)

    /**
     * Depth-first: a view is checked before its children, children in index order, and null comes
     * back when nothing matches. It is used for the picker sheet's list, which the test reaches by
     * class, not by id.
     */
    private fun <T : View> find(root: View, cls: Class<T>): T? = when {
        cls.isInstance(root) -> cls.cast(root)
        root is ViewGroup -> (0 until root.childCount).firstNotNullOfOrNull { find(root.getChildAt(it), cls) }
        else -> null
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes the picked photo into ivUploadedImg
    fun goldPriceCalculatesPerCountryAndSendsPickedPhoto() {
        val (main, view) = open(R.id.goldPriceFragment)
        tap(view, R.id.caliber21Layout)
        // A lone dot is no number, so Calculate must stop at this alert and leave no loader
        // showing.
        type(view, R.id.etCaliber, ".")
        tap(view, R.id.btnCalculate)
        assertEquals("Please enter a valid weight", awaitAlert())
        assertTrue(loadersGone(main))
        type(view, R.id.etCaliber, "10")
        tap(view, R.id.btnCalculate)
        waitUntil { view.findViewById<View>(R.id.pricesLayout).visibility == View.VISIBLE && prices(view).adapter!!.itemCount > 0 }
        assertEquals("164.500", text(view, R.id.tvMainCountry))
        assertEquals("KWD", text(view, R.id.tvCurrency))
        assertEquals(3, prices(view).adapter!!.itemCount)
        // Lets the list lay out its rows; findViewHolderForAdapterPosition gives null for a row
        // that is not laid out, which would make the !! throw.
        idle()
        assertEquals("2012.50 SAR", text(prices(view).findViewHolderForAdapterPosition(0)!!.itemView, R.id.tvGoldPrice))

        // A picture saved to the device's Pictures through MediaStore, as a camera app would.
        val uri = main.contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValuesOf(
            MediaStore.Images.Media.DISPLAY_NAME to "ring.jpg", MediaStore.Images.Media.MIME_TYPE to "image/jpeg"))!!
        // The DATA column holds the file path of the new entry; writing a JPEG there gives the
        // picker a real image whose bytes the upload is compared with.
        val photo = main.contentResolver.query(uri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)!!
            .use { it.moveToFirst(); File(it.getString(0)) }
        photo.parentFile!!.mkdirs()
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // With both storage permissions granted, the upload label opens the picker sheet; the next
        // test covers the path where permission is missing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        tap(view, R.id.tvUploadImage)
        val picker = ShadowDialog.getLatestDialog() as BottomSheetDialog
        val list = find(picker.window!!.decorView, RecyclerView::class.java)!!
        // Newest first: the photo just taken heads the list.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // The row layout is expected to hold the file name in a TextView at child index 1;
        // otherwise the casts throw.
        assertEquals(photo.name, (row as ViewGroup).getChildAt(1).let { (it as TextView).text.toString() })
        row.performClick()
        idle()
        assertFalse(picker.isShowing)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.ivUploadedImg).visibility)

        val before = server.store.sellRequests.size
        tap(view, R.id.btnRequest)
        // Both conditions are needed, because the message asserted below is read from the latest
        // dialog.
        waitUntil { server.store.sellRequests.size > before && ShadowDialog.getLatestDialog() is AlertDialog }
        // The multipart parts as the server received them.
        val stored = server.store.sellRequests.last()
        assertEquals("21", stored.caliber)
        assertEquals(10.0, stored.weight, 0.0)
        assertEquals(photo.name, stored.fileName)
        assertEquals("image/*", stored.contentType)
        // Equal bytes show the picked file was uploaded unaltered.
        assertArrayEquals(photo.readBytes(), stored.bytes)
        assertEquals("Your request #${stored.id} has been received, we will contact you soon", message(ShadowDialog.getLatestDialog()))
    }

    @Test
    fun goldPriceCatchesMissingWeightAndPhotoWithoutCallingServer() {
        val (main, view) = open(R.id.goldPriceFragment)
        val before = server.store.sellRequests.size
        for (button in listOf(R.id.btnCalculate, R.id.btnRequest)) {
            tap(view, button)
            assertEquals(app.getString(R.string.please_enter_weight), message(ShadowDialog.getLatestDialog()))
        }
        type(view, R.id.etCaliber, "5")
        tap(view, R.id.btnRequest)
        assertEquals(app.getString(R.string.selectImage), message(ShadowDialog.getLatestDialog()))
        // Without storage permission the user is asked for it and the picker does not open.
        val last = ShadowDialog.getLatestDialog()
        tap(view, R.id.tvUploadImage)
        // The shadow records the permission request, which is asserted to carry request code 999.
        assertEquals(999, shadowOf(main).lastRequestedPermission.requestCode)
        // Same instance as before the tap, so no picker sheet or other dialog was created.
        assertTrue(ShadowDialog.getLatestDialog() === last)
        idle()
        assertEquals(View.GONE, view.findViewById<View>(R.id.pricesLayout).visibility)
        // The unchanged count shows none of the rejected taps above produced a sell request on the
        // server.
        assertEquals(before, server.store.sellRequests.size)
    }

    @Test
    fun zakatPerCountryAboveAndBelowNisab() {
        val (main, view) = open(R.id.zakatGoldFragment)
        // 20 g of 18K and 100 g of 21K: 102.5 g of pure gold, above the nisab of 85 g.
        type(view, R.id.etCaliber18, "20")
        // Pure gold is weight × karat ÷ 24: 20 × 18 ÷ 24 = 15 g and 100 × 21 ÷ 24 = 87.5 g.
        type(view, R.id.etCaliber21, "100")
        tap(view, R.id.btnCalculate)
        waitUntil { text(view, R.id.tvMainCountry).isNotEmpty() }
        assertEquals("48.175", text(view, R.id.tvMainCountry))
        assertEquals("KWD", text(view, R.id.tvCurrency))
        assertEquals(3, prices(view).adapter!!.itemCount)

        // 20 g of 18K and 50 g of 24K: 65 g of pure gold, below the nisab, so nothing is due.
        type(view, R.id.etCaliber21, "")
        // Clearing the 21K field leaves 15 g from 18K, and 50 g of 24K adds 50 g pure, giving the
        // 65 g.
        type(view, R.id.etCaliber24, "50")
        tap(view, R.id.btnCalculate)
        // Waiting for a change from 48.175 keeps the stale first result from passing.
        waitUntil { text(view, R.id.tvMainCountry) != "48.175" }
        assertEquals("0.000", text(view, R.id.tvMainCountry))
        idle()
        assertEquals("0.00 SAR", text(prices(view).findViewHolderForAdapterPosition(0)!!.itemView, R.id.tvGoldPrice))

        type(view, R.id.etCaliber24, ".")
        tap(view, R.id.btnCalculate)
        assertEquals("Please enter valid weights", awaitAlert())
        assertTrue(loadersGone(main))
    }
}
