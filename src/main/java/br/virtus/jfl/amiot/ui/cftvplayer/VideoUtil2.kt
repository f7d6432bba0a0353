package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

import com.arthenica.mobileffmpeg.Config
import com.arthenica.mobileffmpeg.FFmpeg

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VideoUtil2 {

    /**
     * Convert a video to MP4 format.
     */
    suspend fun convertToMP4(inputPath: String, outputPath: String) {
        Log.d("VideoUtil", "buttonAudioFlow - INIT convertToMP4 inputPath: $inputPath outputPath : $outputPath")
        // Runs FFmpeg on the IO dispatcher and always passes overwrite = true, so existing output
        // is always replaced.
        withContext(Dispatchers.IO) { VideoConverter.convertToMP4(inputPath, outputPath, true) }
    }

    object VideoConverter {
        fun convertToMP4(inputPath: String, outputPath: String, overwrite: Boolean = true) {
            // With overwrite off, a non-empty output file skips the conversion; an empty one is
            // converted again.
            if (!overwrite) {
                val file = File(outputPath)
                if (file.exists() && file.length() > 0) {
                    // Already converted. Resume.
                    Log.d("VideoUtil", "$outputPath already converted. Resume.")
                    return
                }
            }

            Log.d("VideoUtil", "convertToMP4 inputPath: $inputPath outputPath : $outputPath")

            // The options before -i describe the input; -y replaces the output, -sseof -1 starts
            // one second before the input's end and -t 2 caps the length at two seconds.
            val command = "-y -framerate 25 -video_size 640x480 -i $inputPath -sseof -1 -t 2 $outputPath"

            // Zero means success; a failure is only logged and never thrown to the caller.
            if (0 == FFmpeg.execute(command)) {
                Log.d("VideoUtil", "FFmpeg executed!")
            } else {
                Log.e("VideoUtil", "FAILED with output : ${Config.getLastCommandOutput()}")
            }
        }
    }
}
