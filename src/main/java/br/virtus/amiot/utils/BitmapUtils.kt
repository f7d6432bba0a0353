/*
 * Turns bitmaps into PNG or JPEG bytes, decodes picked images and stored bytes at reduced size,
 * writes bitmaps to files, and loads bytes or bitmaps into image views through Glide. A picked
 * image is read in two passes: decodeSampledBitmap first reads only its bounds, then sampleSize
 * picks a power-of-two reduction for the real decode.
 */
package br.virtus.amiot.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import br.virtus.jfl.amiot.AMApplication
import br.virtus.jfl.amiot.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import java.io.ByteArrayOutputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * Decoding, encoding and loading of the profile, logo and floor plan images.
 */
object BitmapUtils {

    const val TAG = "BitmapUtils"
    const val orientationText = "orientation"

    /**
     * Longest side, in pixels, of a picked profile or logo image.
     */
    private const val MAX_PICKED_SIZE = 1024

    @JvmStatic
    fun toPngBytes(bitmap: Bitmap): ByteArray = compress(bitmap, Bitmap.CompressFormat.PNG)

    private fun compress(bitmap: Bitmap, format: Bitmap.CompressFormat): ByteArray {
        val out = ByteArrayOutputStream()
        // Quality 100 is ignored for PNG, which is lossless, and gives the least loss for JPEG.
        bitmap.compress(format, 100, out)
        return out.toByteArray()
    }

    private fun drawableBytes(@DrawableRes res: Int, format: Bitmap.CompressFormat): ByteArray {
        val context = AMApplication.getAppContext()
        // The drawable is rendered at its intrinsic size; the !! throws if the resource id yields
        // no drawable.
        val bitmap = ContextCompat.getDrawable(context, res)!!.toBitmap()
        return compress(bitmap, format)
    }

    @JvmStatic
    fun getDefaultPngBytes(): ByteArray = drawableBytes(R.drawable.ic_logo, Bitmap.CompressFormat.PNG)

    @JvmStatic
    fun getDefaultLogo(): ByteArray = getDefaultPngBytes()

    @JvmStatic
    fun amiotDefaultLogoLight(): ByteArray = getDefaultPngBytes()

    /**
     * The default profile picture.
     */
    val defaultJpegBytes: ByteArray
        get() = drawableBytes(R.drawable.default_profile_image, Bitmap.CompressFormat.JPEG)

    /**
     * JvmName avoids a clash with the getter that the defaultJpegBytes property compiles to, which
     * has the same name and no parameters.
     */
    @JvmStatic
    @JvmName("defaultJpegBytesOf")
    fun getDefaultJpegBytes(): ByteArray = defaultJpegBytes

    /**
     * Sample size that keeps both sides at or above the requested ones.
     */
    @JvmStatic
    fun sampleSize(width: Int, height: Int, reqWidth: Int, reqHeight: Int): Int {
        var size = 1
        // A zero or negative request skips sampling and decodes at full size.
        if (reqWidth <= 0 || reqHeight <= 0) return size
        // For a 4000x3000 image with 1024x1024 requested, halving once gives 2000x1500, which
        // still covers both sides, while 1000x750 would not, so the result is 2.
        while (width / (size * 2) >= reqWidth && height / (size * 2) >= reqHeight) size *= 2
        return size
    }

    @JvmStatic
    fun decodeSampledBitmap(uri: Uri, context: Context, reqWidth: Int, reqHeight: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, only outWidth and outHeight are filled and no bitmap is
        // kept; the stream is consumed here, so it is opened again below.
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        val options = BitmapFactory.Options().apply {
            inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight)
        }
        // Returns null when the resolver gives no stream or the data cannot be decoded.
        return context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }

    @JvmStatic
    fun decodeScaledBitmap(context: Context, uri: Uri): Bitmap? =
        decodeSampledBitmap(uri, context, MAX_PICKED_SIZE, MAX_PICKED_SIZE)

    /**
     * LOW keeps the size with 16-bit colour; LOW_NEW_PLACE also halves each side.
     */
    @JvmStatic
    fun decodeBitmap(bytes: ByteArray, quality: Quality): Bitmap? {
        val options = BitmapFactory.Options().apply {
            // RGB_565 has no alpha channel, so transparent areas of a PNG are not kept.
            inPreferredConfig = Bitmap.Config.RGB_565
            inSampleSize = if (quality == Quality.LOW_NEW_PLACE) 2 else 1
        }
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }

    @JvmStatic
    @Throws(IOException::class)
    fun saveBitmap(path: String, bitmap: Bitmap?) {
        // With a null bitmap the file is still created or truncated and is left empty.
        FileOutputStream(path).use { bitmap?.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    @JvmStatic
    fun getBytes(context: Context, uri: Uri): ByteArray? =
        context.contentResolver.openInputStream(uri)?.use { it.readBytes() }

    @JvmStatic
    fun loadImage(context: Context, image: ByteArray?, view: ImageView, circle: Boolean) {
        val request = Glide.with(context).load(image)
        (if (circle) request.apply(RequestOptions.circleCropTransform()) else request).into(view)
    }

    @JvmStatic
    fun loadImage(context: Context, image: Bitmap?, view: ImageView, circle: Boolean) {
        val request = Glide.with(context).load(image)
        (if (circle) request.apply(RequestOptions.circleCropTransform()) else request).into(view)
    }
}
