// Stand-in for rizlee's RangeSeekBar written for this project from its callers.
package com.rizlee.rangeseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * A horizontal bar with two thumbs choosing a span of [MIN_VALUE]..[MAX_VALUE]. Dragging moves the nearer thumb;
 * the post listener hears the new values when the finger lifts.
 */
class RangeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    /** The values of the left and right thumbs. */
    data class Values(val leftValue: Int, val rightValue: Int)

    interface OnRangeSeekBarPostListener {
        fun onValuesChanged(minValue: Float, maxValue: Float)
        fun onValuesChanged(minValue: Int, maxValue: Int)
    }

    /**
     * No setter stores this listener and nothing here calls it, so it hears no changes in this
     * stub; the library tells its real-time listener the values while a thumb is being dragged.
     */
    interface OnRangeSeekBarRealTimeListener {
        fun onValuesChanging(minValue: Float, maxValue: Float)
        fun onValuesChanging(minValue: Int, maxValue: Int)
    }

    private val density = resources.displayMetrics.density
    private val thumbRadius = 10 * density
    private val accent = context.obtainStyledAttributes(intArrayOf(android.R.attr.colorAccent)).run {
        getColor(0, Color.DKGRAY).also { recycle() }
    }
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY; strokeWidth = 4 * density }
    private val spanPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent; strokeWidth = 4 * density }
    private val thumbPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = accent }
    private var leftValue = MIN_VALUE
    private var rightValue = MAX_VALUE
    private var draggingLeft = true
    private var postListener: OnRangeSeekBarPostListener? = null

    val currentValues: Values
        get() = Values(leftValue, rightValue)

    fun setCurrentValues(leftValue: Int, rightValue: Int) {
        this.leftValue = leftValue.coerceIn(MIN_VALUE, MAX_VALUE)
        this.rightValue = rightValue.coerceIn(this.leftValue, MAX_VALUE)
        invalidate()
    }

    fun setListenerPost(listener: OnRangeSeekBarPostListener?) {
        postListener = listener
    }

    private val trackStart get() = paddingLeft + thumbRadius
    private val trackWidth get() = width - paddingLeft - paddingRight - 2 * thumbRadius

    private fun xOf(value: Int) = trackStart + trackWidth * (value - MIN_VALUE) / (MAX_VALUE - MIN_VALUE)

    private fun valueAt(x: Float) =
        (MIN_VALUE + (x - trackStart) / trackWidth * (MAX_VALUE - MIN_VALUE)).roundToInt().coerceIn(MIN_VALUE, MAX_VALUE)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredHeight = (2 * thumbRadius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(desiredHeight, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = paddingTop + (height - paddingTop - paddingBottom) / 2f
        canvas.drawLine(trackStart, y, trackStart + trackWidth, y, trackPaint)
        canvas.drawLine(xOf(leftValue), y, xOf(rightValue), y, spanPaint)
        canvas.drawCircle(xOf(leftValue), y, thumbRadius, thumbPaint)
        canvas.drawCircle(xOf(rightValue), y, thumbRadius, thumbPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled || trackWidth <= 0) return false
        val value = valueAt(event.x)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // Between equal thumbs, a touch to the right takes the right thumb.
                val toLeft = abs(event.x - xOf(leftValue))
                val toRight = abs(event.x - xOf(rightValue))
                draggingLeft = toLeft < toRight || (toLeft == toRight && value < leftValue)
                parent?.requestDisallowInterceptTouchEvent(true)
                move(value)
            }
            MotionEvent.ACTION_MOVE -> move(value)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                move(value)
                parent?.requestDisallowInterceptTouchEvent(false)
                postListener?.onValuesChanged(leftValue, rightValue)
            }
        }
        return true
    }

    private fun move(value: Int) {
        if (draggingLeft) leftValue = value.coerceAtMost(rightValue) else rightValue = value.coerceAtLeast(leftValue)
        invalidate()
    }

    companion object {
        const val MIN_VALUE = 0
        const val MAX_VALUE = 10000
    }
}
