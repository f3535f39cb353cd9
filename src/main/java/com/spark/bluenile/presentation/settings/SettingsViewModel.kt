/*
 * Empty view model that gives the settings fragment its required type.
 */
package com.spark.bluenile.presentation.settings

import com.spark.bluenile.core.BaseViewModel

class SettingsViewModel : BaseViewModel() {}
