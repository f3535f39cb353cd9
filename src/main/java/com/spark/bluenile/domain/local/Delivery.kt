/*
 * Pairs a delivery option's value string with its name.
 */
package com.spark.bluenile.domain.local

data class Delivery(val value: String, val name: String)
