// Stand-in for the shop's server, written for this project: the in-memory state it serves, seeded from seed.json.
package backend

import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer

/** A catalogue category. */
data class Category(var id: Int = 0, var name: String = "", var image: String = "")

/** A home slider picture that leads to a category. */
data class Slider(var image: String = "", var categoryId: Int = 0)

/**
 * A catalogue product; count is the stock, sold counts ordered pieces (most sellers),
 * offerPrice 0 means no offer, size is a size-guide link or "".
 */
data class Product(
    var id: Int = 0, var categoryId: Int = 0, var name: String = "", var desc: String = "",
    var images: MutableList<String> = mutableListOf(), var price: Double = 0.0, var offerPrice: Double = 0.0,
    var count: Int = 0, var sizeShow: String = "no", var size: String = "", var isNew: Boolean = false, var sold: Int = 0
) {
    val onOffer get() = offerPrice > 0 && offerPrice < price
    val unitPrice get() = if (onOffer) offerPrice else price
}

/** Gold price per gram for each caliber ("18", "21", "22", "24") in one country. */
data class GoldCountry(var name: String = "", var currency: String = "", var image: String = "", var prices: Map<String, Double> = mapOf())

data class City(var id: Int = 0, var name: String = "")

data class Governorate(var id: Int = 0, var name: String = "", var deliveryCost: Double = 0.0, var cities: MutableList<City> = mutableListOf())

/** A value/name pair: payment methods and delivery times. */
data class Named(var value: String = "", var name: String = "")

data class Page(var id: Int = 0, var title: String = "", var content: String = "")

/** A coupon takes percent of the subtotal and then amount off. */
data class Coupon(var code: String = "", var percent: Double = 0.0, var amount: Double = 0.0)

data class Address(
    var id: Int = 0, var title: String = "", var governorateId: Int = 0, var cityId: Int = 0,
    var block: String = "", var avenue: String = "", var street: String = "", var building: String = "",
    var floor: String = "", var flat: String = ""
)

data class User(
    var id: Int = 0, var name: String = "", var email: String = "", var password: String = "",
    var phone: String = "", var address: String = "", var civilId: String = "", var ringSizes: String = "",
    var necklaceSizes: String = "", var authorization: String? = null, var addresses: MutableList<Address> = mutableListOf()
)

data class Line(val productId: Int, val name: String, val image: String, val price: Double, val count: Int, val size: String)

data class Order(
    val id: Int, val userId: Int?, val lines: List<Line>, val date: String, val time: String, val orderType: String,
    val payType: String, val name: String, val phone: String, val email: String, val address: String,
    val subtotal: Double, val delivery: Double, val discount: Double, val total: Double, val promoCode: String,
    var status: String, val createdAt: String, val civilId: String = ""
)

data class Notification(val message: String, val date: String)

data class SellRequest(
    val id: Int, val userId: Int?, val caliber: String, val weight: Double, val fileName: String,
    val contentType: String, val bytes: ByteArray, val date: String
) {
    val size get() = bytes.size
}

/** Everything the server knows; the seeded lists come from seed.json, the rest fills up at run time. */
class Store {
    var categories = mutableListOf<Category>()
    var products = mutableListOf<Product>()
    var sliders = mutableListOf<Slider>()
    var countries = mutableListOf<GoldCountry>()
    var governorates = mutableListOf<Governorate>()
    var paymentMethods = mutableListOf<Named>()
    var times = mutableListOf<Named>()
    var pages = mutableListOf<Page>()
    var about = Page()
    var contact = JsonObject()
    var ad = ""
    var coupons = mutableListOf<Coupon>()
    var users = mutableListOf<User>()

    /** token -> user id; every login or sign-up adds one. */
    val tokens = mutableMapOf<String, Int>()
    /** user id -> product ids, in the order they were added. */
    val favourites = mutableMapOf<Int, MutableSet<Int>>()
    val orders = mutableListOf<Order>()
    /** user id -> notifications, newest last. */
    val notifications = mutableMapOf<Int, MutableList<Notification>>()
    val sellRequests = mutableListOf<SellRequest>()
    /** e-mails that asked for a password reset. */
    val passwordResets = mutableListOf<String>()
    /** The Lang header of the last API request. */
    var lang = ""

    fun product(id: Int) = products.find { it.id == id }
    fun userByToken(token: String?) = token?.let { tokens[it] }?.let { id -> users.find { it.id == id } }
    fun favouritesOf(userId: Int) = favourites.getOrPut(userId) { linkedSetOf() }
    fun notify(userId: Int, message: String, date: String) = notifications.getOrPut(userId) { mutableListOf() }.add(Notification(message, date))
    fun coupon(code: String) = coupons.find { it.code.equals(code.trim(), ignoreCase = true) }
    fun city(governorateId: Int, cityId: Int) = governorates.find { it.id == governorateId }?.cities?.find { it.id == cityId }

    companion object {
        private val wholeAsLong = JsonSerializer<Double> { d, _, _ -> JsonPrimitive(if (d % 1.0 == 0.0 && !d.isInfinite()) d.toLong() else d) }

        /** snake_case keys both ways; whole doubles are written without ".0" so String and Double fields both read them. */
        val gson: Gson = GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .registerTypeAdapter(Double::class.java, wholeAsLong)
            .registerTypeAdapter(Double::class.javaObjectType, wholeAsLong)
            .create()

        fun seeded(): Store = Store::class.java.getResourceAsStream("/seed.json")!!.reader(Charsets.UTF_8)
            .use { gson.fromJson(it, Store::class.java) }
    }
}
