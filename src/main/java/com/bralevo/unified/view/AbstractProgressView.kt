/*
 * Draws a circular progress indicator made of a filled inner circle, a thick outer ring and a
 * progress arc. Inside the ring it shows centred text, a readout drawn by a subclass through
 * drawProgress, or, while paused, a play bitmap. Colours load from resources in onFinishInflate
 * and applyStyle may replace them. Any change to colours, layout or the loaded bitmap clears
 * isInitialized, so the next onDraw reruns init, which rebuilds all geometry and paints from the
 * view width and padding. In indeterminate mode a fixed segment rotates with elapsed time, and
 * each frame requests the next.
 */
package com.bralevo.unified.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat

import com.bralevo.middle.model.config.lobby.style.Style
import com.bralevo.unified.R
import com.bralevo.unified.utils.StyleHelper

import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

abstract class AbstractProgressView : View {
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * The largest of the four paddings, applied on every side so the rings stay square.
     */
    private var maxPadding = 0
    /**
     * Starting value only; init resets it to 5% of the radius and uses it as the arc stroke width.
     */
    private var border = 6F
    private var radius = 0F
    private var innerCircleRadius = 0F
    private var innerCircleColor = 0
    private var innerCircleRect = RectF()
    private var innerCirclePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var outerDiscColor = 0
    private var outerDiscRect = RectF()
    private var outerDiscPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    private var progressColor = 0
    private var progressRect = RectF()
    private var progressPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var progressInactiveColor = 0
    private var progressInactivePaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * False means geometry and paints are stale, and onDraw calls init before drawing.
     */
    private var isInitialized: Boolean = false

    private var textSizeDigits = 20F
    private var textSizePercent = 20F
    protected val textPaintDigits = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val textPaintPercent = Paint(Paint.ANTI_ALIAS_FLAG)
    protected val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var textColor = 0

    protected var playBitmap: Bitmap? = null
    protected var bitmapRectSrc: Rect? = null
    protected var bitmapRectDest: Rect? = null

    protected val boundText = Rect()


    protected var text: String = ""
    protected var pausedInternal: Boolean = false
    open var progress: Int = 0
    protected var drawText = false
    protected var disableDigitProgress = false

    /**
     * Zero means no size was set; init then loads a dimension resource.
     */
    protected var textSizeInternal: Float = 0.toFloat()

    var isIndeterminate: Boolean = false
        set(value) {
            field = value
            // Restarts the rotation from angle zero whenever the mode is set.
            indeterminateStartTime = System.currentTimeMillis()
        }
    private var indeterminateStartTime: Long = 0

    private var playBitmapSubscription: rx.Subscription? = null
    /**
     * Holds the last bitmap loaded from a style URL until init moves it into playBitmap.
     */
    private var pendingBitmap: Bitmap? = null

    /**
     * Runs on the main thread because of observeOn; it clears isInitialized so the next draw
     * adopts the bitmap.
     */
    private val playBitmapSuccessAction: rx.functions.Action1<Bitmap> = rx.functions.Action1 {
        pendingBitmap = it
        isInitialized = false
        invalidate()
    }

    private val playBitmapErrorAction: rx.functions.Action1<Throwable> = rx.functions.Action1 { e ->
        com.bralevo.unified.utils.Logger.e(LOG_TAG, "Cannot load play bitmap: " + e.message)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        innerCircleColor = ContextCompat.getColor(context, R.color.inner_circle_color)
        outerDiscColor = ContextCompat.getColor(context, R.color.circle_background_color)
        progressColor = ContextCompat.getColor(context, R.color.progress_color)
        progressInactiveColor = ContextCompat.getColor(context, R.color.progress__inactive_color)
        textColor = ContextCompat.getColor(context, R.color.text_color)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops a pending load so the success action cannot change or invalidate a detached view.
        checkPlayBitmapSubscription()
    }

    private fun init() {
        if (textSizeInternal == 0F) textSizeInternal = resources.getDimensionPixelSize(R.dimen.phone_10dp_h).toFloat()

        val totalWidth = width.toFloat()

        maxPadding = getMaxPadding()
        // Geometry uses width for both axes; e.g. width 200 and padding 10 give radius 90, border
        // 4.5, inner radius 72 and an inner rect from 28 to 172.
        radius = (totalWidth / 2 - maxPadding)
        border = radius * 0.05f
        innerCircleRadius = (radius - 4 * border)
        innerCircleRect.set(
            (0 + maxPadding) + 4 * border, (0 + maxPadding) + 4 * border,
            (width - maxPadding) - 4 * border, (width - maxPadding) - 4 * border
        )

        // The ring rect is inset 1.5 borders; with a stroke of 3 borders centred on it, the ring
        // spans from the padding edge to 3 borders inside it (10 to 23.5 in the example above).
        outerDiscRect.set(
            (0 + maxPadding) + 1.5f * border, (0 + maxPadding) + 1.5f * border,
            (width - maxPadding) - 1.5f * border, (width - maxPadding) - 1.5f * border
        )
        progressRect.set(
            (0 + maxPadding) + 1.5f * border, (0 + maxPadding) + 1.5f * border,
            (width - maxPadding) - 1.5f * border, (width - maxPadding) - 1.5f * border
        )
        innerCirclePaint.color = innerCircleColor
        progressPaint.color = progressColor
        progressPaint.strokeWidth = border
        progressPaint.strokeCap = Paint.Cap.ROUND
        progressPaint.style = Paint.Style.STROKE

        progressInactivePaint.color = progressInactiveColor
        progressInactivePaint.strokeWidth = border
        progressInactivePaint.isAntiAlias = true
        progressInactivePaint.strokeCap = Paint.Cap.ROUND
        progressInactivePaint.style = Paint.Style.STROKE

        outerDiscPaint.color = outerDiscColor
        // TODO: extract to dimension
        outerDiscPaint.strokeWidth = border * 3
        outerDiscPaint.strokeCap = Paint.Cap.ROUND
        outerDiscPaint.style = Paint.Style.STROKE

        // Width 200 gives 50 px digits and a 25 px percent sign.
        textSizeDigits = width / 4F
        textSizePercent = textSizeDigits / 2
        textPaintDigits.textAlign = Paint.Align.CENTER
        textPaintDigits.color = textColor
        textPaintDigits.textSize = textSizeDigits

        textPaintPercent.textAlign = Paint.Align.LEFT
        textPaintPercent.color = textColor
        textPaintPercent.textSize = textSizePercent

        if (playBitmap != null) {
            // The old bitmap is recycled unless it is the same object as the pending one, which is
            // about to be reused.
            if (playBitmap!!.isRecycled == false && playBitmap != pendingBitmap) {
                playBitmap!!.recycle()
            }
        }
        // With no style bitmap, the resource is decoded again on every init.
        playBitmap = pendingBitmap ?: BitmapFactory.decodeResource(resources, R.drawable.play_download)
        bitmapRectSrc = Rect(0, 0, playBitmap!!.width, playBitmap!!.height)
        // A square a quarter of the width on each side, centred on width/2; width 200 gives
        // 75..125.
        bitmapRectDest = Rect(
            width / 2 - (width * 0.25).toInt() / 2, width / 2 - (width * 0.25).toInt() / 2,
            width / 2 + (width * 0.25).toInt() / 2, width / 2 + (width * 0.25).toInt() / 2
        )
        isInitialized = true

        // Measures the text again against the new inner circle; drawText also invalidates.
        drawText(text)
    }

    /**
     * A null style does nothing. Each non-empty colour replaces the current one and forces init; a
     * string that Color.parseColor cannot read makes it throw.
     */
    fun applyStyle(style: Style?) {
        if (style == null) {
            return
        }

        style.getProgressOuterCircleColor()?.let { color ->
            if (color.isNotEmpty()) {
                outerDiscColor = Color.parseColor(color)
                isInitialized = false
            }
        }
        style.getProgressInnerCircleColor()?.let { color ->
            if (color.isNotEmpty()) {
                innerCircleColor = Color.parseColor(color)
                isInitialized = false
            }
        }
        style.getProgressActiveColor()?.let { color ->
            if (color.isNotEmpty()) {
                progressColor = Color.parseColor(color)
                isInitialized = false
            }
        }
        style.getProgressInactiveColor()?.let { color ->
            if (color.isNotEmpty()) {
                progressInactiveColor = Color.parseColor(color)
                isInitialized = false
            }
        }
        style.getTextColor()?.let { color ->
            if (color.isNotEmpty()) {
                textColor = Color.parseColor(color)
                isInitialized = false
            }
        }
        style.getProgressPlayImageUrl()?.let { url ->
            if (url.isNotEmpty()) {
                // Cancels any earlier load so only the latest URL's bitmap is delivered.
                checkPlayBitmapSubscription()
                playBitmapSubscription = StyleHelper.getBitmap(context, url)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(playBitmapSuccessAction, playBitmapErrorAction)
            }
        }
    }

    /**
     * Takes effect on the next onDraw, because this only clears isInitialized.
     */
    fun setCircleBackgroundColor(color: Int) {
        innerCircleColor = color
        outerDiscColor = color
        isInitialized = false
    }

    private fun getMaxPadding(): Int {
        return Math.max(
            Math.max(paddingBottom, paddingTop),
            Math.max(paddingLeft, paddingRight)
        )
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams) {
        super.setLayoutParams(params)
        // Geometry depends on size, so it is rebuilt on the next draw.
        isInitialized = false
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        isInitialized = false
    }

    fun drawCircle(canvas: Canvas) {
        canvas.drawCircle(width / 2f, height / 2f, innerCircleRadius, innerCirclePaint)
        canvas.drawArc(outerDiscRect, 0F, 360F, false, outerDiscPaint)
        if (isIndeterminate) {
            // Elapsed ms times 540 over 1000, which is 1.5 turns per second; after 1000 ms the
            // segment starts at 540 degrees.
            val angle = ((System.currentTimeMillis() - indeterminateStartTime) * (INDETERMINATE_SPEED * 360) / 1000).toInt()
            canvas.drawArc(progressRect, angle.toFloat(), INDETERMINATE_SEGMENT.toFloat(), false, progressPaint)
            // Requesting another draw from inside the draw keeps the animation running while
            // indeterminate.
            invalidate()
        } else {
            // Maps a 0–100 percent to degrees clockwise from the top using integer division; 33
            // gives 118 degrees.
            canvas.drawArc(progressRect, -90F, (progress * 360 / 100).toFloat(), false, if (pausedInternal) progressInactivePaint else progressPaint)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Init is deferred to drawing because width is only known after layout.
        if (isInitialized.not()) {
            init()
        }

        drawCircle(canvas)

        if (!pausedInternal) {
            // Text replaces the subclass readout; with digits disabled and empty text, nothing is
            // drawn inside.
            if (drawText || disableDigitProgress) {
                if (text.isNotEmpty()) {
                    textPaintDigits.textSize = textSizeInternal
                    // The baseline sits half the measured text height below centre, which roughly
                    // centres the text vertically.
                    canvas.drawText(
                        text, width / 2f, height / 2 + boundText.height() / 2f,
                        textPaintDigits
                    )
                }
            } else {
                drawProgress(canvas)
            }
        } else if (!playBitmap!!.isRecycled) {
            val bitmap = playBitmap
            val rectDest = bitmapRectDest
            if (bitmap != null && rectDest != null) {
                canvas.drawBitmap(bitmap, bitmapRectSrc, rectDest, bitmapPaint)
            }
        }
    }

    abstract fun drawProgress(canvas: Canvas)

    fun drawText(text: String) {
        this.text = text
        drawText = this.text.isNotEmpty()
        if (drawText) {
            // The limit is the inner circle's diameter. Before layout it is zero and the method
            // returns early; init calls it again once sizes exist.
            val maxLength = innerCircleRect.width()
            if (maxLength <= 0) {
                return
            }

            textPaintDigits.textSize = textSizeInternal
            textPaintDigits.getTextBounds(this.text, 0, this.text.length, boundText)

            // shrink the text until it fits into the inner circle
            while (maxLength < boundText.width()) {
                // Shrinks one pixel per pass. The reduced size stays in textSizeInternal, so later
                // text starts from it and never grows back.
                textSizeInternal--
                textPaintDigits.textSize = textSizeInternal
                textPaintDigits.getTextBounds(this.text, 0, this.text.length, boundText)
            }

        }
        invalidate()
    }

    /**
     * Pausing switches the centre to the play bitmap and the arc to the inactive paint.
     */
    var isPaused: Boolean
        get() = pausedInternal
        set(paused) {
            pausedInternal = paused
            invalidate()
        }

    fun setTextSize(textSize: Float) {
        // Does not measure again or invalidate; applies on the next drawText or init.
        textSizeInternal = textSize
    }

    fun disableViewDigitProgress(disableDigitProgress: Boolean) {
        this.disableDigitProgress = disableDigitProgress
    }

    private fun checkPlayBitmapSubscription() {
        // Unsubscribes only when a subscription exists and is still live.
        playBitmapSubscription?.takeIf { !it.isUnsubscribed }?.unsubscribe()
    }

    companion object {
        private const val LOG_TAG: String = "ProgressView"
        /**
         * Speed is in turns per second, and the segment length is in degrees.
         */
        private const val INDETERMINATE_SPEED = 1.5F
        private const val INDETERMINATE_SEGMENT = 150
    }
}
