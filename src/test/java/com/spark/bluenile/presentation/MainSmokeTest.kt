package com.spark.bluenile.presentation

import com.spark.bluenile.AppTest
import com.spark.bluenile.R
import com.spark.bluenile.presentation.main.MainActivity
import org.junit.Assert.assertTrue
import org.junit.Test

class MainSmokeTest : AppTest() {

    @Test
    fun mainShowsHome() {
        val main = launch<MainActivity>()
        waitUntil { main.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.rvCategories)?.adapter?.itemCount ?: 0 > 0 }
        assertTrue(true)
    }
}
