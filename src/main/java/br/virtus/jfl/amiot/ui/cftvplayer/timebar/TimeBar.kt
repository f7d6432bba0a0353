/*
 * Draws a scrollable, zoomable horizontal timeline spanning one or more days: recorded regions as
 * filled bars, tick marks and time labels, a fixed center marker, and the formatted time under
 * that marker. Positions are linear: seconds since dayStart times pixelsPerSecond give a content
 * x, and the scroller's x value is the content point shown at the view's center, because half the
 * view width is padded on each side. onTouchEvent sets touchMode, isTouching and notifyPending,
 * and both gesture detectors get listeners built with this view. onDraw derives currentSecond from
 * the scroller and reports the settled time to the listener once scrolling stops, while
 * setTimeShiftItems or a width change rebuilds the scale levels and recenters currentSecond.
 */
package br.virtus.jfl.amiot.ui.cftvplayer.timebar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import android.view.animation.AnimationUtils
import br.virtus.amiot.utils.copyCalendar
import br.virtus.amiot.utils.getDayOfMonth
import br.virtus.amiot.utils.isSameTimeSlot
import app.timebar.DateRange
import app.timebar.LayoutController
import app.timebar.Scroller
import app.timebar.TimeBarGestureListener
import app.timebar.TimeBarScaleListener
import app.timebar.TimeMarker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimeBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * Receives the centered instant after a drag settles; onDraw calls it through
     * notifyCalendarChanged, while setPlayCalendar never does.
     */
    interface OnCalendarChangeListener {
        fun onCalendarChanged(calendar: Calendar)
    }

    private var defaultRegionColor: Int = Color.argb(255, 191, 64, 64)
    private val textPaint: Paint
    private var textHeight: Int = 0
    private val markerPaint: Paint
    private val regionPaint = Paint()
    private var backColor: Int = 0
    private var backPaint: Paint
    private var minorTickHeight: Int = 0
    private var mediumTickHeight: Int = 0
    private var majorTickHeight: Int = 0
    private val dateFormatPattern = "dd/MM/yyyy HH:mm:ss"
    private var textColor: Int = Color.rgb(229, 229, 229)
    private var currentTimeTextPaint: Paint
    private var currentTimeLineColor: Int = Color.GREEN

    private var timelineTop: Float = 0f
    private var fontHeight = 0

    private var scaleDetector: ScaleGestureDetector
    private var gestureDetector: GestureDetector
    /**
     * 0 when idle, 1 after ACTION_DOWN (drag), 2 after ACTION_POINTER_DOWN (pinch); onDraw derives
     * currentSecond from the scroll only while it is 1 and resets it to 0 after notifying or after
     * a pinch ends.
     */
    internal var touchMode: Int = 0
    private var isTouching: Boolean = false
    /**
     * Set when a second finger goes down or a pinch ends, and cleared 300 ms after each ACTION_UP;
     * setPlayCalendar only moves the bar while it is set.
     */
    internal var touchPending = false
    private var listener: OnCalendarChangeListener? = null

    /**
     * Length of the displayed range; every level's pixel width and pixelsPerSecond derive from it.
     */
    private var totalSeconds: Long = 86400
    private var pixelsPerSecond: Float = 0f // num of pixel per second

    /**
     * Built once in updateScaleLevels and afterwards only rescaled; selectedIndex indexes into
     * this list.
     */
    internal var scaleLevels = ArrayList<TimeMarker>()
    private var selectedIndex = 0
    internal var currentLevel: TimeMarker? = null
    internal lateinit var layoutController: LayoutController
    /**
     * Origin of every second count in this view: currentSecond, visibleStartSecond, tick times and
     * region positions are all seconds since this instant.
     */
    private val dayStart: Calendar = Calendar.getInstance()
    private val dayEnd: Calendar = Calendar.getInstance()
    internal val currentCalendar: Calendar = Calendar.getInstance()
    /**
     * Seconds from dayStart to the instant under the center marker; with dayStart at midnight,
     * 29700 is 08:15.
     */
    private var currentSecond: Int = 0

    /**
     * Fixed at 12, so setTimeShiftItems always takes its midnight-aligned branches.
     */
    private val shiftMode = 12

    private var scrollRange: Int = 0

    private val timeShiftItems = ArrayList<DateRange>()

    private var viewWidth: Int = 0

    /**
     * Set on ACTION_DOWN and cleared by a pinch or once onDraw notifies, so one drag reports at
     * most one calendar.
     */
    internal var notifyPending: Boolean = false
    private val defaultTextSize = 10

    private lateinit var fontMetrics: Paint.FontMetrics

    /**
     * Seconds since dayStart at the view's left and right edges, recomputed in each onDraw; the
     * end is capped at totalSeconds.
     */
    private var visibleStartSecond: Long = 0
    private var visibleEndSecond: Long = 0

    init {
        // dayStart becomes today's local midnight and dayEnd is derived from it one date later, so
        // totalSeconds is exactly today's length.
        dayStart.set(Calendar.DATE, dayStart.get(Calendar.DATE))
        dayStart.set(Calendar.HOUR_OF_DAY, 0)
        dayStart.set(Calendar.MINUTE, 0)
        dayStart.set(Calendar.SECOND, 0)
        dayEnd.timeInMillis = dayStart.timeInMillis
        dayEnd.set(Calendar.DATE, dayEnd.get(Calendar.DATE) + 1)
        currentCalendar.timeInMillis = dayStart.timeInMillis
        totalSeconds = (dayEnd.timeInMillis - dayStart.timeInMillis) / 1000
        // Full hours get the major height, label positions the medium one and other ticks the
        // minor one.
        majorTickHeight = dpToPx(15f).toInt()
        mediumTickHeight = dpToPx(10f).toInt()
        minorTickHeight = dpToPx(7f).toInt()
        // textPaint must be built first: its block fills the lateinit fontMetrics that
        // currentTimeTextPaint's block reads, and with the same text size fontHeight equals
        // textHeight.
        textPaint = Paint().apply {
            color = textColor
            textSize = dpToPx(defaultTextSize.toFloat())
            isAntiAlias = true
            this@TimeBar.fontMetrics = this.fontMetrics
            textHeight = (this@TimeBar.fontMetrics.bottom - this@TimeBar.fontMetrics.top).toInt()
        }
        currentTimeTextPaint = Paint().apply {
            color = textColor
            isAntiAlias = true
            textSize = dpToPx(defaultTextSize.toFloat())
            fontHeight = (this@TimeBar.fontMetrics.bottom - this@TimeBar.fontMetrics.top).toInt()
            // Reserves room for the current-time text plus a 5 dp gap; the timeline and everything
            // on it is drawn below this y.
            timelineTop = dpToPx(5f) + fontHeight
        }

        backPaint = Paint().apply {
            color = backColor
        }

        markerPaint = Paint().apply {
            color = currentTimeLineColor
            isAntiAlias = true
        }
        layoutController = LayoutController(context)
        scaleDetector = ScaleGestureDetector(context, TimeBarScaleListener(this))
        gestureDetector = GestureDetector(context, TimeBarGestureListener(this))
    }

    fun setOnCalendarChangeListener(listener: OnCalendarChangeListener?) {
        this.listener = listener
    }

    fun setPlayCalendar(calendar: Calendar) {
        Log.d(TAG, "setPlayCalendar ${calendar.time} ")
        // The jump happens only while the scroller is idle, no finger is down, touchPending is set
        // and no drag result is waiting to be reported.
        if (!layoutController.computeScroll() && !isTouching && touchPending && !notifyPending) {

            currentCalendar.timeInMillis = calendar.timeInMillis
            // Example: dayStart at midnight and pixelsPerSecond 0.0125 (1080 px for 86400 s) turn
            // 12:00 into currentSecond 43200 and targetX 540, which with 540 px of left padding
            // puts noon under the center marker.
            currentSecond = ((currentCalendar.timeInMillis - dayStart.timeInMillis) / 1000).toInt()
            var targetX = (currentSecond * pixelsPerSecond).toInt()

            // Jump the horizontal scroll to the target and keep the vertical position
            val scroller: Scroller = layoutController.scroller
            val startY = scroller.yAxis.current
            scroller.mode = 0
            with(scroller.xAxis) {
                finished = false
                start = targetX
                finish = targetX + 0
                startTime = AnimationUtils.currentAnimationTimeMillis()
                duration = 0
                acceleration = 0f
                velocity = 0
            }
            with(scroller.yAxis) {
                finished = false
                start = startY
                finish = startY + 0
                startTime = AnimationUtils.currentAnimationTimeMillis()
                duration = 0
                acceleration = 0f
                velocity = 0
            }

            Log.d(TAG, "setPlayCalendar ${calendar.time} will invalidate" )
            invalidate()
        }

    }

    fun updateScaleLevels() {
        // Each row holds the seconds visible across the view (width), the label interval (height)
        // and the tick interval (offset); the row 3600, 900, 30 shows one hour, labels every 15
        // minutes and ticks every 30 seconds.
        if (scaleLevels.size <= 0) {
            //        width, height, offset
            val markers = arrayOf(
                longArrayOf(24 * 3600, 4 * 3600, 3600),//1 day
                longArrayOf(23 * 3600, 4 * 3600, 3600),
                longArrayOf(20 * 3600, 4 * 3600, 1800),
                longArrayOf(18 * 3600, 2 * 3600, 1200),
                longArrayOf(14 * 3600, 2 * 3600, 900),
                longArrayOf(10 * 3600, 2 * 3600, 720),
                longArrayOf(8 * 3600, 1 * 3600, 600),
                longArrayOf(7 * 3600, 1 * 3600, 600),
                longArrayOf(5 * 3600, 1 * 3600, 360),
                longArrayOf(4 * 3600, 1 * 3600, 300),
                longArrayOf(16200, 30 * 60, 180),
                longArrayOf(4 * 3600, 900, 120),
                longArrayOf(2 * 3600, 900, 90),
                longArrayOf(3600, 900, 30),//hour
                longArrayOf(1800, 300, 30),
                longArrayOf(1200, 300, 10),
                longArrayOf(10 * 60, 60, 5),
                longArrayOf(5 * 60, 60, 2),
                longArrayOf(3 * 60, 60, 2),
                longArrayOf(2 * 60, 30, 1),
                longArrayOf(60, 10, 1),
                longArrayOf(30, 10, 1)
            )

            markers.forEachIndexed { index, marker ->
                val tl: TimeMarker
                // Only the last four rows (180, 120, 60 and 30 seconds wide) show seconds in their
                // labels.
                val tLabel = if (index >= (markers.lastIndex - 3)) "HH:mm:ss" else "HH:mm"
                tl = TimeMarker()
                tl.width = marker[0].toInt()
                tl.height = marker[1].toInt()
                tl.offset = marker[2].toInt()
                tl.label = tLabel
                // Content width in pixels of the whole range at this level, e.g. viewWidth 1080
                // and totalSeconds 86400 give 1080 for the one-day row and 25920 for the one-hour
                // row; while viewWidth is still 0 every level gets 0 until a width change rebuilds
                // them.
                tl.time = viewWidth * totalSeconds / tl.width
                // position keeps the computed width so selectScaleLevel can restore it after a
                // positive width argument overrode time.
                tl.position = tl.time
                scaleLevels.add(tl)
            }
        } else {
            // Rescales each level for the current viewWidth and totalSeconds in floating point;
            // width, height, offset and label stay as first built.
            scaleLevels.forEachIndexed { index, timeMarker ->
                timeMarker.time = ((viewWidth * 1.0 * totalSeconds) / scaleLevels[index].width).toLong()
                timeMarker.position = timeMarker.time
            }
        }

        // Reapplying the selected level with width 0 drops any width override and rescrolls so
        // currentSecond stays centered.
        selectScaleLevel(selectedIndex, 0)
    }

    /**
     * The added 0.5 rounds to nearest when callers truncate with toInt: 5 dp at density 2.75 is
     * 13.75, becomes 14.25 and truncates to 14.
     */
    fun dpToPx(dp: Float): Float {
        return (dp * resources.displayMetrics.density + 0.5f)
    }

    fun notifyCalendarChanged(calendar: Calendar) {
        val prevCalendar: Calendar
        // When isSameTimeSlot matches dayEnd, the listener gets a copy set to 23:59:55 on the
        // previous date instead, keeping the reported time inside the range; day minus 1 relies on
        // Calendar's lenient rollover, so day 1 becomes the previous month's last day. Otherwise
        // the argument itself is passed on.
        if (calendar.isSameTimeSlot(dayEnd)) {
            prevCalendar = calendar.copyCalendar()
            prevCalendar.set(Calendar.SECOND, 55)
            prevCalendar.set(Calendar.DATE, prevCalendar.getDayOfMonth() - 1)
            prevCalendar.set(Calendar.HOUR_OF_DAY, 23)
            prevCalendar.set(Calendar.MINUTE, 59)
        } else {
            prevCalendar = calendar
        }

        Log.d(TAG, "notifyCalendarDate: ${prevCalendar.time}")
        listener?.onCalendarChanged(prevCalendar)
    }

    /**
     * width <= 0 restores the level's stored position as its content width, while a positive width
     * sets a custom width in pixels; half the view width of padding on each side lets both ends of
     * the range reach the center marker. An index outside scaleLevels throws.
     */
    fun selectScaleLevel(index: Int, width: Int) {

        selectedIndex = index

       currentLevel =  scaleLevels[selectedIndex]

        if (width <= 0) {
            currentLevel!!.time = currentLevel!!.position

            val paddingSlide = viewWidth / 2
            layoutController.paddingLeft = paddingSlide
            layoutController.paddingRight = paddingSlide
            layoutController.width = currentLevel!!.time.toInt() + paddingSlide + paddingSlide
        } else {
            currentLevel!!.time = width.toLong()
            val paddingSlide = viewWidth / 2
            layoutController.paddingLeft = paddingSlide
            layoutController.paddingRight = paddingSlide

            layoutController.width = width + paddingSlide + paddingSlide
        }

        // Without an override this is viewWidth over the level's visible seconds, e.g. 1080 / 3600
        // = 0.3 px per second.
        pixelsPerSecond = currentLevel!!.time.toFloat() / totalSeconds

        var targetScroll = (currentSecond * pixelsPerSecond).toInt()
        // Same zero-duration jump as in setPlayCalendar, keeping currentSecond under the center
        // marker at the new zoom.
        val scroller: Scroller = layoutController.scroller
        val startY = scroller.yAxis.current
        scroller.mode = 0
        with(scroller.xAxis) {
            finished = false
            start = targetScroll
            finish = targetScroll + 0
            startTime = AnimationUtils.currentAnimationTimeMillis()
            duration = 0
            acceleration = 0f
            velocity = 0
        }
        with(scroller.yAxis) {
            finished = false
            start = startY
            finish = startY + 0
            startTime = AnimationUtils.currentAnimationTimeMillis()
            duration = 0
            acceleration = 0f
            velocity = 0
        }
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val startTime = System.currentTimeMillis()
        // Kept so the end of onDraw can decide whether to request another frame.
        val scrolling = layoutController.computeScroll()
        val currentX = layoutController.scroller.xAxis.current
        scrollRange = currentX
        // During a drag the centered second follows the scroll: x 540 at 0.0125 px/s gives
        // currentSecond 43200.
        if (touchMode == 1) {
            currentSecond = (scrollRange / pixelsPerSecond).toInt()
        }
        canvas.drawRect(Rect(0, timelineTop.toInt(), viewWidth, height), backPaint)

        // Aliases dayStart rather than copying it.
        val startCalendar = dayStart
        // visibleStartSecond and visibleEndSecond here still hold the previous onDraw's values, as
        // they are recomputed below. A region is drawn if it ends no more than 10 s before the
        // visible start and begins no more than 10 s after the visible end; its x is its seconds
        // since dayStart minus visibleStartSecond, times pixelsPerSecond.
        for (item in timeShiftItems) {
            val startInterval = item.end.timeInMillis - startCalendar.timeInMillis - visibleStartSecond * 1000L
            if (startInterval >= -10000L) {
                val endShift = item.start.timeInMillis - startCalendar.timeInMillis - visibleEndSecond * 1000L
                if (endShift <= 10000L) {
                    val startRegion = ((item.start.timeInMillis - startCalendar.timeInMillis) / 1000L).toInt()
                    val endRegion = ((item.end.timeInMillis - startCalendar.timeInMillis) / 1000L).toInt()
                    val visibleStartTime = visibleStartSecond
                    val ppsX = pixelsPerSecond
                    regionPaint.also {
                        it.color = defaultRegionColor
                    }
                    canvas.drawRect(
                        Rect(
                            ((startRegion - visibleStartTime) * ppsX).toInt(),
                            timelineTop.toInt(),
                            ((endRegion - visibleStartTime) * ppsX).toInt(),
                            height
                        ), regionPaint
                    )
                }
            }
        }
        // Border lines at the timeline top and along the bottom edge.
        canvas.drawLine(0f, timelineTop * 1.0f, viewWidth * 1.0f, timelineTop * 1f,textPaint)
        canvas.drawLine(0f, height - 1f, viewWidth * 1f, height  - 1f, textPaint)

        // Subtracting the left padding turns the centered x into the left edge: x 540 with padding
        // 540 gives 0, and at 0.0125 px/s visibleEndSecond becomes 86400.
        visibleStartSecond = ((scrollRange - layoutController.paddingLeft) / pixelsPerSecond).toLong()
        visibleEndSecond = (viewWidth / pixelsPerSecond + visibleStartSecond).toLong()
        if (visibleEndSecond > totalSeconds) {
            visibleEndSecond = totalSeconds
        }

        // A 20 s margin on each side lets ticks and labels near the edges scroll in; the start is
        // clamped to 0 and rounded down to a tick multiple, e.g. visible start 1000 with offset 30
        // becomes 980, then 960.
        val extraSec = 20L
        var displayStartTime = visibleStartSecond - extraSec
        var displayEndTime = visibleEndSecond + extraSec
        if (displayStartTime < 0) {
            displayStartTime = 0
        }
        if (displayStartTime % currentLevel!!.offset != 0L) {
            displayStartTime -= displayStartTime % currentLevel!!.offset
        }
        val range: LongRange
        if (displayEndTime <= Long.MIN_VALUE) {
            range = LongRange.EMPTY
        } else {
            range = LongRange(displayStartTime, displayEndTime - 1)
        }
        // Walks every tick interval from the aligned start up to one second before displayEndTime.
        val iterator: Iterator<Long> = (range step currentLevel!!.offset.toLong()).iterator()

        while (iterator.hasNext()) {
            val time = iterator.next()
            val timePos = ((time - visibleStartSecond) * pixelsPerSecond).toLong().toFloat()
            // For offset 30 and height 900: 7200 gets a major tick and a label, 5400 a medium tick
            // and a label, 5430 a minor tick.
            var tickHeight: Int? = if (time % 3600 == 0L) majorTickHeight else null
            if (time % currentLevel!!.height == 0L) {
                // full hours keep the major tick height
                tickHeight  = if (time % 3600 != 0L) {
                    mediumTickHeight
                } else {
                    majorTickHeight
                }
                // The label shows dayStart plus the tick's seconds in the level's pattern,
                // centered on the tick below its top line.
                var timeStr = time * 1000L + startCalendar.timeInMillis
                var currentLabel = currentLevel!!.label!!
                var tickTime = Date(timeStr)
                var label: String = SimpleDateFormat(currentLabel, Locale.getDefault()).format(tickTime)
                val inText = textPaint.measureText(label)
                canvas.drawText(label, timePos - inText / 2, timelineTop + tickHeight + textHeight / 2f + dpToPx(10f), textPaint)
            } else if (time % currentLevel!!.offset == 0L) {
                tickHeight = minorTickHeight
            }

            if (tickHeight != null) {
                // Each tick is drawn twice, hanging from the timeline top and rising from the
                // bottom edge.
                canvas.drawLine(timePos, timelineTop * 1f, timePos, timelineTop * 1f + tickHeight, textPaint);
                canvas.drawLine(timePos, (getHeight() * 1f) - tickHeight, timePos, (getHeight() * 1f),textPaint);
            }
        }

        // Fixed center marker: a 1 dp line down to the bottom and a downward triangle 8 dp wide
        // and 5 dp tall at the timeline top.
        val centerX = viewWidth / 2.0F
        val rectLeft = (centerX - dpToPx(0.5f)).toInt()
        val rectRight = (dpToPx(0.5f) + centerX).toInt()
        val rectTop = timelineTop.toInt()
        val rectBottom = height
        val rect = Rect(rectLeft, rectTop, rectRight, rectBottom)
        val triangle = Path().apply {
            moveTo(centerX - dpToPx(4f), timelineTop)
            lineTo(centerX + dpToPx(4f), timelineTop)
            lineTo(centerX, timelineTop + dpToPx(5f))
            close()
        }
        canvas.drawRect(rect, markerPaint)
        canvas.drawPath(triangle, markerPaint)

        // While dragging or scrolling, the shown time is rebuilt from currentSecond; otherwise it
        // keeps what setPlayCalendar or setTimeShiftItems last set.
        if (touchMode == 1 || layoutController.computeScroll()) {
            currentCalendar.timeInMillis = startCalendar.timeInMillis + currentSecond * 1000
            Log.d(TAG, "drawCurrentTime: IF startCalendar: [${startCalendar.time}], currentSecond: $currentSecond")
        }

        val timeStr = currentCalendar.timeInMillis
        val timeInText = Date(timeStr)
        var sdf = SimpleDateFormat(dateFormatPattern, Locale.getDefault()).format(timeInText)
        val inText = currentTimeTextPaint.measureText(sdf)

        // Centered horizontally with its baseline at fontHeight, inside the space reserved above
        // timelineTop.
        canvas.drawText(sdf, (viewWidth / 2) - inText / 2, fontHeight.toFloat(), currentTimeTextPaint)

        // While the scroller moves another frame is requested; once it stops, a finished drag
        // reports the centered time once and clears notifyPending, and a pinch goes back to mode 0
        // when no finger is down.
        if (scrolling) {
            invalidate()
        } else {
            if (touchMode == 1) {
                currentCalendar.timeInMillis = startCalendar.timeInMillis + currentSecond * 1000

                if (!isTouching && notifyPending) {
                    touchMode = 0
                    notifyCalendarChanged(currentCalendar)
                    notifyPending = false
                    Log.d(TAG, "onDraw notifying listener = ${currentCalendar.time}")
                }
            }

            if (touchMode == 2 && !isTouching) {
                touchMode = 0
            }
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Only the first measure sets the width and builds the levels. Later size changes are
        // handled in onSizeChanged.
        if (ZERO_WIDTH == viewWidth) {
            viewWidth = MeasureSpec.getSize(widthMeasureSpec)
            val height = MeasureSpec.getSize(widthMeasureSpec)
            // onDraw dereferences currentLevel and divides by pixelsPerSecond, so the levels must
            // exist before the first draw.
            updateScaleLevels()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        // Only a width change rescales the levels, so each keeps its visible seconds across the
        // view; height changes keep them.
        if (w != oldw) {
            updateScaleLevels()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // A disabled bar drops any drag or pending notification but still consumes events.
        if (!isEnabled) {
            touchMode = 0
            notifyPending = false
            isTouching = false

            return true
        }
        val action = event.actionMasked
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                Log.e(TAG, "ACTION_DOWN")
                // Starts a drag: onDraw follows the scroll and notifies once the finger is up and
                // scrolling stops.
                touchMode = 1
                isTouching = true
                notifyPending = true
                
            }
            MotionEvent.ACTION_UP -> {
                Log.e(TAG, "ACTION_UP")
                isTouching = false
                // Ending a pinch sets touchPending; every ACTION_UP clears it 300 ms later through
                // postDelayed.
                if (touchMode == 2) {
                    touchPending = true
                    touchMode = 0
                }
                postDelayed({
                    touchPending = false
                }, 300)
            }
            MotionEvent.ACTION_POINTER_DOWN -> {
                Log.e(TAG, "ACTION_POINTER_DOWN")
                // A second finger switches to pinch mode and cancels the drag notification, so
                // zooming reports no time.
                touchMode = 2
                notifyPending = false
                touchPending = true
            }
        }
        // Every event reaches both detectors after the mode bookkeeping; returning true keeps
        // later events of the gesture coming to this view.
        gestureDetector.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)

        return true
    }

    fun setBackColor(value: Int) {
        backColor = value
        backPaint.color = value
        invalidate()

    }

    fun setTextColor(value: Int) {
        textColor = value
        textPaint.color = value
        currentTimeTextPaint.color = value
        invalidate()

    }

    /**
     * Unlike the other setters this does not invalidate; the color is used at the next onDraw.
     */
    fun setDefaultRegionColor(value: Int) {
        defaultRegionColor = value

    }

    fun setCurrentTimeLineColor(value: Int) {
        currentTimeLineColor = value
        markerPaint.color = value
        invalidate()

    }

    /**
     * The items are copied, so later changes to the caller's list are not seen; an empty list
     * clears the regions but keeps the current range.
     */
    fun setTimeShiftItems(timeShiftItems: List<DateRange>) {
        this.timeShiftItems.clear()
        this.timeShiftItems.addAll(timeShiftItems)

        if (this.timeShiftItems.isNotEmpty()) {
            // The range is bounded by the first item's start and the last item's end by list
            // position, with the end moved one date forward.
            dayStart.timeInMillis = this.timeShiftItems.get(0).start.timeInMillis
            val lastItem = this.timeShiftItems.get(this.timeShiftItems.size - 1)
            with(dayEnd) {
                timeInMillis = lastItem.end.timeInMillis
                set(Calendar.DATE, lastItem.end.get(Calendar.DATE) + 1)
            }

            currentCalendar.run {
                // With shiftMode 12, currentSecond becomes the first item's start measured from
                // its own midnight, and currentCalendar is set to that start; a first item at
                // 08:15 gives 29700.
                currentSecond = if (shiftMode == 12) {
                    val maxHour = dayStart.timeInMillis
                    val dayMidnight = (dayStart.clone() as Calendar).apply {
                        set(Calendar.HOUR_OF_DAY, 0)
                        set(Calendar.MINUTE, 0)
                        set(Calendar.SECOND, 0)
                    }
                    ((maxHour - dayMidnight.timeInMillis) / 1000).toInt()
                } else {
                    ((this.timeInMillis - dayStart.timeInMillis) / 1000).toInt()
                }

                timeInMillis = dayStart.timeInMillis
            }

            // Both bounds are truncated to midnight, so items from 08:15 to 17:40 on one day give
            // a range from that midnight to the next and 86400 total seconds.
            if (shiftMode == 12) {
                dayStart.apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }
                dayEnd.apply {
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                }
            }

            totalSeconds = (dayEnd.timeInMillis - dayStart.timeInMillis) / 1000
        }

        // Rescales every level to the new totalSeconds and recenters currentSecond.
        updateScaleLevels()
    }

    fun getBackColor(): Int {
        return backColor
    }

    fun getCurrentTimeLineColor(): Int {
        return currentTimeLineColor
    }

    fun getDefaultRegionColor(): Int {
        return defaultRegionColor
    }

    fun getTextColor(): Int {
        return textColor
    }

    /**
     * Does the same as setOnCalendarChangeListener, with a non-null listener.
     */
    fun setTimerShiftLayoutListener(timerBarListener: OnCalendarChangeListener) {
        listener = timerBarListener
    }

    companion object {
        /**
         * onMeasure compares viewWidth with this to detect the first measure.
         */
        const val ZERO_WIDTH = 0
        private const val TAG = "TimeBar"
    }
}
