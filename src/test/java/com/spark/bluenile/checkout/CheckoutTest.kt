/*
 * Takes a seeded cart through checkout, once as a guest and once as a logged-in user, and checks
 * that the order the server stores matches what was picked on screen. The cart must be filled in
 * PowerPreference before MainActivity is launched, since openCheckout expects two rows. pick,
 * chooseDate and alertMessage then drive the bottom-sheet pickers, the date dialog and the refusal
 * alerts. The guest test places a cash order with a coupon, and the user test follows the online
 * payment page to its failure and success links. The last test walks each refusal in the order the
 * form checks them.
 */
package com.spark.bluenile.checkout

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.domain.local.CartProduct
import com.spark.bluenile.domain.local.CartRqm
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.payment.PaymentWebViewFragment
import com.spark.khodri.data.preferences.PowerPreference
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.net.URL

class CheckoutTest : AppTest() {

    /** Two stored lines (one with a size), opened in the cart and taken to checkout; returns the checkout view. */
    private fun openCheckout(main: MainActivity): View {
        navigate(main, R.id.cartFragment)
        waitUntil { main.findViewById<RecyclerView>(R.id.rvCart).adapter!!.itemCount == 2 }
        tap(currentFragment(main).requireView(), R.id.btnCheckOut)
        return currentFragment(main).requireView()
    }

    private fun fillCart() {
        // Product 9 once with no size, and product 16 twice with size 52. On screen these come to
        // a 4750.0 KWD subtotal.
        PowerPreference.cart = CartRqm(arrayListOf(CartProduct(9, 1, ""), CartProduct(16, 2, "52")))
    }

    /** Opens a picker and taps its row. */
    private fun pick(root: View, button: Int, row: Int) {
        // Each picker is a BottomSheetDialog holding a list. The row must already be laid out, or
        // findViewHolderForAdapterPosition gives null and the test fails.
        tap(root, button)
        val rv = (ShadowDialog.getLatestDialog() as BottomSheetDialog).findViewById<RecyclerView>(R.id.rvBottomSheet)!!
        rv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
        idle()
    }

    private fun chooseDate(root: View) {
        tap(root, R.id.etDate)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply { updateDate(2030, 0, 15) }
            .getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun alertMessage(): String = (ShadowDialog.getLatestDialog() as AlertDialog).run {
        // Dismisses after reading, so the next refusal reads a new alert.
        findViewById<TextView>(android.R.id.message)!!.text.toString().also { dismiss(); idle() }
    }

    private fun visible(root: View, id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE

    @Test
    fun guestPlacesCashOrder() {
        fillCart()
        val main = launch<MainActivity>()
        val f = openCheckout(main)
        assertEquals("4750.0 KWD", text(f, R.id.tvSubTotal))
        tap(f, R.id.btnRegion)
        // The region picker refuses until a governorate is picked.
        assertEquals("Please select the governorate first", alertMessage())
        pick(f, R.id.btnDelivery, 1)
        pick(f, R.id.btnGovernerate, 1)
        pick(f, R.id.btnRegion, 1)
        assertEquals("Jabriya", text(f, R.id.btnRegion))
        type(f, R.id.etBlock, "4"); type(f, R.id.etStreet, "12"); type(f, R.id.etBuilding, "7")
        chooseDate(f)
        pick(f, R.id.btnTiming, 2)
        pick(f, R.id.btnPayment, 0)
        type(f, R.id.etGuestName, "Mona Guest"); type(f, R.id.etGuestEmail, "mona@example.com")
        type(f, R.id.etGuestPhone, "55598765"); type(f, R.id.etGuestCivilId, "289051212345")
        type(f, R.id.etDiscountCode, "NOPE10")
        tap(f, R.id.btnCoupon)
        // The message appears only after the server has checked the code.
        waitUntil { visible(f, R.id.tvCopounMessage) }
        assertEquals("The coupon code is not valid", text(f, R.id.tvCopounMessage))
        // A valid coupon takes its discount off the total and keeps the bag.
        type(f, R.id.etDiscountCode, "WELCOME10")
        tap(f, R.id.btnCoupon)
        waitUntil { text(f, R.id.tvCopounMessage) != "The coupon code is not valid" }
        // 475 is a tenth of the 4750 subtotal, and the total falls to 4750 − 475 = 4275.
        assertEquals("Coupon WELCOME10 takes 475.000 KWD off", text(f, R.id.tvCopounMessage))
        assertEquals(app.getColor(R.color.salem), f.findViewById<TextView>(R.id.tvCopounMessage).currentTextColor)
        assertEquals(listOf("475.0 KWD", "4275.0 KWD"), listOf(text(f, R.id.tvDiscount), text(f, R.id.tvTotal)))
        // Applying a coupon leaves the stored cart as it was.
        assertEquals(2, PowerPreference.cart.products.size)
        assertFalse(visible(f, R.id.checkOutStatusLayout))

        tap(f, R.id.btnCheckOut)
        waitUntil { visible(f, R.id.checkOutStatusLayout) }
        val order = server.store.orders.last { it.name == "Mona Guest" }
        assertEquals("Your order #${order.id} has been placed", text(f, R.id.tvMessage))
        assertEquals("Done", text(f, R.id.btnAction))
        // Placing the order empties the stored cart.
        assertTrue(PowerPreference.cart.products.isEmpty())
        // Each line keeps its product, count and size.
        assertEquals(listOf(Triple(9, 1, ""), Triple(16, 2, "52")), order.lines.map { Triple(it.productId, it.count, it.size) })
        assertEquals("Hawalli, Jabriya, Block 4, Street 12, Building 7", order.address)
        // Row 2 of the timings and row 0 of the payments give this time and cash. A new cash order
        // starts as Pending.
        assertEquals(listOf("2030-01-15", "5:00 PM - 9:00 PM", "cash", "Pending"), listOf(order.date, order.time, order.payType, order.status))
        assertEquals("WELCOME10", order.promoCode)
        // The stored total is 2 above the 4275 shown: 4750 − 475 + 2.
        assertEquals(4277.0, order.total, 0.001)
        assertEquals("289051212345", order.civilId)
    }

    @Test
    fun userPaysOnlineOnThePaymentPage() {
        logIn()
        fillCart()
        val main = launch<MainActivity>()
        val f = openCheckout(main)
        // A logged-in user picks a saved address, instead of filling the guest fields and typing
        // an address.
        assertTrue(!visible(f, R.id.personalLayout) && !visible(f, R.id.dataArea) && visible(f, R.id.selectAddressLayout))
        pick(f, R.id.btnDelivery, 1)
        chooseDate(f)
        pick(f, R.id.btnTiming, 0)
        pick(f, R.id.btnPayment, 1)
        // Delivery needs a saved address or a typed one.
        tap(f, R.id.btnCheckOut)
        assertEquals("Please select the governorate", alertMessage())
        pick(f, R.id.btnAddress, 0)
        // The saved address adds a 2.0 KWD delivery cost, so with no coupon the total is 4750 + 2
        // = 4752.
        assertEquals("2.0 KWD", text(f, R.id.tvDeliveryCost))
        assertEquals("4752.0 KWD", text(f, R.id.tvTotal))
        tap(f, R.id.btnCheckOut)
        waitUntil { currentFragment(main) is PaymentWebViewFragment }
        // The order is stored before payment, as knet and awaiting payment, with the saved address
        // written out.
        val order = server.store.orders.last { it.userId == 1 }
        assertEquals(listOf("knet", "Awaiting payment", "Home: Salmiya, Block 10, Street 5, House 12"),
            listOf(order.payType, order.status, order.address))

        val p = currentFragment(main).requireView()
        val wv = p.findViewById<WebView>(R.id.wvPayment)
        val link = shadowOf(wv).lastLoadedUrl
        // The payment page sits beside the API base, under pages/payment followed by the order id.
        assertEquals(server.baseUrl.removeSuffix("api/") + "pages/payment/${order.id}", link)
        val client = shadowOf(wv).webViewClient
        // Robolectric's WebView loads nothing, so the page-finished callback is called by hand.
        client.onPageFinished(wv, link)
        // Fetches the page over HTTP and takes its first two links, success then failure. Fewer
        // than two links make the destructuring throw.
        val (success, failure) = Regex("href=\"([^\"]+)\"").findAll(URL(link).readText()).map { it.groupValues[1] }.toList()
        // true means the app handled the link itself instead of letting the WebView load it.
        assertTrue(client.shouldOverrideUrlLoading(wv, request(failure)))
        idle()
        assertTrue(visible(p, R.id.checkOutStatusLayout))
        assertEquals("Payment failed", text(p, R.id.tvMessage))
        // A failed payment leaves both lines in the stored cart.
        assertEquals(2, PowerPreference.cart.products.size)
        assertTrue(client.shouldOverrideUrlLoading(wv, request(success)))
        idle()
        assertEquals("Payment completed successfully", text(p, R.id.tvMessage))
        // Only the success link empties the cart.
        assertTrue(PowerPreference.cart.products.isEmpty())
    }

    @Test
    fun checkoutValidatesInOrderWithGuestCivilId() {
        fillCart()
        val main = launch<MainActivity>()
        val f = openCheckout(main)
        // refused reads a refusal alert. civilIdError reads the civil ID field's error instead,
        // since those checks report on the field.
        fun refused(): String { tap(f, R.id.btnCheckOut); return alertMessage() }
        fun civilIdError(): String { tap(f, R.id.btnCheckOut); return f.findViewById<EditText>(R.id.etGuestCivilId).error.toString() }
        // Each step fixes the reported problem and taps again, which proves the order: date, time,
        // payment, delivery, name, email, civil ID, phone, governorate, area.
        assertEquals("Please select the order date", refused()); chooseDate(f)
        assertEquals("Please select the delivery time", refused()); pick(f, R.id.btnTiming, 0)
        assertEquals("Please select the payment method", refused()); pick(f, R.id.btnPayment, 0)
        assertEquals("Please select pickup or delivery", refused()); pick(f, R.id.btnDelivery, 1)
        assertEquals("Please enter your name", refused()); type(f, R.id.etGuestName, "Rule Guest")
        assertEquals("Please enter your email", refused()); type(f, R.id.etGuestEmail, "rule@example")
        assertEquals("Invalid email address", refused()); type(f, R.id.etGuestEmail, "rule@example.com")
        assertEquals("Please enter your civil ID", civilIdError()); type(f, R.id.etGuestCivilId, "28905121234")
        assertEquals("Civil ID must be 12 digits", civilIdError()); type(f, R.id.etGuestCivilId, "289051212346")
        assertEquals("Invalid civil ID", civilIdError()); type(f, R.id.etGuestCivilId, "289051212345")
        assertEquals("Please enter your phone number", refused()); type(f, R.id.etGuestPhone, "55511111")
        assertEquals("Please select the governorate", refused()); pick(f, R.id.btnGovernerate, 0)
        assertEquals("Please select the area", refused())
        // Another governorate clears the area picked in the first.
        pick(f, R.id.btnRegion, 0); pick(f, R.id.btnGovernerate, 1)
        assertEquals("Area", text(f, R.id.btnRegion))
        assertEquals("Please select the area", refused())
        // The server's refusal stops the loader and shows its message.
        pick(f, R.id.btnRegion, 0); type(f, R.id.etDiscountCode, "NOPE10")
        tap(f, R.id.btnCheckOut)
        waitUntil { visible(f, R.id.checkOutStatusLayout) }
        assertEquals("The coupon code is not valid", text(f, R.id.tvMessage))
        assertTrue(loadersGone(main))
        // No order was stored for the refused checkout.
        assertTrue(server.store.orders.none { it.name == "Rule Guest" })
    }

    /**
     * A main-frame GET with a user gesture; shouldOverrideUrlLoading reads the link's URL from it.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }
}
