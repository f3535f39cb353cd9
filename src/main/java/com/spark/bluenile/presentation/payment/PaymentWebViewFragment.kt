/*
 * Loads the payment page given in the "paymentLink" argument into a WebView and watches every
 * navigation the page attempts. A URL containing "payment_success" or "payment_fail" is not
 * loaded. Instead the fragment shows a status panel in green or red, with a button that pops back
 * to the home or checkout screen. On success it also clears the stored cart and sends an Adjust
 * revenue event for productTotal. A loader shown on entry is dismissed when a page finishes
 * loading.
 */
package com.spark.bluenile.presentation.payment

import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.spark.bluenile.R
import com.spark.bluenile.core.BaseFragment
import com.spark.bluenile.core.BaseViewModel
import com.spark.bluenile.data.utils.Events
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.data.utils.onTrackEventClick
import com.spark.bluenile.presentation.main.MainActivity
import com.spark.khodri.data.preferences.PowerPreference

class PaymentWebViewFragment :
    BaseFragment<BaseViewModel>(R.layout.fragment_payment, BaseViewModel::class.java) {

    /**
     * Order amount for the revenue event. It is null only when the fragment has no arguments,
     * since Bundle.getDouble returns 0.0 for a missing key.
     */
    private var productTotal : Double? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as MainActivity).setTitleToolbar(getString(R.string.paymentText))
        showLoading()
        val paymentLink = arguments?.getString("paymentLink")
        productTotal = arguments?.getDouble("productTotal")
        paymentLink?.let {
            requireView().findViewById<WebView>(R.id.wvPayment).loadUrl(paymentLink)
            startWebView()
        }
    }

    private fun startWebView() {
        // JavaScript and DOM storage are switched on for the payment page, and caching is off so
        // that each visit fetches fresh content.
        requireView().findViewById<WebView>(R.id.wvPayment).settings.javaScriptEnabled = true
        requireView().findViewById<WebView>(R.id.wvPayment).settings.cacheMode = WebSettings.LOAD_NO_CACHE
        requireView().findViewById<WebView>(R.id.wvPayment).settings.domStorageEnabled = true
        requireView().findViewById<WebView>(R.id.wvPayment).webViewClient = object : WebViewClient() {
            // Every branch returns true, so the WebView never follows a link on its own. Ordinary
            // URLs are loaded explicitly at the end, while result URLs stop navigation here.
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val urlWebView = request?.url.toString()
                Log.e("PaymentUrl",urlWebView)

                // Success is tested first, so a URL containing both markers counts as success.
                // Matching runs over the whole URL text, so a marker inside a query value also
                // counts.
                if(urlWebView.contains("payment_success")) {

                    onTrackEventClick(Events.successPayment)
                    requireView().findViewById<LinearLayoutCompat>(R.id.checkOutStatusLayout).visible()
                    requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text = getString(R.string.successPayment)
                    requireView().findViewById<AppCompatImageView>(R.id.ivImgStatus).setImageResource(R.drawable.ic_completed_transaction)
                    requireView().findViewById<AppCompatTextView>(R.id.tvMessage).setTextColor(ContextCompat.getColor(requireActivity(),R.color.salem))
                    requireView().findViewById<AppCompatButton>(R.id.btnAction).setBackgroundResource(R.drawable.border_corner_green)
                    requireView().findViewById<AppCompatButton>(R.id.btnAction).text = getString(R.string.dismissOrder)
                    requireView().findViewById<AppCompatButton>(R.id.btnAction).setOnClickListener {
                        // Pops back to homeFragment and keeps it (inclusive is false), which
                        // removes the checkout and payment screens stacked above it.
                        navController.popBackStack(R.id.homeFragment,false)
                    }
                    // The cart is cleared only in this branch; the failure branch leaves it as it
                    // is.
                    PowerPreference.removeCart()

                    // ADJUST PURCHASE EVENT
                    val adjustEvent = AdjustEvent(Events.successPayment)
                    adjustEvent.setCallbackId(Events.successPayment)
                    // A missing total is reported as 0.0 revenue, in the KWD currency code.
                    adjustEvent.setRevenue(productTotal ?: 0.0,"KWD")
                    Adjust.trackEvent(adjustEvent)

                    return true
                }else if (urlWebView.contains("payment_fail")) {

                    onTrackEventClick(Events.failPayment)
                    requireView().findViewById<LinearLayoutCompat>(R.id.checkOutStatusLayout).visible()
                    requireView().findViewById<AppCompatTextView>(R.id.tvMessage).text = getString(R.string.failPayment)
                    requireView().findViewById<AppCompatImageView>(R.id.ivImgStatus).setImageResource(R.drawable.ic_uncompleted_transaction)
                    requireView().findViewById<AppCompatTextView>(R.id.tvMessage).setTextColor(ContextCompat.getColor(requireActivity(),R.color.red))
                    requireView().findViewById<AppCompatButton>(R.id.btnAction).setBackgroundResource(R.drawable.border_corner_red)
                    requireView().findViewById<AppCompatButton>(R.id.btnAction).text = getString(R.string.dismissOrder)
                    requireView().findViewById<AppCompatButton>(R.id.btnAction).setOnClickListener {
                        // Pops back to checkOutFragment and keeps it, leaving the checkout screen
                        // on top.
                        navController.popBackStack(R.id.checkOutFragment,false)
                    }

                    return true
                }
                view?.loadUrl(urlWebView)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // This runs for every finished page, so the loader hides after the first page and
                // later navigations show no loader.
                dismissLoading()
            }
        }
    }

    /**
     * Returns the named query parameter of the URL, or null when it is absent. For a URL ending in
     * "?orderId=7" and the key "orderId", it gives "7".
     */
    private fun getValues(urlWebView: String, key: String): String? {
        val uri = Uri.parse(urlWebView)
        return uri.getQueryParameter(key)
    }
}
