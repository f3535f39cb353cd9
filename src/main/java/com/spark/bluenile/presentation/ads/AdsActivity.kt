/*
 * Shows an ad image fetched through AdsViewModel, then hands off to MainActivity. The skip button
 * stays disabled until a response arrives. The pages from that response are passed on as the
 * "pages" extra. Both the skip path and the error path end with finishAffinity, so this screen is
 * not kept behind MainActivity.
 */
package com.spark.bluenile.presentation.ads

import android.os.Bundle

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView

import com.spark.bluenile.R
import com.spark.bluenile.core.BaseActivity
import com.spark.bluenile.data.utils.extensions.load
import com.spark.bluenile.domain.remote.response.ads.Page
import com.spark.bluenile.presentation.main.MainActivity

import org.jetbrains.anko.startActivity

class AdsActivity : BaseActivity(R.layout.activity_ads) {
    private val viewModel: AdsViewModel by viewModels()
    private var pages = ArrayList<Page>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        showInnerLoading()
        // Keeps skip from opening MainActivity before the response has had a chance to fill pages.
        findViewById<AppCompatButton>(R.id.btnSkip).isEnabled = false
        viewModel.ads()
        viewModel.adsResponse.observe(this) {
            dismissInnerLoading()
            findViewById<AppCompatButton>(R.id.btnSkip).isEnabled = true
            // pages stays the empty list when the response has no data or no pages.
            it.data?.pages?.let { pages = it }
            it.data?.ads?.image?.let {
                findViewById<AppCompatImageView>(R.id.ivAdImage).load(
                    it
                )
            }
        }
        findViewById<AppCompatButton>(R.id.btnSkip).setOnClickListener {
            startActivity<MainActivity>("pages" to pages)
            finishAffinity()
        }
        // On error MainActivity opens with no pages extra, and this activity is finished as skip
        // does.
        viewModel.adsErrorResponse.observe(this) {
            dismissInnerLoading()
            startActivity<MainActivity>()
            finishAffinity()
        }
    }
}
