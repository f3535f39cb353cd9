/*
 * Turns ProductRepo's success and error callbacks into LiveData that FilterResultFragment
 * observes. The search and the favourite toggle each have their own success stream, but both write
 * failures to searchErrorResponse. Because the values are assigned with value, the callbacks must
 * arrive on the main thread.
 */
package com.spark.bluenile.presentation.filterResult

import androidx.lifecycle.MutableLiveData

import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.ProductRepo
import com.spark.bluenile.domain.local.Search
import com.spark.bluenile.domain.remote.response.favorite.Favorite
import com.spark.bluenile.domain.remote.response.home.Home

class FilterResultViewModel : BaseViewModel() {
    val searchSuccessResponse = MutableLiveData<BaseRsm<Home>>()
    val favoriteSuccessResponse = MutableLiveData<BaseRsm<Favorite>>()
    val searchErrorResponse = MutableLiveData<String>()

    fun filterResult(search: Search) = ProductRepo.search(search, {
        searchSuccessResponse.value = it
    }, {
        searchErrorResponse.value = it
    })

    /**
     * The Favorite answer is only used by the fragment to stop its loader.
     */
    fun favoriteSwitch(id: Int) = ProductRepo.favoriteToggle(id, {
        favoriteSuccessResponse.value = it
    }, {
        searchErrorResponse.value = it
    })
}
