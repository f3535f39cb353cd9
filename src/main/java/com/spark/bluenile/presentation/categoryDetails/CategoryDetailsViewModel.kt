/*
 * Holds the category screen's results as LiveData for the fragment to observe. categoryDetails and
 * favoriteSwitch each start a repository call and write the result into their own success
 * LiveData, while both write failures into the same error LiveData.
 */
package com.spark.bluenile.presentation.categoryDetails

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.data.network.repository.ProductRepo
import com.spark.bluenile.domain.remote.response.favorite.Favorite
import com.spark.bluenile.domain.remote.response.home.Home

class CategoryDetailsViewModel : BaseViewModel() {
    val categoryScreenSuccessResponse = MutableLiveData<BaseRsm<Home>>()
    val favoriteSuccessResponse = MutableLiveData<BaseRsm<Favorite>>()
    /**
     * Shared by both calls, so one observer cannot tell a category failure from a favourite
     * failure.
     */
    val categoryScreenErrorResponse = MutableLiveData<String>()

    fun categoryDetails(id: Int) {
        MainRepo.getCategory(
            id,
            onSuccess = { categoryScreenSuccessResponse.value = it },
            errorMessage = { categoryScreenErrorResponse.value = it }
        )
    }

    fun favoriteSwitch(id: Int) {
        ProductRepo.favoriteToggle(
            id,
            onSuccess = { favoriteSuccessResponse.value = it },
            errorMessage = { categoryScreenErrorResponse.value = it }
        )
    }
}
