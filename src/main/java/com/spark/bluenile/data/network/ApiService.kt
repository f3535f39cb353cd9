/*
 * Declares the app's REST endpoints for Retrofit, which generates the implementation; each path is
 * resolved against the base URL the Retrofit instance is built with. Every call is a suspend
 * function that returns Response<BaseRsm<T>>. Callers therefore get a Response even for non-2xx
 * HTTP statuses and must check it themselves, while I/O failures throw. Requests take three forms:
 * form fields for account and gold calculations, bodies serialized by the configured converter for
 * cart, order and search objects, and one multipart upload.
 */
package com.spark.bluenile.data.network

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.domain.local.CartRqm
import com.spark.bluenile.domain.local.Search
import com.spark.bluenile.domain.remote.request.NewOrder
import com.spark.bluenile.domain.remote.response.CheckOut
import com.spark.bluenile.domain.remote.response.about.AboutRsm
import com.spark.bluenile.domain.remote.response.ads.AdsRsm
import com.spark.bluenile.domain.remote.response.cart.Cart
import com.spark.bluenile.domain.remote.response.contact.Contacts
import com.spark.bluenile.domain.remote.response.favorite.Favorite
import com.spark.bluenile.domain.remote.response.home.Home
import com.spark.bluenile.domain.remote.response.notification.NotificationRsm
import com.spark.bluenile.domain.remote.response.orderDetails.OrderDetails
import com.spark.bluenile.domain.remote.response.orders.Orders
import com.spark.bluenile.domain.remote.response.productDetails.ProductDetails
import com.spark.bluenile.domain.remote.response.user.UserRsm
import com.spark.bluenile.domain.remote.response.zakat.Country
import com.spark.bluenile.domain.remote.response.zakat.ZakatGold

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    @POST("login")
    @FormUrlEncoded
    suspend fun login(
        @Field("email") email: String,
        @Field("password") password: String,
    ): Response<BaseRsm<UserRsm>>

    @POST("register")
    @FormUrlEncoded
    suspend fun signUp(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("civil_id") civilId: String,
        @Field("phone") phone: String,
        @Field("address") address: String,
        @Field("password") password: String,
        @Field("password_confirmation") passwordConfirmation: String,
    ): Response<BaseRsm<UserRsm>>

    @POST("forget_password")
    @FormUrlEncoded
    suspend fun forgetPassword(
        @Field("email") email: String,
    ): Response<BaseRsm<UserRsm>>

    @GET("profile")
    suspend fun getProfile(): Response<BaseRsm<UserRsm>>

    /**
     * Reads use GET and updates use POST on the same path. Every parameter is a non-null String,
     * so each update sends all eight fields.
     */
    @POST("profile")
    @FormUrlEncoded
    suspend fun profileUpdate(
        @Field("name") name: String,
        @Field("email") email: String,
        @Field("civil_id") civilId: String,
        @Field("phone") phone: String,
        @Field("address") address: String,
        @Field("password") password: String,
        @Field("ring_sizes") ring_sizes: String,
        @Field("necklace_sizes") necklace_sizes: String,
    ): Response<BaseRsm<UserRsm>>

    @GET("home_screen")
    suspend fun getHomeScreen(): Response<BaseRsm<Home>>

    /**
     * The argument replaces {categoryId}, so 7 gives category/7. Category, search and see-more
     * results all share the Home response type.
     */
    @GET("category/{categoryId}")
    suspend fun getCategory(@Path("categoryId") categoryId: Int): Response<BaseRsm<Home>>

    @GET("product/{productId}")
    suspend fun getProductDetails(@Path("productId") productId: Int): Response<BaseRsm<ProductDetails>>

    /**
     * A POST with no body; the product id in the path is the only input.
     */
    @POST("favourite_action/{productId}")
    suspend fun favoriteToggle(@Path("productId") productId: Int): Response<BaseRsm<Favorite>>

    @GET("favourites")
    suspend fun favourites(): Response<BaseRsm<Favorite>>

    @POST("cart")
    suspend fun checkCart(@Body cart: CartRqm): Response<BaseRsm<Cart>>

    /**
     * Takes the same NewOrder body and returns the same CheckOut type as checkOut, so one order
     * object can be sent to both.
     */
    @POST("check_copoun")
    suspend fun checkCopoun(@Body order: NewOrder): Response<BaseRsm<CheckOut>>

    @POST("checkout")
    suspend fun checkOut(@Body order: NewOrder): Response<BaseRsm<CheckOut>>

    @GET("orders")
    suspend fun orders(): Response<BaseRsm<Orders>>

    @GET("order/{id}")
    suspend fun orderDetails(@Path("id") id: Int): Response<BaseRsm<OrderDetails>>

    @POST("search")
    suspend fun search(
        @Body search: Search
    ): Response<BaseRsm<Home>>

    @GET("ads")
    suspend fun ads(): Response<BaseRsm<AdsRsm>>

    @GET("see_more")
    suspend fun getSeeMore(
        @Query("type") type: String,
    ): Response<BaseRsm<Home>>

    @GET("about")
    suspend fun about(): Response<BaseRsm<AboutRsm>>

    @GET("contact")
    suspend fun contacts(): Response<BaseRsm<Contacts>>

    @GET("notifications")
    suspend fun notifications(): Response<BaseRsm<NotificationRsm>>

    /**
     * Caliber and weight are sent as strings, so any number formatting is left to the caller.
     */
    @POST("used_gold_prices")
    @FormUrlEncoded
    suspend fun usedGoldPrices(
        @Field("caliber") caliber: String,
        @Field("weight") weight: String,
    ): Response<BaseRsm<ZakatGold>>

    @Multipart
    @POST("used_gold_request")
    suspend fun usedGoldRequest(
        @Part("caliber") caliber: RequestBody,
        @Part("weight") weight: RequestBody,
        @Part file: MultipartBody.Part
    ): Response<BaseRsm<Country>>

    /**
     * Sends one form field per caliber, and all four go on every call.
     */
    @POST("zakat_gold")
    @FormUrlEncoded
    suspend fun zakatGold(
        @Field("caliber_18") caliber18: String,
        @Field("caliber_21") caliber21: String,
        @Field("caliber_22") caliber22: String,
        @Field("caliber_24") caliber24: String,
    ): Response<BaseRsm<ZakatGold>>
}
