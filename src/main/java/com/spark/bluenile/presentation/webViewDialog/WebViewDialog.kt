/*
 * Shows a web page in a full-screen dialog. Touches on the page are consumed, so it can be viewed
 * but not used, and the close icon dismisses the dialog.
 */
package com.spark.bluenile.presentation.webViewDialog

import android.content.Context
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialog
import com.spark.bluenile.R
import kotlinx.android.synthetic.main.dialog_web_view.*

class WebViewDialog(context: Context, url: String) :
    AppCompatDialog(context, R.style.StatusTheme) {

    init {
        // Dialog windows default to wrap size, so the window is stretched to fill the screen in
        // both directions.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        setContentView(R.layout.dialog_web_view)
        wvPrices.loadUrl(url)
        wvPrices.settings?.javaScriptEnabled = true
        // Consume all touches so the page is display-only
        wvPrices.setOnTouchListener { _, _ -> true }
        ivClose.setOnClickListener {
            dismiss()
        }
    }


}
