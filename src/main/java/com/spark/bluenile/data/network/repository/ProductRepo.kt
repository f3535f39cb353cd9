/*
 * Wraps the product, favourite and search API calls so that callers pass plain callbacks and never
 * touch the network layer. Each function hands one service call to Network.request, forwards its
 * result to onSuccess unchanged, and reduces any error to its message string for errorMessage.
 */
package com.spark.bluenile.data.network.repository

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.data.network.Network
import com.spark.bluenile.data.network.RestClient
import com.spark.bluenile.domain.local.Search
import com.spark.bluenile.domain.remote.response.favorite.Favorite
import com.spark.bluenile.domain.remote.response.home.Home
import com.spark.bluenile.domain.remote.response.productDetails.ProductDetails

object ProductRepo {

    /**
     * Shared by every function below and resolved once, when the object is first accessed.
     */
    private val service = RestClient.apiService

    fun singleProduct(id: Int, onSuccess: (BaseRsm<ProductDetails>) -> Unit, errorMessage: (String) -> Unit) {
        Network.request(
            request = { service.getProductDetails(id) },
            success = { onSuccess.invoke(it) },
            error = { errorMessage.invoke(it.message) })
    }

    fun favoriteToggle(id: Int, onSuccess: (BaseRsm<Favorite>) -> Unit, errorMessage: (String) -> Unit) {
        Network.request(
            request = { service.favoriteToggle(id) },
            success = { onSuccess.invoke(it) },
            error = { errorMessage.invoke(it.message) })
    }

    fun getFavourites(onSuccess: (BaseRsm<Favorite>) -> Unit, errorMessage: (String) -> Unit) {
        Network.request(
            request = { service.favourites() },
            success = { onSuccess.invoke(it) },
            error = { errorMessage.invoke(it.message) })
    }

    /**
     * The Search value is passed through as is, and results come back typed as Home rather than as
     * a search-specific response.
     */
    fun search(search: Search, onSuccess: (BaseRsm<Home>) -> Unit, errorMessage: (String) -> Unit) {
        Network.request(
            request = { service.search(search) },
            success = { onSuccess.invoke(it) },
            error = { errorMessage.invoke(it.message) })
    }
}
