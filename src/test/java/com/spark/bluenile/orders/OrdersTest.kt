/*
 * Covers a signed-in user's orders and notifications, and the push messages that lead into them,
 * against the test server. placeOrder posts to the checkout endpoint over a plain
 * HttpURLConnection with the session token, so orders exist on the server before the app asks for
 * them; openList then opens a drawer screen and returns its list. push hands a message to
 * AppMessagingService and returns the tap intent of the notification it posts, which tests launch
 * MainActivity with to see where a tap lands.
 */
package com.spark.bluenile.orders

import android.app.NotificationManager
import android.content.Intent
import android.view.View
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonParser
import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.data.fcm.AppMessagingService
import com.spark.bluenile.presentation.home.HomeFragment
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.bluenile.presentation.orderDetails.OrderDetailsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL

class OrdersTest : AppTest() {

    /** Places an order for the given token as another client of the server would; returns its id. */
    private fun placeOrder(token: String, body: String): Int {
        // A raw POST made outside the app, with the token in Auth.
        val c = URL(server.baseUrl + "checkout").openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.setRequestProperty("Content-Type", "application/json")
        c.setRequestProperty("Auth", token)
        // The fixed date, time slot and pay type come first, and body follows after a comma in the
        // same object, so body must start with a field and carry no outer braces.
        c.outputStream.use { it.write(("""{"date":"2030-02-01","time":"10-13","pay_type":"cash",$body}""").toByteArray()) }
        // The id is read from data.order_id; an answer without those fields makes the chain throw.
        return JsonParser.parseString(c.inputStream.reader().readText()).asJsonObject["data"].asJsonObject["order_id"].asInt
    }

    private fun openList(main: MainActivity, item: Int): RecyclerView {
        openFromDrawer(main, item)
        // Both list screens are expected to hold their list under rvMyOrders.
        return screen(main).findViewById(R.id.rvMyOrders)
    }

    @Test
    fun myOrdersListAndDetails() {
        val token = logIn().authorization!!
        val first = placeOrder(token, """"order_type":"delivery","address_id":1,"promo_code":"WELCOME10",
            "products":[{"product_id":4,"count":1},{"product_id":16,"count":1,"size":"54"}]""")
        val second = placeOrder(token, """"order_type":"pickup","pay_type":"visa","products":[{"product_id":7,"count":2}]""")
        val main = launch<MainActivity>()
        val rv = openList(main, R.id.myOrdersFragment)
        // Waits until the list holds every order the store has for user 1, including any placed by
        // earlier tests.
        waitUntil { rv.adapter!!.itemCount == server.store.orders.count { it.userId == 1 } }
        // Newest first: second is row 0 and first is row 1.
        assertEquals("Invoice No.: $second", text(row(rv, 0), R.id.tvBillNum))
        assertEquals("Invoice No.: $first", text(row(rv, 1), R.id.tvBillNum))
        assertEquals("Total: 4400.000 KWD", text(row(rv, 0), R.id.tvTotalPrice))

        row(rv, 1).performClick()
        idle()
        val d = currentFragment(main).requireView()
        // On the details screen tvTotalPrice carries the invoice number, so this confirms that
        // first's details have loaded.
        waitUntil { text(d, R.id.tvTotalPrice) == "Invoice No.: $first" }
        assertEquals(2, d.findViewById<RecyclerView>(R.id.rvOrderProducts).adapter!!.itemCount)
        assertEquals("Address: Home: Salmiya, Block 10, Street 5, House 12", text(d, R.id.tvAddress))
        // The slot "10-13" sent by placeOrder is shown as hours, and cash as its long name.
        assertEquals("Time: 10:00 AM - 1:00 PM", text(d, R.id.tvTiming))
        assertEquals("Payment: Cash on delivery", text(d, R.id.tvPayment))
        assertEquals("Total: 3350.000 KWD", text(d, R.id.tvTotalAmount))
        // 335.000 is one tenth of the 3350.000 total, shown for promo WELCOME10.
        assertEquals("335.000 KWD", text(d, R.id.tvCopoun))
        assertEquals("3017.000 KWD", text(d, R.id.tvTotal))
    }

    @Test
    fun emptyOrdersShowEmptyState() {
        // The user is added only when no one has this email, so a store that already holds it gets
        // no copy.
        if (server.store.users.none { it.email == "no.orders@example.com" })
            server.store.users.add(backend.User(id = 77, name = "Nour", email = "no.orders@example.com"))
        logIn("no.orders@example.com")
        val main = launch<MainActivity>()
        val rv = openList(main, R.id.myOrdersFragment)
        val root = currentFragment(main).requireView()
        waitUntil { root.findViewById<View>(R.id.llError).visibility == View.VISIBLE }
        assertEquals("No orders yet", text(root, R.id.tvError))
        assertEquals(0, rv.adapter!!.itemCount)
    }

    @Test
    fun notificationsListOrdersPlaced() {
        val token = logIn().authorization!!
        val a = placeOrder(token, """"order_type":"pickup","products":[{"product_id":9,"count":1}]""")
        val b = placeOrder(token, """"order_type":"pickup","products":[{"product_id":6,"count":1}]""")
        val main = launch<MainActivity>()
        val rv = openList(main, R.id.myNotificationFragment)
        waitUntil { rv.adapter!!.itemCount >= 2 }
        // The expected count is the user's notifications capped at 20, with the two just placed on
        // top, newest first.
        assertEquals(minOf(20, server.store.notifications[1]!!.size), rv.adapter!!.itemCount)
        assertEquals("Your order #$b has been received", text(row(rv, 0), R.id.tvNotificationName))
        assertEquals("Your order #$a has been received", text(row(rv, 1), R.id.tvNotificationName))
    }

    @Test
    fun anExpiredSessionIsToldOnOrdersNotificationsAndOrderDetails() {
        expiredSession()
        val main = launch<MainActivity>()
        for (item in listOf(R.id.myOrdersFragment, R.id.myNotificationFragment)) {
            openList(main, item)
            // Each screen meets the expired session with the same alert and hides its loaders.
            assertEquals("Please log in first", awaitAlert())
            assertTrue(loadersGone(main))
        }
        navigate(main, R.id.orderDetailsFragment, bundleOf("orderId" to 1001))
        assertEquals("Please log in first", awaitAlert())
        assertTrue(loadersGone(main))
    }

    /** Hands the message to the service as the messaging host would; returns the posted notification's tap intent. */
    private fun push(data: Map<String, String>): Intent {
        val service = Robolectric.buildService(AppMessagingService::class.java).create().get()
        service.onMessageReceived(RemoteMessage.Builder("sender@fcm.googleapis.com").setData(data).build())
        // getNotification(0) reads the notification posted under id 0; if none was posted under
        // that id, the read below throws.
        val n = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(0)
        assertEquals(data["message"], n.extras.getString("android.text"))
        // The last intent saved on the shadow of the content PendingIntent is what a tap sends.
        return shadowOf(n.contentIntent).savedIntents.last()
    }

    @Test
    fun orderPushOpensOrderDetails() {
        val token = logIn().authorization!!
        val id = placeOrder(token, """"order_type":"pickup","products":[{"product_id":4,"count":1}]""")
        val tap = push(mapOf("action" to "order", "id" to "$id", "message" to "Order #$id is on its way"))
        // An order push aims at MainActivity, which opens order details for the id it carries.
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        val main = launch<MainActivity>(tap)
        assertTrue(currentFragment(main) is OrderDetailsFragment)
        val d = currentFragment(main).requireView()
        waitUntil { text(d, R.id.tvTotalPrice) == "Invoice No.: $id" }
    }

    @Test
    fun pushWithoutActionOpensHome() {
        // Without an action the tap lands on home.
        val tap = push(mapOf("message" to "New offers this week"))
        val main = launch<MainActivity>(tap)
        assertTrue(currentFragment(main) is HomeFragment)
    }
}
