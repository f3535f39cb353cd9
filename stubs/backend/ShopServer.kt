// Stand-in for the shop's server, written for this project: answers every ApiService call under /api/ from Store.
package backend

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.awt.BasicStroke
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.UUID
import javax.imageio.ImageIO

/** Answers {"status":0,"message":...} with the given HTTP code. */
class ApiError(val code: Int, message: String) : Exception(message)

fun fail(message: String, code: Int = 200): Nothing = throw ApiError(code, message)

fun need(ok: Boolean, message: String) {
    if (!ok) fail(message)
}

/** A successful answer: the envelope's message and data. */
class Ok(val message: String, val data: Any?)

/** One multipart part; fileName is null for plain fields. */
class Part(val name: String, val fileName: String?, val contentType: String, val bytes: ByteArray) {
    val text get() = String(bytes, Charsets.UTF_8)
}

fun JsonObject.str(key: String): String = get(key)?.takeIf { !it.isJsonNull }?.asString ?: ""
fun JsonObject.int(key: String): Int = str(key).toDoubleOrNull()?.toInt() ?: 0

/** One request: its path, the caller (from the Auth header) and its fields, whichever way they were sent. */
class Call(val ex: HttpExchange, store: Store) {
    val root = "http://${ex.requestHeaders.getFirst("Host") ?: "127.0.0.1:${ex.localAddress.port}"}/"
    val segs = ex.requestURI.path.trim('/').split('/')
    val token: String? = ex.requestHeaders.getFirst("Auth")?.takeIf { it.isNotBlank() }
    val user = store.userByToken(token)
    val query = decodeForm(ex.requestURI.rawQuery)
    private val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
    private val body = ex.requestBody.readBytes()
    private val form = if (type.startsWith("application/x-www-form-urlencoded")) decodeForm(String(body, Charsets.UTF_8)) else emptyMap()
    val parts = if (type.startsWith("multipart/form-data")) decodeMultipart(body, type) else emptyMap()
    val json: JsonObject = if (type.contains("json") && body.isNotEmpty()) JsonParser.parseString(String(body, Charsets.UTF_8)).asJsonObject else JsonObject()

    fun field(name: String) = form[name] ?: parts[name]?.text ?: ""
    fun needUser() = user ?: fail("Please log in first", 401)
    fun img(name: String?) = if (name == null || name.startsWith("http")) name ?: "" else "${root}images/$name"

    private fun decodeForm(s: String?) = s.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('=', ""), Charsets.UTF_8)
    }

    /** Splits multipart/form-data on its boundary; ISO-8859-1 keeps every byte as one char. */
    private fun decodeMultipart(body: ByteArray, type: String): Map<String, Part> {
        val boundary = "--" + type.substringAfter("boundary=").substringBefore(';').trim('"')
        val chunks = String(body, Charsets.ISO_8859_1).split(boundary).drop(1).filter { !it.startsWith("--") }
        return chunks.mapNotNull { chunk ->
            val head = chunk.substringBefore("\r\n\r\n").lines()
            val disposition = head.find { it.startsWith("Content-Disposition", true) } ?: return@mapNotNull null
            val name = Regex("""[; ]name="([^"]*)"""").find(disposition)?.groupValues?.get(1) ?: return@mapNotNull null
            val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
            val contentType = head.find { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim() ?: "text/plain"
            val content = chunk.substringAfter("\r\n\r\n").removeSuffix("\r\n").toByteArray(Charsets.ISO_8859_1)
            Part(name, fileName, contentType, content)
        }.associateBy { it.name }
    }
}

/** The shop server on 127.0.0.1 (port 0 picks a free one); every answer is computed from the request and [store]. */
class ShopServer(port: Int = 0) {
    val store: Store = Store.seeded()
    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    val baseUrl = "http://127.0.0.1:${http.address.port}/api/"
    private val s get() = store

    init {
        http.createContext("/") { handle(it) }
    }

    fun start(): ShopServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(ex: HttpExchange) {
        val (code, type, bytes) = try {
            synchronized(store) {
                val c = Call(ex, store)
                when (c.segs[0]) {
                    "api" -> api(c).let { Triple(200, JSON, envelope(1, it.message, it.data)) }
                    "images" -> Triple(200, "image/png", png)
                    "pages" -> Triple(200, "text/html; charset=utf-8", page(c).toByteArray())
                    else -> fail("Not found", 404)
                }
            }
        } catch (e: ApiError) {
            Triple(e.code, JSON, envelope(0, e.message ?: "", null))
        } catch (e: RuntimeException) {
            val bad = e is com.google.gson.JsonParseException || e is IllegalStateException
            Triple(if (bad) 400 else 500, JSON, envelope(0, if (bad) "Bad request: ${e.message}" else "Server error: $e", null))
        }
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun envelope(status: Int, message: String, data: Any?) =
        Store.gson.toJson(mapOf("status" to status, "message" to message, "data" to data)).toByteArray()

    private fun api(c: Call): Ok {
        s.lang = c.ex.requestHeaders.getFirst("Lang") ?: ""
        val id = c.segs.getOrNull(2)?.toIntOrNull() ?: 0
        return when ("${c.ex.requestMethod} ${c.segs.getOrElse(1) { "" }}") {
            "POST login" -> login(c)
            "POST register" -> register(c)
            "POST forget_password" -> forgetPassword(c)
            "GET profile" -> Ok("Your profile", userData(c.needUser(), c.token))
            "POST profile" -> updateProfile(c)
            "GET home_screen" -> Ok("Home", home(c, null))
            "GET category" -> s.categories.find { it.id == id }?.let { cat ->
                val sliders = s.sliders.filter { it.categoryId == id }.ifEmpty { s.sliders }
                Ok(cat.name, home(c, s.products.filter { it.categoryId == id }, sliders))
            } ?: fail("Category not found", 404)
            "GET product" -> product(c, id)
            "POST favourite_action" -> toggleFavourite(c, id)
            "GET favourites" -> Ok("Your favourites", favourites(c, c.needUser()))
            "POST cart" -> cart(c)
            "POST check_copoun" -> checkCoupon(c)
            "POST checkout" -> checkout(c)
            "GET orders" -> c.needUser().let { u ->
                Ok("Your orders", mapOf("orders" to s.orders.filter { it.userId == u.id }.reversed().map {
                    mapOf("id" to it.id, "date" to it.date, "pay_type" to payName(it.payType), "time" to it.time, "status" to it.status,
                        "total" to kwd(it.total))
                }))
            }
            "GET order" -> order(c, id)
            "POST search" -> search(c)
            "GET ads" -> Ok("Ads", mapOf("ads" to mapOf("image" to c.img(s.ad)), "pages" to s.pages))
            "GET see_more" -> seeMore(c)
            "GET about" -> Ok(s.about.title, mapOf("about" to s.about))
            "GET contact" -> Ok("Contact us", s.contact)
            "GET notifications" -> notifications(c)
            "POST used_gold_prices" -> {
                val weight = weightOf(c.field("weight"))
                val k = caliberOf(c.field("caliber"))
                Ok("Price of ${plain(weight)} g of ${k}K gold", mapOf("countries" to s.countries.map { country(c, it, weight * (it.prices[k] ?: 0.0)) }))
            }
            "POST used_gold_request" -> sellRequest(c)
            "POST zakat_gold" -> zakat(c)
            else -> fail("Not found: ${c.ex.requestMethod} ${c.ex.requestURI.path}", 404)
        }
    }

    // ---- users

    private fun userData(u: User, token: String?) = mapOf("user" to mapOf(
        "id" to u.id, "name" to u.name, "email" to u.email, "phone" to u.phone, "address" to u.address, "civil_id" to u.civilId,
        "ring_sizes" to u.ringSizes, "necklace_sizes" to u.necklaceSizes, "authorization" to token
    ))

    private fun newToken(u: User) = UUID.randomUUID().toString().replace("-", "").also { s.tokens[it] = u.id; u.authorization = it }

    private fun login(c: Call): Ok {
        val email = c.field("email").trim()
        val password = c.field("password")
        need(email.isNotEmpty() && password.isNotEmpty(), "Please enter your email and password")
        val u = s.users.find { it.email.equals(email, true) && it.password == password } ?: fail("Wrong email or password")
        return Ok("Welcome back, ${u.name}", userData(u, newToken(u)))
    }

    /** Checks and copies the fields that register and profile share; civil ID is optional but must be 12 digits. */
    private fun fillUser(c: Call, u: User) {
        val email = c.field("email").trim()
        need(c.field("name").isNotBlank(), "Please enter your name")
        need(EMAIL.matches(email), "Please enter a valid email")
        need(s.users.none { it !== u && it.email.equals(email, true) }, "This email is already registered")
        need(c.field("phone").isNotBlank(), "Please enter your phone number")
        need(c.field("address").isNotBlank(), "Please enter your address")
        need(c.field("civil_id").let { it.isEmpty() || Regex("\\d{12}").matches(it) }, "The civil ID must have 12 digits")
        u.name = c.field("name").trim(); u.email = email; u.phone = c.field("phone").trim()
        u.address = c.field("address").trim(); u.civilId = c.field("civil_id")
    }

    private fun register(c: Call): Ok {
        val u = User(id = (s.users.maxOfOrNull { it.id } ?: 0) + 1)
        fillUser(c, u)
        need(c.field("password").isNotEmpty(), "Please enter a password")
        need(c.field("password") == c.field("password_confirmation"), "The password confirmation does not match")
        u.password = c.field("password")
        s.users.add(u)
        return Ok("Your account has been created", userData(u, newToken(u)))
    }

    private fun forgetPassword(c: Call): Ok {
        val email = c.field("email").trim()
        val u = s.users.find { it.email.equals(email, true) } ?: fail("No account uses this email")
        s.passwordResets.add(u.email)
        return Ok("We sent a link to reset your password to ${u.email}", emptyMap<String, Any>())
    }

    /** The app sends "" (or the "************" placeholder) when the password is left unchanged. */
    private fun updateProfile(c: Call): Ok {
        val u = c.needUser()
        fillUser(c, u)
        c.field("password").takeIf { it.isNotEmpty() && it != "************" }?.let { u.password = it }
        u.ringSizes = c.field("ring_sizes"); u.necklaceSizes = c.field("necklace_sizes")
        return Ok("Your profile has been saved", userData(u, c.token))
    }

    // ---- catalogue

    private fun product(c: Call, p: Product, count: Int? = null, size: String? = null, price: Double = p.price) = mapOf(
        "id" to p.id, "name" to p.name, "image" to c.img(p.images.firstOrNull()), "price" to price, "offer_price" to p.unitPrice,
        "offer" to if (p.onOffer) "yes" else "no", "favourite" to isFavourite(c, p.id), "currency" to CUR, "count" to count, "size" to size
    )

    private fun isFavourite(c: Call, id: Int) = if (c.user?.let { s.favouritesOf(it.id).contains(id) } == true) 1 else 0

    private fun mostSellers() = s.products.filter { it.sold > 0 }.sortedByDescending { it.sold }
    private fun offers() = s.products.filter { it.onOffer }
    private fun newCollection() = s.products.filter { it.isNew }.sortedByDescending { it.id }

    /** The 21K price per gram in the first country, shown on the list screens. */
    private fun gold() = s.countries.first().let { g ->
        mapOf("name" to "Gold 21K (${g.name})", "price" to "${money(g.prices["21"] ?: 0.0, g.currency)} ${g.currency}")
    }

    /** The Home shape every list screen reads: rows, categories, sliders, menu pages, gold price and the prices page. */
    private fun home(c: Call, products: List<Product>?, sliders: List<Slider> = s.sliders) = mapOf(
        "categories" to s.categories.map { mapOf("id" to it.id, "name" to it.name, "image" to c.img(it.image)) },
        "slider" to sliders.map { mapOf("image" to c.img(it.image), "category_id" to it.categoryId) },
        "products" to products?.map { product(c, it) },
        "most_seller" to mostSellers().take(HOME_ROW).map { product(c, it) },
        "offers" to offers().take(HOME_ROW).map { product(c, it) },
        "new_collection" to newCollection().take(HOME_ROW).map { product(c, it) },
        "pages" to s.pages, "gold" to gold(), "link" to c.root + "pages/gold_prices"
    )

    private fun seeMore(c: Call): Ok = when (val type = c.query["type"] ?: "") {
        "new_collection" -> Ok("New collection", home(c, newCollection()))
        "most_sellers" -> Ok("Most sellers", home(c, mostSellers()))
        "offers" -> Ok("Offers", home(c, offers()))
        else -> fail("Unknown list: $type")
    }

    private fun product(c: Call, id: Int): Ok {
        val p = s.product(id) ?: fail("Product not found", 404)
        return Ok(p.name, mapOf(
            "product" to mapOf(
                "id" to p.id, "name" to p.name, "desc" to p.desc, "images" to p.images.map { mapOf("image" to c.img(it)) },
                "price" to p.price, "offer_price" to p.unitPrice, "offer" to if (p.onOffer) "yes" else "no",
                "size_show" to p.sizeShow, "count" to p.count, "size" to p.size, "currency" to CUR, "favourite" to isFavourite(c, p.id)
            ),
            "gold" to gold(), "link" to c.root + "pages/gold_prices",
            "products" to s.products.filter { it.categoryId == p.categoryId && it.id != p.id }.map { product(c, it) }
        ))
    }

    private fun search(c: Call): Ok {
        val word = c.json.str("word").trim()
        val from = c.json.str("price_start").toDoubleOrNull()
        val to = c.json.str("price_end").toDoubleOrNull()
        val onlyOffers = c.json.str("offers") == "yes"
        // A word matches the start of a word in the name, description or category, e.g. "ring" finds "Rings" but not "Earrings".
        val wordStart = Regex("\\b" + Regex.escape(word), RegexOption.IGNORE_CASE)
        val found = s.products.filter { p ->
            val texts = listOf(p.name, p.desc, s.categories.find { it.id == p.categoryId }?.name ?: "")
            (word.isEmpty() || texts.any { wordStart.containsMatchIn(it) }) &&
                (from == null || p.unitPrice >= from) && (to == null || p.unitPrice <= to) && (!onlyOffers || p.onOffer)
        }
        return Ok("${found.size} products found", home(c, found))
    }

    private fun favourites(c: Call, u: User) =
        mapOf("products" to s.favouritesOf(u.id).mapNotNull { s.product(it) }.map { product(c, it) })

    /** Adds the product to the caller's favourites or removes it; answers the whole list, which the favourites screen shows. */
    private fun toggleFavourite(c: Call, id: Int): Ok {
        val u = c.needUser()
        s.product(id) ?: fail("Product not found", 404)
        val set = s.favouritesOf(u.id)
        val added = set.add(id).also { if (!it) set.remove(id) }
        return Ok(if (added) "Added to your favourites" else "Removed from your favourites", favourites(c, u))
    }

    // ---- cart and orders

    private class Want(val id: Int, val count: Int, val size: String)

    private fun wants(c: Call) = c.json.getAsJsonArray("products")?.map {
        val o = it.asJsonObject
        Want(o.int("product_id"), o.int("count").coerceAtLeast(1), o.str("size"))
    } ?: emptyList()

    /** The posted lines at today's prices (the offer price where there is one). */
    private fun lines(c: Call) = wants(c).map { w ->
        val p = s.product(w.id) ?: fail("Product ${w.id} was not found")
        Line(p.id, p.name, p.images.firstOrNull() ?: "", p.unitPrice, w.count, w.size)
    }

    private fun deliveryCost(governorateId: Int) = s.governorates.find { it.id == governorateId }?.deliveryCost ?: 0.0

    /** Each line keeps the posted order, count and size; price is what one piece costs now. */
    private fun cart(c: Call) = Ok("Your cart", mapOf(
        "products" to wants(c).mapNotNull { w -> s.product(w.id)?.let { product(c, it, w.count, w.size, it.unitPrice) } },
        "currency" to CUR, "payment_methods" to s.paymentMethods, "times" to s.times, "governates" to s.governorates,
        "addresses" to (c.user?.addresses ?: emptyList()).map {
            mapOf("id" to it.id, "title" to it.title, "delivery_cost" to deliveryCost(it.governorateId))
        }
    ))

    private fun discount(code: String, subtotal: Double): Double {
        if (code.isBlank()) return 0.0
        val coupon = s.coupon(code) ?: fail("The coupon code is not valid")
        return minOf(subtotal, subtotal * coupon.percent / 100 + coupon.amount)
    }

    private fun checkCoupon(c: Call): Ok {
        val code = c.json.str("promo_code")
        need(code.isNotBlank(), "Please enter the coupon code")
        val subtotal = lines(c).sumOf { it.price * it.count }
        val off = discount(code, subtotal)
        return Ok("Coupon ${code.trim().uppercase()} takes ${kwd(off)} off", mapOf("payment_link" to "", "discount" to off, "total" to subtotal - off))
    }

    private fun describe(a: Address): String {
        val gov = s.governorates.find { it.id == a.governorateId }
        return (listOf(gov?.name ?: "", gov?.cities?.find { it.id == a.cityId }?.name ?: "") +
            listOf("Block" to a.block, "Avenue" to a.avenue, "Street" to a.street, "Building" to a.building, "Floor" to a.floor, "Flat" to a.flat)
                .filter { it.second.isNotBlank() }.map { "${it.first} ${it.second}" }).filter { it.isNotBlank() }.joinToString(", ")
    }

    /** Saved address (address_id) or a typed one (governate_id, city_id, block...); a typed one is saved for a signed-in user. */
    private fun deliveryAddress(o: JsonObject, u: User?): Address {
        if (o.int("address_id") != 0) return u?.addresses?.find { it.id == o.int("address_id") } ?: fail("The address was not found")
        need(o.int("governate_id") != 0, "Please choose the governorate")
        need(o.int("city_id") != 0, "Please choose the city")
        s.city(o.int("governate_id"), o.int("city_id")) ?: fail("This city is not in the chosen governorate")
        val a = Address(0, "", o.int("governate_id"), o.int("city_id"), o.str("block"), o.str("avenue"), o.str("street"),
            o.str("building"), o.str("floor"), o.str("flat"))
        a.title = describe(a)
        u?.let { a.id = (it.addresses.maxOfOrNull { x -> x.id } ?: 0) + 1; it.addresses.add(a) }
        return a
    }

    private fun checkout(c: Call): Ok {
        val o = c.json
        val u = c.user
        val lines = lines(c)
        need(lines.isNotEmpty(), "Your cart is empty")
        lines.groupBy { it.productId }.forEach { (id, ls) ->
            val p = s.product(id)!!
            need(p.count > 0, "${p.name} is out of stock")
            need(ls.sumOf { it.count } <= p.count, "Only ${p.count} left of ${p.name}")
            need(!p.sizeShow.equals("yes", true) || ls.all { it.size.isNotBlank() }, "Please enter the size of ${p.name}")
        }
        need(runCatching { LocalDate.parse(o.str("date")) }.isSuccess, "Please choose the date")
        val time = s.times.find { it.value == o.str("time") } ?: fail("Please choose the delivery time")
        val pay = s.paymentMethods.find { it.value == o.str("pay_type") } ?: fail("Please choose the payment method")
        val type = o.str("order_type")
        need(type == "delivery" || type == "pickup", "Please choose delivery or pickup")
        if (u == null) {
            need(o.str("name").isNotBlank(), "Please enter your name")
            need(o.str("phone").isNotBlank(), "Please enter your phone number")
            need(EMAIL.matches(o.str("email").trim()), "Please enter a valid email")
        }
        val address = if (type == "delivery") deliveryAddress(o, u) else null
        val subtotal = lines.sumOf { it.price * it.count }
        val off = discount(o.str("promo_code"), subtotal)
        val delivery = address?.let { deliveryCost(it.governorateId) } ?: 0.0
        val id = (s.orders.maxOfOrNull { it.id } ?: 1000) + 1
        val online = pay.value != "cash"
        s.orders.add(Order(
            id, u?.id, lines, o.str("date"), time.name, type, pay.value, u?.name ?: o.str("name").trim(), u?.phone ?: o.str("phone").trim(),
            u?.email ?: o.str("email").trim(), address?.title ?: "Pickup from the shop", subtotal, delivery, off,
            subtotal - off + delivery, o.str("promo_code").trim(), if (online) "Awaiting payment" else "Pending", now(),
            u?.civilId ?: o.str("civil_id").trim()
        ))
        lines.forEach { l -> s.product(l.productId)!!.apply { count -= l.count; sold += l.count } }
        u?.let { s.notify(it.id, "Your order #$id has been received", now()) }
        return Ok("Your order #$id has been placed", mapOf("payment_link" to if (online) "${c.root}pages/payment/$id" else "", "order_id" to id))
    }

    private fun payName(value: String) = s.paymentMethods.find { it.value == value }?.name ?: value

    private fun order(c: Call, id: Int): Ok {
        val u = c.needUser()
        val o = s.orders.find { it.id == id && it.userId == u.id } ?: fail("Order not found", 404)
        return Ok("Order #${o.id}", mapOf("order" to mapOf(
            "id" to o.id, "date" to o.date, "time" to o.time, "customer_name" to o.name, "customer_phone" to o.phone,
            "address" to o.address, "pay_type" to payName(o.payType), "total_price" to kwd(o.subtotal), "delivery" to kwd(o.delivery),
            "total_amount" to kwd(o.total), "discount" to kwd(o.discount),
            "products" to o.lines.map {
                mapOf("id" to it.productId, "name" to it.name, "image" to c.img(it.image), "price" to it.price, "offer_price" to it.price,
                    "offer" to "no", "favourite" to isFavourite(c, it.productId), "currency" to CUR, "count" to it.count, "size" to it.size)
            }
        )))
    }

    private fun notifications(c: Call): Ok {
        val all = (s.notifications[c.needUser().id] ?: mutableListOf()).reversed()
        val page = c.query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        return Ok("Your notifications", mapOf("notifications" to mapOf(
            "current_page" to page, "last_page" to maxOf(1, (all.size + PAGE - 1) / PAGE), "per_page" to PAGE, "total" to all.size,
            "data" to all.drop((page - 1) * PAGE).take(PAGE)
        )))
    }

    // ---- gold

    private fun weightOf(text: String) = text.trim().toDoubleOrNull()?.takeIf { it > 0 } ?: fail("Please enter a valid weight")

    private fun caliberOf(text: String) = text.trim().takeIf { it in CALIBERS } ?: fail("Please choose a caliber: 18, 21, 22 or 24")

    private fun country(c: Call, g: GoldCountry, value: Double) =
        mapOf("name" to g.name, "price" to money(value, g.currency), "currency" to g.currency, "image" to c.img(g.image))

    private fun sellRequest(c: Call): Ok {
        val k = caliberOf(c.field("caliber"))
        val weight = weightOf(c.field("weight"))
        val image = c.parts["image"]?.takeIf { it.bytes.isNotEmpty() } ?: fail("Please attach a photo of the gold")
        s.sellRequests.add(SellRequest(s.sellRequests.size + 1, c.user?.id, k, weight, image.fileName ?: "", image.contentType, image.bytes, now()))
        val g = s.countries.first()
        return Ok("Your request #${s.sellRequests.size} has been received, we will contact you soon", country(c, g, weight * (g.prices[k] ?: 0.0)))
    }

    /** Pure gold = sum of weight x k/24; at 85 g or more the zakat is 2.5% of the gold's value in each country. */
    private fun zakat(c: Call): Ok {
        val weights = CALIBERS.associateWith { k ->
            c.field("caliber_$k").trim().ifEmpty { "0" }.toDoubleOrNull()?.takeIf { it >= 0 } ?: fail("Please enter valid weights")
        }
        val pure = weights.entries.sumOf { (k, w) -> w * k.toInt() / 24 }
        val due = pure >= NISAB
        val countries = s.countries.map { g -> country(c, g, if (due) 0.025 * weights.entries.sumOf { (k, w) -> w * (g.prices[k] ?: 0.0) } else 0.0) }
        val message = if (due) "Zakat is due: 2.5% of the value of your gold (${money(pure, "")} g of pure gold)"
        else "No zakat is due: ${money(pure, "")} g of pure gold is below the nisab of ${plain(NISAB)} g"
        return Ok(message, mapOf("countries" to countries))
    }

    // ---- pages: gold prices, the payment page and its two outcomes

    private fun page(c: Call): String {
        val order = c.segs.getOrNull(2)?.toIntOrNull()?.let { id -> s.orders.find { it.id == id } }
        return when (c.segs.getOrElse(1) { "" }) {
            "gold_prices" -> html("Gold prices", "<table border=1><tr><th>Country</th>" + CALIBERS.joinToString("") { "<th>${it}K</th>" } + "</tr>" +
                s.countries.joinToString("") { g ->
                    "<tr><td>${g.name}</td>" + CALIBERS.joinToString("") { "<td>${money(g.prices[it] ?: 0.0, g.currency)} ${g.currency}</td>" } + "</tr>"
                } + "</table>")
            "payment" -> order?.let {
                html("Payment", "<p>Order #${it.id}: ${kwd(it.total)}</p><p><a href=\"${c.root}pages/payment_success/${it.id}\">Pay now</a></p>" +
                    "<p><a href=\"${c.root}pages/payment_fail/${it.id}\">Cancel payment</a></p>")
            } ?: fail("Order not found", 404)
            "payment_success" -> order?.let {
                if (it.status != "Paid") it.userId?.let { u -> s.notify(u, "Payment received for order #${it.id}", now()) }
                it.status = "Paid"
                html("Payment", "<p>Payment completed for order #${it.id}.</p>")
            } ?: fail("Order not found", 404)
            "payment_fail" -> order?.let {
                it.status = "Payment failed"
                html("Payment", "<p>Payment failed for order #${it.id}.</p>")
            } ?: fail("Order not found", 404)
            else -> fail("Not found", 404)
        }
    }

    private fun html(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h2>$title</h2>$body</body></html>"

    companion object {
        const val CUR = "KWD"
        const val JSON = "application/json; charset=utf-8"
        const val HOME_ROW = 6
        const val PAGE = 20
        const val NISAB = 85.0
        val CALIBERS = listOf("18", "21", "22", "24")
        val EMAIL = Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")

        fun now(): String = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
        fun money(x: Double, currency: String = CUR): String = String.format(Locale.US, if (currency == CUR) "%.3f" else "%.2f", x)
        fun kwd(x: Double) = "${money(x)} $CUR"
        fun plain(x: Double) = if (x % 1.0 == 0.0) x.toLong().toString() else x.toString()

        /** The one placeholder picture served for every image URL. */
        val png: ByteArray by lazy {
            System.setProperty("java.awt.headless", "true")
            val image = BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB)
            image.createGraphics().apply {
                color = Color(0xF4, 0xEE, 0xDF); fillRect(0, 0, 240, 240)
                color = Color(0xC8, 0xA0, 0x48); stroke = BasicStroke(12f); drawOval(60, 60, 120, 120)
                dispose()
            }
            ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
        }
    }
}

/** Starts the server on the given port (default 8080), prints its base URL and keeps running. */
fun main(args: Array<String>) {
    val server = ShopServer(args.getOrNull(0)?.toInt() ?: 8080).start()
    println(server.baseUrl)
}
