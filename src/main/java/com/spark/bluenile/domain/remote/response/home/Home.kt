/*
 * Gson model for the home response, mapping each JSON key through @SerializedName to categories,
 * slider items, product lists, pages, a gold entry and a link.
 */
package com.spark.bluenile.domain.remote.response.home

import com.google.gson.annotations.SerializedName
import com.spark.bluenile.domain.remote.response.ads.Page
import java.util.ArrayList

data class Home(
    @SerializedName("categories")
    var categories: ArrayList<Category>,
    @SerializedName("slider")
    var slider: ArrayList<Slider>,
    @SerializedName("products")
    var products: ArrayList<Product>?,
    @SerializedName("most_seller")
    var mostSeller: ArrayList<Product>,
    @SerializedName("offers")
    var offers: ArrayList<Product>,
    @SerializedName("new_collection")
    var newCollection: ArrayList<Product>,
    @SerializedName("pages")
    var pages: ArrayList<Page>,
    @SerializedName("gold")
    var gold: Gold,
    @SerializedName("link")
    var link: String
)
