/*
 * Maps times to x positions on a track inset by the handle radius at both ends. It draws the gray
 * track, the selected span and both handles, and turns drags into new start or end times.
 * setListener must come first, because touches are ignored until it sets a positive duration. Each
 * move redraws and reports both times.
 */
package com.jaldedex.ringtone.jfsued.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import phygros.hodjfvnf.com.jfsued.www.R

/** A track of the given duration with two handles; dragging them selects a range, reported in ms. */
class CropView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface Listener {
        fun onUpdateTime(startTime: Int, endTime: Int)
    }

    private var listener: Listener? = null
    private var duration = 0
    private var startTime = 0
    private var endTime = 0
    private var dragStart = false
    /**
     * The radius is 8 dp in pixels; it also sets the line width and the default height.
     */
    private val radius = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rangeColor = ContextCompat.getColor(context, R.color.red_FF5C5C)

    fun setListener(duration: Int, listener: Listener) {
        this.duration = duration
        this.listener = listener
        startTime = 0
        endTime = duration
        refreshView()
    }

    fun refreshView() = invalidate()

    /**
     * For example, with width 216 px, radius 8 px and duration 10000 ms, time 2500 maps to 8 + 200
     * × 0.25 = 58 px.
     */
    private fun xOf(time: Int) = radius + (width - 2 * radius) * if (duration > 0) time.toFloat() / duration else 0f

    /**
     * The inverse of xOf, clamped so that touches beyond either end give 0 or the duration.
     */
    private fun timeOf(x: Float) = ((x - radius) / (width - 2 * radius) * duration).toInt().coerceIn(0, duration)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize((radius * 4).toInt(), heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = height / 2f
        paint.strokeWidth = radius / 2
        paint.color = Color.LTGRAY
        canvas.drawLine(radius, y, width - radius, y, paint)
        paint.color = rangeColor
        canvas.drawLine(xOf(startTime), y, xOf(endTime), y, paint)
        canvas.drawCircle(xOf(startTime), y, radius, paint)
        canvas.drawCircle(xOf(endTime), y, radius, paint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (duration <= 0) return false
        when (event.actionMasked) {
            // The handle on the touched side of the range's middle is the one dragged.
            MotionEvent.ACTION_DOWN -> {
                dragStart = event.x < (xOf(startTime) + xOf(endTime)) / 2
                // Stops a scrolling parent from taking over the drag.
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val time = timeOf(event.x)
                // Neither handle can cross the other: the start stops at the end time and the end
                // stops at the start time.
                if (dragStart) startTime = minOf(time, endTime) else endTime = maxOf(time, startTime)
                refreshView()
                listener?.onUpdateTime(startTime, endTime)
            }
        }
        return true
    }
}
