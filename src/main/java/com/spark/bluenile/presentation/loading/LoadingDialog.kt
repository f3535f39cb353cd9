/*
 * Builds a modal loading dialog that shows the ic_blue_nile image filled by an animated
 * WaveDrawable, centred in a transparent wrap-content window with no title bar and no way for the
 * user to cancel it.
 */
package com.spark.bluenile.presentation.loading

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window

import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatImageView

import com.race604.drawable.wave.WaveDrawable
import com.spark.bluenile.R

class LoadingDialog(context: Activity) : AppCompatDialog(context, R.style.LoadingTheme) {

    init {
        window?.run {
            setLayout(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.CENTER)
        }

        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.layout_loading_indicator)

        // Back presses and outside taps are ignored, so whoever shows this dialog must dismiss it.
        setCancelable(false)

        val waveDrawable = WaveDrawable(this.context, R.drawable.ic_blue_nile)
        // This lookup must come after setContentView, and the !! throws if the layout has no
        // ivLoading.
        findViewById<AppCompatImageView>(R.id.ivLoading)!!.setImageDrawable(waveDrawable)
        waveDrawable.setIndeterminate(true)
        waveDrawable.setWaveAmplitude(30)
        waveDrawable.setWaveLength(70)
        waveDrawable.setWaveSpeed(65)

    }
}
