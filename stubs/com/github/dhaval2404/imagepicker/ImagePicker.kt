// Stand-in for com.github.dhaval2404:imagepicker (JitPack only): builds the system gallery/camera intent the callers launch.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore
import androidx.fragment.app.Fragment

class ImagePicker private constructor() {

    class Builder internal constructor() {
        private var camera = false
        private var crop = false
        private var cropSquare = false
        private var maxWidth = 0
        private var maxHeight = 0
        private var maxSizeKb = 0

        fun galleryOnly(): Builder = apply { camera = false }

        fun cameraOnly(): Builder = apply { camera = true }

        fun crop(): Builder = apply { crop = true }

        fun cropSquare(): Builder = apply { crop = true; cropSquare = true }

        fun maxResultSize(width: Int, height: Int): Builder = apply { maxWidth = width; maxHeight = height }

        fun compress(maxSize: Int): Builder = apply { maxSizeKb = maxSize }

        /** Hands the picking intent to the caller, which launches it for a result. */
        fun createIntent(onResult: (Intent) -> Unit) {
            // Unlike the library, which launches its own picker activity that crops, resizes and
            // compresses the result, this stub hands over a bare system intent, so the extras
            // added below have no effect there.
            val intent = if (camera) {
                Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            } else {
                Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
            }
            intent.putExtra(EXTRA_CROP, crop)
                .putExtra(EXTRA_CROP_SQUARE, cropSquare)
                .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                .putExtra(EXTRA_MAX_HEIGHT, maxHeight)
                .putExtra(EXTRA_MAX_SIZE_KB, maxSizeKb)
            onResult(intent)
        }
    }

    companion object {
        const val EXTRA_CROP = "extra.crop"
        const val EXTRA_CROP_SQUARE = "extra.crop_square"
        const val EXTRA_MAX_WIDTH = "extra.max_width"
        const val EXTRA_MAX_HEIGHT = "extra.max_height"
        const val EXTRA_MAX_SIZE_KB = "extra.max_size_kb"

        @JvmStatic
        fun with(activity: Activity): Builder = Builder()

        @JvmStatic
        fun with(fragment: Fragment): Builder = Builder()
    }
}
