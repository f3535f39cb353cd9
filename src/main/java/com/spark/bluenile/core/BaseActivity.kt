package com.spark.bluenile.core

import android.content.Context
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.Toolbar
import com.bumptech.glide.Glide
import com.spark.bluenile.R
import com.spark.bluenile.data.utils.extensions.gone
import com.spark.bluenile.data.utils.extensions.hideKeyboard
import com.spark.bluenile.data.utils.extensions.visible
import com.spark.bluenile.presentation.loading.LoadingDialog
import com.spark.khodri.data.utils.LocaleHelper

/**
 * Wraps every screen's layout inside activity_base so the toolbar, loading and error views exist
 * alongside the content.
 */
abstract class BaseActivity(layout: Int) : AppCompatActivity(layout) {
    private lateinit var parent: RelativeLayout

    private val loadingDialogLazy = lazy {
        LoadingDialog(this)
    }
    private val loadingDialog: LoadingDialog by loadingDialogLazy

    override fun attachBaseContext(newBase: Context?) {
        // The locale is applied here, before any resources are read, so strings resolve in the
        // chosen language; a null context would throw.
        super.attachBaseContext(LocaleHelper.onAttach(newBase!!))
    }

    override fun setContentView(layoutResID: Int) {
        // Inflated without a parent because it becomes the root passed to super.setContentView
        // below.
        parent = layoutInflater.inflate(R.layout.activity_base, null) as RelativeLayout
        val flContainer: FrameLayout = parent.findViewById(R.id.flContainer)
        // Attaching to flContainer places the screen's own layout inside the shared frame.
        layoutInflater.inflate(layoutResID, flContainer, true)
        super.setContentView(parent)
    }


    override fun onPause() {
        // Hides the keyboard before pausing so it does not stay open over the next screen.
        hideKeyboard(currentFocus)
        super.onPause()
    }

    override fun onDestroy() {
        // Dismissed here so the dialog is not left attached to a destroyed window; isDestroyed is
        // already true here, so dismissLoading would skip it, and a dialog never shown is not made.
        if (loadingDialogLazy.isInitialized()) loadingDialog.dismiss()
        super.onDestroy()
    }

    /**
     * Shows the toolbar and sets it as the action bar
     *
     * @param showUp null keeps the default navigation icon, true shows the up button, false shows the hamburger icon
     */
    protected fun requireToolbar(showUp: Boolean?) {
        findViewById<Toolbar>(R.id.toolbar).visible()
        setSupportActionBar(findViewById(R.id.toolbar))
        // Cleared so the default activity label does not appear in the toolbar.
        supportActionBar?.title = ""

        if (showUp != null) {
            if (showUp) {
                supportActionBar?.setDisplayHomeAsUpEnabled(true)
                findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_back)
            } else {
                findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.drawable.ic_hamburger)
            }
        }
    }

    /**
     * Show Loading Dialog
     */
    fun showLoading() {
        loadingDialog.show()
    }

    /**
     * Dismiss Loading Dialog unless the activity is destroyed
     */
    fun dismissLoading() {
        // Calling dismiss after destruction is skipped, since the dialog's window may already be
        // gone.
        if (isDestroyed)
            return
        loadingDialog.dismiss()
    }

    /**
     * Required include_loading to be able to use showInnerLoading
     */
    protected fun showInnerLoading() {
        findViewById<RelativeLayout>(R.id.rlLoading).visible()
    }

    /**
     * Required include_loading to be able to use dismissInnerLoading
     */
    protected fun dismissInnerLoading() {
        findViewById<RelativeLayout>(R.id.rlLoading).gone()
    }

    /**
     * Required include_error View to be able to use showError
     *
     * @param drawable id's Drawable to show on icon on Error
     * @param message to show on Error
     * @param showRetry to show button retry or not
     * @param action to change retry action text if required another text
     */
    protected fun showError(
        @DrawableRes drawable: Int = R.drawable.ic_connection,
        message: String,
        showRetry: Boolean = true,
        action: String = getString(R.string.base_retry),
        onRetry: () -> Unit
    ) {
        findViewById<LinearLayoutCompat>(R.id.llError).visible()
        findViewById<AppCompatTextView>(R.id.tvError).text = message
        // Glide loads the drawable so the icon follows the view's lifecycle.
        Glide.with(this)
            .load(drawable)
            .into(findViewById<AppCompatImageView>(R.id.ivError))
        findViewById<AppCompatButton>(R.id.btnRetry).text = action
        if (showRetry) {
            findViewById<AppCompatButton>(R.id.btnRetry).visible()
            // Tapping retry hides the error container before running onRetry, so onRetry may show
            // a new error.
            findViewById<AppCompatButton>(R.id.btnRetry).setOnClickListener {
                findViewById<LinearLayoutCompat>(R.id.llError).gone()
                onRetry()
            }
        } else {
            findViewById<AppCompatButton>(R.id.btnRetry).gone()
        }
    }
}
