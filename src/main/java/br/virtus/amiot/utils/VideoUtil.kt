/*
 * Handles recorded videos from a file in the app's external Movies folder through conversion to
 * MP4 and into the shared MediaStore video collection. In convert, the recording is renamed to a
 * temporary file, converted back into its original path, and then moveVideoToGallery copies it
 * into the gallery and deletes the private file. getVideoUri is a separate copy path: it inserts a
 * pending entry under Movies/<app name>/, fills it and then publishes it. Other helpers build
 * recording paths, give FileProvider share Uris and delete leftover .mp4 files from a folder.
 */
package br.virtus.amiot.utils

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Log
import androidx.core.content.FileProvider
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.WriteStorageException
import br.virtus.jfl.amiot.ui.cftvplayer.VideoConverter
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VideoUtil {
    private fun generateFileName(): String {
        // Colons in the time text become underscores, so a time such as 14:05:09 gives
        // VID_14_05_09.mp4.
        val time = Calendar.getInstance().toTimeString().replace(":", "_")
        return "VID_$time.mp4"
    }

    fun createVideoFilePath(context: Context): String? {
        // Returns null when getExternalFilesDir has no directory, for example when shared storage
        // is unavailable. Otherwise the millisecond timestamp names each recording.
        return context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath?.let {
            "$it${File.separator}VID_${System.currentTimeMillis()}.mp4"
        }
    }

    /**
     * Delete all .mp4 files inside a directory.
     * @param folderPath Uri the folder path.
     * @return [FResult.Success] with the number of files successfully deleted,
     *         or [FResult.Failure] with a [FileNotFoundException] when the folder does not exist.
     */
    suspend fun deleteVideoFiles(folderPath: Uri): FResult<Int> {
        return withContext(Dispatchers.IO) {
            val folder = File(folderPath.toString())
            if (!folder.exists()) {
                return@withContext FResult.Failure(FileNotFoundException())
            }
            var filesDeleted = 0
            // listFiles gives null on an I/O error, which still yields Success(0). Subfolders and
            // other extensions are left alone, and only files whose delete returns true are
            // counted.
            folder.listFiles()?.forEach {
                if (it.isFile && it.path.endsWith(".mp4") && it.delete()) {
                    filesDeleted++
                }
            }
            FResult.Success(filesDeleted)
        }
    }

    /**
     * Returns the new MediaStore Uri, or null when the insert fails or the copy throws.
     * RELATIVE_PATH, IS_PENDING and VOLUME_EXTERNAL_PRIMARY need Android 10 (API 29) or later.
     */
    fun getVideoUri(context: Context, file: File): Uri? {
        val contentValues = ContentValues().apply {
            put(MediaStore.Video.Media.DISPLAY_NAME, file.name)
            put(MediaStore.Video.Media.MIME_TYPE, "video/mp4")
            put(
                MediaStore.Video.Media.RELATIVE_PATH,
                Environment.DIRECTORY_MOVIES + "/" + context.getString(R.string.app_name) + "/",
            )
            // While IS_PENDING is 1, other apps do not see the entry as its bytes are written.
            put(MediaStore.MediaColumns.IS_PENDING, 1)
        }
        val collection =
            MediaStore.Video.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY)

        val uri = context.contentResolver.insert(collection, contentValues) ?: return null

        uri?.let {
            context.contentResolver.openFileDescriptor(it, "w")?.use { descriptor ->
                FileOutputStream(descriptor.fileDescriptor).use { out ->
                    try {
                        val source = File(file.path)
                        FileInputStream(source).use { inStream ->
                            val buffer = ByteArray(8192)
                            var length: Int
                            // read returns -1 at the end of the stream, which ends the loop.
                            while (inStream.read(buffer).also { length = it } > 0) {
                                out.write(buffer, 0, length)
                            }
                        }
                    } catch (e: Exception) {
                        Log.e("VideoUtil", "error on video", e)
                        // Removes the half-written entry so no empty pending row remains.
                        // runCatching keeps a failed clean-up from hiding the original error.
                        runCatching { context.contentResolver.delete(uri, null, null) }
                        return null
                    }
                }
            }

            // Cleared so that the update sets only IS_PENDING to 0, which publishes the finished
            // video.
            contentValues.clear()
            contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
            context.contentResolver.update(it, contentValues, null, null)
        }

        runCatching {
            // The source is deleted only after the copy, and a failed delete is ignored.
            file.delete()
        }

        return uri
    }

    /**
     * Convert a video to MP4 format.
     */
    suspend fun convertVideoToMP4(inputPath: String, outputPath: String): FResult<Boolean> {
        Log.d("VideoUtil", "buttonAudioFlow - INIT convertToMP4 inputPath: $inputPath outputPath : $outputPath")
        // Runs FFmpeg on the IO dispatcher and always passes deleteOriginal = true, so the input
        // file is removed once the conversion ends.
        return withContext(Dispatchers.IO) { VideoConverter.convertToMP4(inputPath, outputPath, true) }
    }

    suspend fun convert(context: Context, videoPath: Uri): FResult<Uri> {
        Log.d("VideoUtil", "buttonAudioFlow - INIT convertVideoNewDevices context: $context videoPath : $videoPath")
        Log.d("VideoUtil", "buttonAudioFlow - INIT convertVideoToMP4 videoPath: $videoPath targetPath : null")

        // Swaps the last path segment for a temporary name, so /…/Movies/VID_1700.mp4 becomes
        // /…/Movies/temp_1712.mp4 in the same folder.
        val videoTmpPath = videoPath.toString().replace(videoPath.lastPathSegment!!, "temp_${System.currentTimeMillis()}.mp4")

        val f = File(videoPath.toString())
        // Moving the recording aside frees its original path, where the converter writes the MP4
        // output.
        f.renameTo(File(videoTmpPath))

        val conversionResult = convertVideoToMP4(videoTmpPath, videoPath.toString())

        // A conversion failure is passed on unchanged, and the gallery step is skipped.
        if (!conversionResult.isSuccess) return FResult.Failure(conversionResult.failure!!)

        Log.d("VideoUtil", "buttonAudioFlow - convertVideoNewDevices success move gallery: $context videoPath : $videoPath")
        return moveVideoToGallery(context, videoPath)
    }

    suspend fun moveVideoToGallery(context: Context, videoPath: Uri): FResult<Uri> {
        val videoGalleryPath = saveVideoToGallery(context, videoPath)
        if (videoGalleryPath.isSuccess) {
            // The private file is deleted only when the gallery copy succeeds, so a failed save
            // keeps the converted video on disk.
            runCatching { File(videoPath.toString()).delete() }
        }
        return videoGalleryPath
    }

    private suspend fun saveVideoToGallery(context: Context, inputPath: Uri): FResult<Uri> {
        return withContext(Dispatchers.Default) {
            // Declared outside try so the catch block can delete a row that was inserted before
            // the failure.
            var insertedUri: Uri? = null
            try {
                val values = ContentValues()
                Log.e("VideoUtil", "saveVideoToGallery ${generateFileName()}")
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, generateFileName())
                values.put(
                    MediaStore.MediaColumns.MIME_TYPE,
                    "video/mp4"
                )
                // Saved directly under Movies, unlike getVideoUri, which adds an
                // app-name subfolder.
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES)

                val resolver = context.contentResolver
                // insert may return null; the later uri!! then throws, and the catch turns that
                // into a Failure.
                val uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
                insertedUri = uri
                val inputStream: InputStream = FileInputStream(File(inputPath.toString()))
                inputStream.use {
                    val stream = resolver.openOutputStream(uri!!, "w")
                    // copyTo streams in chunks of 8192 bytes, and use closes both streams even
                    // when the copy throws.
                    stream!!.use { out -> inputStream.copyTo(out, 8192) }
                }

                FResult.Success(uri!!)
            } catch (e: Exception) {
                Log.e("VideoUtil", "error on video", e)
                insertedUri?.let { runCatching { context.contentResolver.delete(it, null, null) } }
                // The storage error carries the cause's message, or an empty string when the cause
                // has none.
                FResult.Failure(WriteStorageException(e.message.orEmpty()))
            }
        }
    }

    /** Where the playback screen records: the same place as createVideoFilePath. */
    fun getRecordPath(context: Context): String? = createVideoFilePath(context)

    /** Clears the recordings a failed recording left in the folder, as deleteVideoFiles does. */
    suspend fun deleteAllVideosOnThisDirectoryThatAreErrors(folderPath: Uri): FResult<Int> = deleteVideoFiles(folderPath)

    /** The same clean-up for the app's recordings folder; nothing is deleted without external storage. */
    suspend fun deleteAllVideoFilesWithError(context: Context): FResult<Int>? =
        context.getExternalFilesDir(Environment.DIRECTORY_MOVIES)?.absolutePath?.let {
            // The whole call returns null instead of a result when the app has no external Movies
            // directory.
            deleteAllVideosOnThisDirectoryThatAreErrors(Uri.parse(it))
        }

    /** A content Uri other apps may read, through the app's FileProvider. */
    fun getShareUri(context: Context, file: File): Uri =
        FileProvider.getUriForFile(context, "br.virtus.jfl.amiot.fileprovider", file)
}
