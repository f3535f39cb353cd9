/*
 * Lets Glide's annotation processor generate the app-wide Glide API, with default options.
 */
package com.spark.khodri.data.utils

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class ServantGlideModule : AppGlideModule()
