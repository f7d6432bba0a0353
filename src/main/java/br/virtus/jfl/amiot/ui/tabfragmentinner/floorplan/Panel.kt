/*
 * Draws a floor plan bitmap on a SurfaceView, fitted and centred in the view, with coloured zone
 * markers and their labels on top. Callers set image and register markers through addSprite, keyed
 * by id in sprites. The first onDraw after a new image rescales it once and stores scale and the
 * centring offsets, which marker placement and getTransformedPoint then read. A
 * FloorPlanDrawThread is started when the surface is created, and stopped and joined when it is
 * destroyed; a new thread replaces one that has already ended. A surface size change only notifies
 * canvasChangedListener.
 */
package br.virtus.jfl.amiot.ui.tabfragmentinner.floorplan

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import android.util.SparseArray
import android.view.SurfaceHolder
import android.view.SurfaceView
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import br.virtus.amiot.utils.Refreshable
import kotlin.math.absoluteValue

open class Panel(context: Context, attrs: AttributeSet) : SurfaceView(context, attrs),
    SurfaceHolder.Callback {
    var image: Bitmap? = null
        set(value) {
            // Only a different bitmap raises imageChanged, so assigning the same bitmap again does
            // not trigger a rescale; assigning null when image is already null still raises it.
            if (field == null || field != value) {
                imageChanged = true
                field = value
            }
        }
    /**
     * Top-left corner of the drawn image in view pixels, set by onDraw when it rescales.
     */
    var imageLeftPosition = 0f
    var imageTopPosition = 0f
    /**
     * Drawn pixels per source-image pixel; it stays 0.0 until an image is first drawn, and is 1.0
     * when the image fits unscaled.
     */
    var scale = 0.0
    lateinit var renderThread: FloorPlanDrawThread
    val paint: Paint = Paint()
    /**
     * Markers keyed by id; putting an existing id replaces that marker.
     */
    val sprites: SparseArray<Sprite> = SparseArray()
    var canvasChangedListener: Refreshable? = null
    var imageChanged = false
    lateinit var greenBitmap: Bitmap
    lateinit var grayBitmap: Bitmap
    lateinit var yellowBitmap: Bitmap
    lateinit var redBitmap: Bitmap
    lateinit var blackBitmap: Bitmap
    lateinit var blueBitmap: Bitmap
    lateinit var orangeBitmap: Bitmap
    /**
     * Used as both the horizontal and the vertical offset for every colour, so markers are centred
     * only if each bitmap is square and the size of the green one.
     */
    var halfWidth = 0

    enum class SpriteColor {
        /**
         * SPRITE_COLOR has no bitmap: addSprite adds nothing for it, and ZoneRefreshTask leaves an
         * existing marker's image unchanged.
         */
        GREEN, GRAY, YELLOW, RED, BLACK, SPRITE_COLOR, BLUE, ORANGE
    }

    /**
     * x and y are positions recorded at this sprite's own scale; dividing by scale gives
     * source-image pixels.
     */
    inner class Sprite(
        val label: String,
        val x: Double,
        val y: Double,
        val scale: Double,
        var image: Bitmap
    )

    /**
     * Each Panel decodes its own copy of every marker bitmap; the render thread is created here
     * but only started in surfaceCreated.
     */
    init {
        holder.addCallback(this)
        greenBitmap = BitmapFactory.decodeResource(resources, R.drawable.zone_green)
        grayBitmap = BitmapFactory.decodeResource(resources, R.drawable.zone_gray)
        redBitmap = BitmapFactory.decodeResource(resources, R.drawable.zone_red)
        yellowBitmap = BitmapFactory.decodeResource(resources, R.drawable.zone_yellow)
        blackBitmap = BitmapFactory.decodeResource(resources, R.drawable.zone_black)
        blueBitmap = BitmapFactory.decodeResource(resources, R.drawable.zone_blue)
        orangeBitmap = BitmapFactory.decodeResource(resources, R.drawable.zone_orange)
        halfWidth = greenBitmap.width / 2
        isFocusable = true
        renderThread = FloorPlanDrawThread(holder, this)
    }

    fun addSprite(
        id: Int,
        label: String,
        locationX: Double,
        locationY: Double,
        zoneScale: Double,
        spriteColor: SpriteColor
    ) {
        // Picks the bitmap matching the colour; every branch puts under the same id, so a repeat
        // call recolours or moves an existing marker.
        when (spriteColor) {
            SpriteColor.GREEN -> sprites.put(
                id,
                Sprite(
                    label,
                    locationX,
                    locationY,
                    zoneScale,
                    greenBitmap
                )
            )
            SpriteColor.GRAY -> sprites.put(
                id,
                Sprite(
                    label,
                    locationX,
                    locationY,
                    zoneScale,
                    grayBitmap
                )
            )
            SpriteColor.YELLOW -> sprites.put(
                id,
                Sprite(
                    label,
                    locationX,
                    locationY,
                    zoneScale,
                    yellowBitmap
                )
            )
            SpriteColor.RED -> sprites.put(
                id,
                Sprite(
                    label,
                    locationX,
                    locationY,
                    zoneScale,
                    redBitmap
                )
            )
            SpriteColor.BLACK -> sprites.put(
                id,
                Sprite(
                    label,
                    locationX,
                    locationY,
                    zoneScale,
                    blackBitmap
                )
            )
            SpriteColor.BLUE -> sprites.put(
                id,
                Sprite(
                    label,
                    locationX,
                    locationY,
                    zoneScale,
                    blueBitmap
                )
            )
            SpriteColor.ORANGE -> sprites.put(
                id,
                Sprite(
                    label,
                    locationX,
                    locationY,
                    zoneScale,
                    orangeBitmap
                )
            )
            else -> {
            }
        }
    }

    /**
     * A touch on the view as a point on the drawn image: the centring offset is taken off, so
     * the result is in the scaled image's pixels, as the zone markers and the image size are read.
     */
    fun getTransformedPoint(point: Point): Point =
        Point(point.x - imageLeftPosition.toInt(), point.y - imageTopPosition.toInt())

    public override fun onDraw(canvas: Canvas) {
        canvas.drawColor(Color.WHITE)
        val bmp = this.image ?: return
        if (this.imageChanged) {
            this.imageChanged = false
            // Fit ratio is the smaller of the two axis ratios. Example: a 1080x1920 view and a
            // 2000x1000 image give min(1.92, 0.54) = 0.54, drawn at 1080x540.
            this.scale = (this.height.toDouble() / bmp.height).coerceAtMost(
                this.width.toDouble() / bmp.width
            )
            Log.i(
                "CurrentScale",
                "Scale: " + this.scale + "; Canvas Width: " + this.width + "; Canvas Height: " + this
                    .height + "; Image Width: " + bmp.width + "; Image Height: " + bmp.height
            )
            val scaledWidth: Int
            val scaledHeight: Int
            // An image smaller than the view on both axes is drawn at native size rather than
            // enlarged.
            if (bmp.width < this.width && bmp.height < this.height) {
                scale = 1.0
                scaledWidth = bmp.width
                scaledHeight = bmp.height
            } else {
                scaledWidth = (scale * bmp.width).toInt()
                scaledHeight = (scale * bmp.height).toInt()
            }
            // Centres the image: in the example, left = (1080 - 1080) / 2 = 0 and top = (1920 -
            // 540) / 2 = 690.
            imageLeftPosition = (width - scaledWidth).absoluteValue.div(2).toFloat()
            imageTopPosition = (height - scaledHeight).absoluteValue.div(2).toFloat()

            // Scale the image:
            this.image =
                Bitmap.createScaledBitmap(bmp, scaledWidth, scaledHeight, false)
            // The assignment above goes through the setter, which raises imageChanged for the new
            // scaled bitmap; clearing it here stops the scaled copy from being rescaled on every
            // frame.
            imageChanged = false
            Log.i(
                "CurrentScale", "Calculated Image Width: " + image!!.width + "; " +
                    "Calculated Image Height: " + image!!.height
            )
        }

        // Draw the Map:
        image?.let { canvas.drawBitmap(it, imageLeftPosition, imageTopPosition, null) }
        paint.color = Color.WHITE
        paint.typeface = Typeface.DEFAULT_BOLD
        // This replaces the bold typeface set just before, so labels are drawn in the default
        // typeface.
        paint.typeface = Typeface.DEFAULT
        paint.flags = Paint.ANTI_ALIAS_FLAG

        // Draw the Sprites:
        for (i in 0 until sprites.size()) {
            val sprite = sprites.valueAt(i)
            // Converts the marker to view pixels: x / sprite.scale gives source pixels, times the
            // current scale, plus the offset. Example: x = 270 saved at scale 0.54 gives 500
            // source pixels, drawn at 500 * 0.54 + 0 = 270.
            val mx = (sprite.x / sprite.scale * scale + imageLeftPosition).toFloat()
            val my = (sprite.y / sprite.scale * scale + imageTopPosition).toFloat()
            canvas.drawBitmap(
                sprite.image, mx - halfWidth.toFloat(), my - halfWidth.toFloat(),
                null
            )
            val textBounds = Rect()
            val label = sprite.label
            paint.getTextBounds(label, 0, label.length, textBounds)
            val app = AMApplication.instance!!
            paint.textSize = app.resources.getDimensionPixelSize(R.dimen.text_20sp).toFloat()
            // Places the label so its measured bounds are centred on the marker point.
            canvas.drawText(label, mx - textBounds.width() / 2, my + textBounds.height() / 2, paint)
        }
    }

    /**
     * Only the listener is told; the image is not rescaled to the new size.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        if (canvasChangedListener != null) {
            (canvasChangedListener as Refreshable).refresh()
        }
    }

    /**
     * A Thread can be started only once, so a thread that has already ended, for example after an
     * earlier surfaceDestroyed, is replaced before start.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        // At this point the surface is created and
        // we can safely start the renderThread thread
        if (renderThread.state == Thread.State.TERMINATED) {
            renderThread = FloorPlanDrawThread(this.holder, this)
        }
        renderThread.running = true
        renderThread.start()
    }

    /**
     * Clears the thread's running flag, then blocks in join until the thread ends, since the
     * surface must not be drawn on after this callback returns. On an exception it logs, restores
     * the interrupt flag and tries the join again.
     */
    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Tell the renderThread to shut down and wait for it to complete
        var retry = true
        renderThread.running = false
        while (retry) {
            try {
                renderThread.join()
                retry = false
            } catch (e: Exception) {
                Log.e(Panel::class.java.canonicalName, "surfaceDestroyed: ", e)
                Thread.currentThread().interrupt()
            }
        }
    }
}
