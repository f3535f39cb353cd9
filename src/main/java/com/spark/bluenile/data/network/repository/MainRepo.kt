/*
 * Exposes each ApiService endpoint used by the app as a callback-style function. Every method runs
 * through Network.request and differs only in the service call and the BaseRsm payload type. All
 * methods share one service instance. Since that is the object's only state, the methods may be
 * called in any order and need no setup.
 */
package com.spark.bluenile.data.network.repository

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.data.network.ApiService
import com.spark.bluenile.data.network.Network
import com.spark.bluenile.data.network.RestClient
import com.spark.bluenile.domain.remote.response.about.AboutRsm
import com.spark.bluenile.domain.remote.response.ads.AdsRsm
import com.spark.bluenile.domain.remote.response.contact.Contacts
import com.spark.bluenile.domain.remote.response.home.Home
import com.spark.bluenile.domain.remote.response.notification.NotificationRsm
import com.spark.bluenile.domain.remote.response.orderDetails.OrderDetails
import com.spark.bluenile.domain.remote.response.orders.Orders
import com.spark.bluenile.domain.remote.response.zakat.Country
import com.spark.bluenile.domain.remote.response.zakat.ZakatGold
import okhttp3.MultipartBody
import okhttp3.RequestBody

object MainRepo {

    /**
     * Read once when the object is first accessed, so every method uses this same ApiService even
     * if RestClient.apiService is reassigned later.
     */
    private val service: ApiService = RestClient.apiService

    fun getHomeScreen(
        onSuccess: (BaseRsm<Home>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        // Network.request gets three lambdas: one that performs the call, one that hands the
        // resulting BaseRsm to onSuccess, and one that passes only the failure's message string to
        // errorMessage, so callers never see the error object itself.
        Network.request(
            { this.service.getHomeScreen() },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    fun about(
        onSuccess: (BaseRsm<AboutRsm>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.about() },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    fun getAds(
        onSuccess: (BaseRsm<AdsRsm>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.ads() },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    /**
     * The type string is forwarded unchanged as the endpoint argument, and the result reuses the
     * Home model of getHomeScreen.
     */
    fun getSeeMore(
        type: String,
        onSuccess: (BaseRsm<Home>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.getSeeMore(type) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    /**
     * This also yields BaseRsm<Home>, so category pages can be handled by the same Home-consuming
     * code as the home screen.
     */
    fun getCategory(
        id: Int,
        onSuccess: (BaseRsm<Home>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.getCategory(id) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    fun orders(
        onSuccess: (BaseRsm<Orders>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.orders() },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    /**
     * The id is passed straight to the service with no range check, so any validation must happen
     * in the caller or on the server.
     */
    fun orderDetails(
        id: Int,
        onSuccess: (BaseRsm<OrderDetails>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.orderDetails(id) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    fun notifications(
        onSuccess: (BaseRsm<NotificationRsm>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.notifications() },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    fun contacts(
        onSuccess: (BaseRsm<Contacts>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.contacts() },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    /**
     * The four caliber values are passed positionally in the order 18, 21, 22, 24, so swapping
     * arguments here would silently send a price under the wrong caliber.
     */
    fun zakatGold(
        caliber18: String,
        caliber21: String,
        caliber22: String,
        caliber24: String,
        onSuccess: (BaseRsm<ZakatGold>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.zakatGold(caliber18, caliber21, caliber22, caliber24) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

    /**
     * This shares the ZakatGold response type with zakatGold, so one parsing path handles both
     * price endpoints.
     */
    fun usedGoldPrices(
        caliber: String,
        weight: String,
        onSuccess: (BaseRsm<ZakatGold>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.usedGoldPrices(caliber, weight) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }


    /**
     * The caller must build the RequestBody and MultipartBody.Part pieces. The success payload is
     * typed as Country, unlike the two gold price calls above.
     */
    fun usedGoldRequest(
        caliber: RequestBody,
        weight: RequestBody,
        image: MultipartBody.Part,
        onSuccess: (BaseRsm<Country>) -> Unit,
        errorMessage: (String) -> Unit
    ) {
        Network.request(
            { this.service.usedGoldRequest(caliber, weight, image) },
            { onSuccess(it) },
            { errorMessage(it.message) })
    }

}
