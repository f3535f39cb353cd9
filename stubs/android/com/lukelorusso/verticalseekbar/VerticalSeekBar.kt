// Stand-in for lukelorusso's VerticalSeekBar written for this project from its callers.
package com.lukelorusso.verticalseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.roundToInt

/**
 * A vertical bar of progress 0..max, max at the top: the part below the thumb is filled. Dragging sets the
 * progress and tells the listener of each change.
 */
class VerticalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    private val density = resources.displayMetrics.density
    private val thumbRadius = 12 * density
    private val accent = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent)).run {
        getColor(0, Color.DKGRAY).also { recycle() }
    }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 6 * density; strokeCap = Paint.Cap.ROUND }
    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent; strokeWidth = 6 * density; strokeCap = Paint.Cap.ROUND }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent }
    /**
     * The maximum starts at 100 and changes only through setMaxValue, and the attrs go only to
     * View, so no layout attribute sets the range, progress or colors in this stub; the library
     * reads such attributes from XML.
     */
    private var maxValue = 100
    private var progress = 0
    private var listener: ((Int) -> Unit)? = null

    fun setMaxValue(maxValue: Int) {
        this.maxValue = maxValue
        progress = progress.coerceIn(0, maxValue.coerceAtLeast(0))
        invalidate()
    }

    fun setOnProgressChangeListener(listener: ((Int) -> Unit)?) {
        this.listener = listener
    }

    private val trackTop get() = paddingTop + thumbRadius
    private val trackHeight get() = height - paddingTop - paddingBottom - 2 * thumbRadius

    private fun yOf(value: Int) =
        trackTop + trackHeight * (1 - if (maxValue > 0) value.toFloat() / maxValue else 0f)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = (2 * thumbRadius).toInt() + paddingLeft + paddingRight
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec), getDefaultSize(suggestedMinimumHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val x = paddingLeft + (width - paddingLeft - paddingRight) / 2f
        canvas.drawLine(x, trackTop, x, trackTop + trackHeight, trackPaint)
        canvas.drawLine(x, yOf(progress), x, trackTop + trackHeight, fillPaint)
        canvas.drawCircle(x, yOf(progress), thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || trackHeight <= 0 || maxValue <= 0) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val value = ((trackTop + trackHeight - event.y) / trackHeight * maxValue).roundToInt().coerceIn(0, maxValue)
                if (value != progress) {
                    progress = value
                    invalidate()
                    listener?.invoke(value)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> parent?.requestDisallowInterceptTouchEvent(false)
        }
        return true
    }
}
