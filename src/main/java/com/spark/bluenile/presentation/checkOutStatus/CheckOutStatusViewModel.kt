/*
 * View model for the check-out status screen; it adds nothing to BaseViewModel.
 */
package com.spark.bluenile.presentation.checkOutStatus

import com.spark.bluenile.core.BaseViewModel

class CheckOutStatusViewModel : BaseViewModel() {

}
