/*
 * Shows the check-out status screen: BaseFragment receives the fragment_check_out_status layout
 * and the CheckOutStatusViewModel class, and onViewCreated only calls the base implementation.
 */
package com.spark.bluenile.presentation.checkOutStatus

import android.os.Bundle
import android.view.View

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment

class CheckOutStatusFragment :
    BaseFragment<CheckOutStatusViewModel>(
        R.layout.fragment_check_out_status,
        CheckOutStatusViewModel::class.java
    ) {


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

    }


}
