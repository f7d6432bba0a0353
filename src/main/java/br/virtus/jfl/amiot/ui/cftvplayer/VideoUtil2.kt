package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

import br.virtus.jfl.amiot.data.FResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object VideoUtil2 {

    /**
     * Convert a video to MP4 format.
     */
    suspend fun convertVideoToMP4(inputPath: String, outputPath: String): FResult<Boolean> {
        Log.d("VideoUtil", "buttonAudioFlow - INIT convertToMP4 inputPath: $inputPath outputPath : $outputPath")
        // Runs FFmpeg on the IO dispatcher and always passes deleteOriginal = true, so the input
        // file is removed once the conversion ends.
        return withContext(Dispatchers.IO) { VideoConverter.convertToMP4(inputPath, outputPath, true) }
    }
}
