package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log
import br.virtus.jfl.amiot.data.FResult
import br.virtus.jfl.amiot.domain.BaseServiceException
import br.virtus.jfl.amiot.domain.VideoConvertException
import br.virtus.jfl.amiot.domain.WriteStorageException
import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg
import java.io.File
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VideoConverter {

    /**
     * Converts the input video to MP4 with FFmpeg, copying the video stream.
     * @param inputPath Full path of input file
     * @param outputPath Full path of output file
     * @param deleteOriginal true to delete original file
     * @return FResult.Success when the command completes or is cancelled, otherwise FResult.Failure
     */
    suspend fun convertToMP4(
        inputPath: String,
        outputPath: String,
        deleteOriginal: Boolean,
    ): FResult<Boolean> = withContext(Dispatchers.IO) {
        var converted = false
        try {
            // FFmpeg.execute blocks until the command ends, so this runs on the IO thread. Each
            // branch resumes exactly once.
            converted = suspendCoroutine<Boolean> { continuation ->
                // Arguments are passed separately so paths containing spaces stay intact
                val rc =
                    FFmpeg.execute(arrayOf("-i", inputPath, "-c:v", "copy", outputPath))

                when (rc) {
                    Config.RETURN_CODE_SUCCESS -> continuation.resume(true)
                    Config.RETURN_CODE_CANCEL -> continuation.resume(false)
                    else -> {
                        // Writes the FFmpeg log of the failed command to logcat before failing.
                        Config.printLastCommandOutput(Log.INFO)
                        continuation.resumeWithException(VideoConvertException(111, ""))
                    }
                }
            }

            // A cancelled command also returns Success(true), but the original file is kept.
            FResult.Success(true)
        } catch (e: BaseServiceException) {
            Log.e("VideoUtil", "convertToMP4 - BaseServiceException")
            FResult.Failure(e)
        } catch (e: Exception) {
            Log.e("VideoUtil", "convertToMP4 - ERRO EXCPETION ${e.message}")
            FResult.Failure(WriteStorageException(e.message ?: "Error on delete original file"))
        } finally {
            val file = File(inputPath)
            if(deleteOriginal && converted && file.exists()){
                file.delete()
            }
        }
    }
}
