/*
 * Wraps the zakat gold request for the fragment. getZakatGold passes the four purity amounts to
 * MainRepo.zakatGold, with each LiveData's setValue as a callback, so the fragment's observers
 * receive either the response or an error message.
 */
package com.spark.bluenile.presentation.zakatGold

import androidx.lifecycle.MutableLiveData
import com.spark.bluenile.core.BaseRsm
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.network.repository.MainRepo
import com.spark.bluenile.domain.remote.response.zakat.ZakatGold

class ZakatGoldViewModel : BaseViewModel() {
    /**
     * LiveData keeps only the latest value, so each response replaces the previous one, and an
     * observer that attaches later still receives it.
     */
    val zakatGoldSuccessResponse = MutableLiveData<BaseRsm<ZakatGold>>()
    val zakatGoldErrorResponse = MutableLiveData<String>()

    fun getZakatGold(
        caliber18: String,
        caliber21: String,
        caliber22: String,
        caliber24: String
    ) {
        MainRepo.zakatGold(
            caliber18,
            caliber21,
            caliber22,
            caliber24,
            zakatGoldSuccessResponse::setValue,
            zakatGoldErrorResponse::setValue
        )
    }
}
