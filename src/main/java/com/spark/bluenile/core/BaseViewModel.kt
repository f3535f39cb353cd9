package com.spark.bluenile.core

import androidx.lifecycle.ViewModel

/**
 * Base configuration view model
 */
open class BaseViewModel : ViewModel()
