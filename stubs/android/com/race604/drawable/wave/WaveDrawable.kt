// Stand-in for race604's WaveDrawable written for this project from its callers.
package com.race604.drawable.wave

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.SystemClock
import android.view.animation.LinearInterpolator
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import kotlin.math.PI
import kotlin.math.sin

/**
 * Draws a drawable filled up to a wavy water line: a faint copy of the image shows the empty part, the full image
 * shows below the line. While indeterminate the level rises from empty to full over and over and the wave runs
 * sideways.
 */
class WaveDrawable(context: Context, @DrawableRes res: Int) : Drawable() {

    private val image: Drawable = ContextCompat.getDrawable(context, res)!!.mutate()
    private val wavePath = Path()
    private var amplitude = 0
    private var waveLength = 1
    private var speed = 0
    private var fill = 0f
    private var indeterminate = false
    private var alphaValue = 255

    /** Drives the fill level from 0 to 1 and redraws, while indeterminate and visible. */
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 3000
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            fill = it.animatedValue as Float
            invalidateSelf()
        }
    }

    fun setIndeterminate(indeterminate: Boolean) {
        this.indeterminate = indeterminate
        updateAnimation()
    }

    /** Wave height above and below the water line, in px. */
    fun setWaveAmplitude(amplitude: Int) {
        this.amplitude = amplitude
        invalidateSelf()
    }

    /** Distance between two crests, in px. */
    fun setWaveLength(length: Int) {
        waveLength = length.coerceAtLeast(1)
        invalidateSelf()
    }

    /** How fast the wave runs sideways, in px per second. */
    fun setWaveSpeed(speed: Int) {
        this.speed = speed
        invalidateSelf()
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        updateAnimation()
        return changed
    }

    private fun updateAnimation() {
        if (indeterminate && isVisible) {
            if (!animator.isStarted) animator.start()
        } else {
            animator.cancel()
        }
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        if (b.isEmpty) return
        image.alpha = alphaValue / 4
        image.draw(canvas)

        // The water line runs from below the bottom (empty) to above the top (full), so the crests clear both ends.
        val waterY = b.bottom + amplitude - fill * (b.height() + 2 * amplitude)
        val phase = (SystemClock.uptimeMillis() * speed / 1000 % waveLength).toFloat()
        wavePath.rewind()
        wavePath.moveTo(b.left.toFloat(), b.bottom.toFloat())
        var x = b.left.toFloat()
        while (x <= b.right + 2) {
            wavePath.lineTo(x, waterY + amplitude * sin(2 * PI * (x + phase) / waveLength).toFloat())
            x += 2
        }
        wavePath.lineTo(b.right.toFloat(), b.bottom.toFloat())
        wavePath.close()

        val save = canvas.save()
        canvas.clipPath(wavePath)
        image.alpha = alphaValue
        image.draw(canvas)
        canvas.restoreToCount(save)
    }

    override fun onBoundsChange(bounds: Rect) {
        image.bounds = bounds
    }

    override fun getIntrinsicWidth() = image.intrinsicWidth

    override fun getIntrinsicHeight() = image.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        alphaValue = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        image.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Drawable")
    override fun getOpacity() = PixelFormat.TRANSLUCENT
}
