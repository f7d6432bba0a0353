/*
 * Moves pictures into the shared images collection through the MediaStore content resolver, and
 * builds file paths and share Uris for them. insertIntoGallery decodes a file, re-encodes it as
 * JPEG into a pending row and then publishes that row. movePictureToGallery copies a file's bytes
 * on the IO dispatcher and reports the outcome as an FResult. Both remove the MediaStore row they
 * inserted when writing fails, and delete the source file only after the insert succeeds.
 */
package br.virtus.amiot.utils

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.WriteStorageException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileInputStream
import java.util.Calendar

object PictureUtil {

    private fun buildFileName(): String {
        return "IMG_${Calendar.getInstance().toFileNameTimestamp()}.jpg"
    }

    @Suppress("unused")
    @JvmStatic
    fun createPictureFilePath(context: Context): String? {
        // getExternalFilesDir gives null when storage for pictures is unavailable, and the
        // function then returns null; otherwise the path ends in a separator so the name can be
        // appended.
        val dir =
            context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.absolutePath?.let { it + File.separator }
        // Example: a clock reading of 1234 ms gives ".../Pictures/IMG_1234.jpg".
        return dir?.let { "${it}IMG_${System.currentTimeMillis()}.jpg" }
    }

    /**
     * Returns the new gallery Uri, or null when the insert or the write fails; the image lands
     * under Pictures/<app name>/.
     */
    @JvmStatic
    fun insertIntoGallery(context: Context, file: File): Uri? {
        // Add a specific media item.
        val resolver = context.contentResolver

        // Set up the ContentValues object for the media item.
        val imageValues = ContentValues()
        imageValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.name)
        imageValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        imageValues.put(
            MediaStore.MediaColumns.RELATIVE_PATH,
            "${Environment.DIRECTORY_PICTURES}/${context.getString(R.string.app_name)}/"
        )
        // IS_PENDING set to 1 keeps the row hidden from other apps until the bytes are written and
        // the flag is cleared below.
        imageValues.put(MediaStore.Images.Media.IS_PENDING, 1)

        // Save the media item to the primary external images collection.
        val collectionUri = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

        // A null result skips both the write and the source deletion, and the function returns
        // null.
        val imageUri = resolver.insert(collectionUri, imageValues)
        if (imageUri != null) {
            val outputStream = resolver.openOutputStream(imageUri)
            outputStream.use {
                try {
                    val options = BitmapFactory.Options()
                    // decodeFile yields null for input it cannot decode; calling compress on that
                    // null then throws, and the catch branch runs.
                    val bitmap = BitmapFactory.decodeFile(file.path, options)
                    if (it != null) {
                        // The image is re-encoded at quality 90 rather than copied, so the stored
                        // bytes can differ from the source file.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it)
                    }
                    bitmap.recycle()
                } catch (e: Exception) {
                    Log.e("PictureUtil", "error on picture", e)
                    // Removes the pending row and returns from insertIntoGallery before the source
                    // file is deleted.
                    resolver.delete(imageUri, null, null)
                    return null
                }
            }
            // The earlier columns are cleared so that this update changes only IS_PENDING, setting
            // it to 0 and publishing the image.
            imageValues.clear()
            imageValues.put(MediaStore.Images.Media.IS_PENDING, 0)
            resolver.update(imageUri, imageValues, null, null)
        }
        // The source file is deleted only when the gallery row was inserted.
        if (imageUri != null) try {
            file.delete()
        } catch (t: Throwable) {
        }

        return imageUri
    }

    suspend fun movePictureToGallery(
        context: Context,
        selectedImageUri: Uri
    ): FResult<Uri> {
        // The insert and copy run on the IO dispatcher. The result is Success with the new Uri, or
        // Failure wrapping a WriteStorageException.
        val result = withContext(Dispatchers.IO) {
            var insertedUri: Uri? = null
            try {
                val values = ContentValues()
                Log.e("PictureUtil", "savePictureToGallery ${buildFileName()}")
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, buildFileName())
                values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
                // Unlike insertIntoGallery, the row goes straight into Pictures, with no app
                // subfolder and no IS_PENDING flag.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
                val contentResolver = context.contentResolver
                val uri = contentResolver.insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values
                )
                insertedUri = uri
                // The Uri's path is read as a local file path, so this suits file-scheme Uris; a
                // null path throws and becomes a Failure.
                val inp = FileInputStream(File(selectedImageUri.path!!))
                inp.use {
                    // A null Uri from insert, or a null stream, throws here; the catch then
                    // deletes the row if one was inserted.
                    val out = contentResolver.openOutputStream(uri!!, "w")!!
                    // Raw bytes are copied in 8192-byte chunks, without re-encoding.
                    out.use { inp.copyTo(out, 8192) }
                }
                FResult.Success(uri)
            } catch (e: Exception) {
                Log.e("PictureUtil", "error on picture", e)
                // runCatching stops a failing cleanup from replacing the original error.
                insertedUri?.let { runCatching { context.contentResolver.delete(it, null, null) } }
                FResult.Failure(WriteStorageException(e.message ?: ""))
            }
        }
        // The source is deleted only after a successful copy, back in the caller's context, and
        // any error is ignored.
        if (result.isSuccess) {
            try {
                File(selectedImageUri.path!!).delete()
            } catch (t: Throwable) {
            }
        }
        return result
    }

    /** A content Uri other apps may read, through the app's FileProvider. */
    fun getShareUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "br.virtus.jfl.amiot.fileprovider", file)
}
