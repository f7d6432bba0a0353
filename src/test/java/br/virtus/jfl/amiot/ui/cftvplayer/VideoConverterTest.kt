/*
 * Runs VideoConverter.convertToMP4 in runBlocking on files in a fresh temporary folder and checks
 * the FResult type, the output bytes and whether the input file survives. With the third argument
 * true, the input is gone after a success but still there after a failure.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.data.FResult
import java.io.File
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import android.app.Application
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sharing a camera recording: the recorded file is converted to MP4 and the original removed. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VideoConverterTest {
    @Test
    fun recordingBecomesMp4AndTheOriginalIsDeleted() = runBlocking {
        val dir = Files.createTempDirectory("rec").toFile()
        // The success test expects the MP4 to hold exactly these six bytes.
        val input = File(dir, "camera 1.h264").apply { writeBytes(byteArrayOf(0, 0, 0, 1, 103, 66)) }
        val output = File(dir, "camera 1.mp4")

        val result = VideoConverter.convertToMP4(input.path, output.path, true)

        assertTrue(result is FResult.Success)
        assertArrayEquals(byteArrayOf(0, 0, 0, 1, 103, 66), output.readBytes())
        assertFalse(input.exists())
    }

    @Test
    fun failedConversionKeepsTheRecording() = runBlocking {
        val dir = Files.createTempDirectory("rec").toFile()
        val input = File(dir, "camera 1.h264").apply { writeBytes(byteArrayOf(0, 0, 0, 1, 103, 66)) }

        // The output folder is not there, so FFmpeg writes nothing
        val result = VideoConverter.convertToMP4(input.path, File(dir, "gone/camera 1.mp4").path, true)

        // The delete flag was true, yet the failed run leaves the input in place.
        assertTrue(result is FResult.Failure)
        assertTrue(input.exists())
    }

    @Test
    fun missingRecordingFails() = runBlocking {
        val dir = Files.createTempDirectory("rec").toFile()
        // A missing input gives a Failure result instead of throwing.
        val result = VideoConverter.convertToMP4(File(dir, "none.h264").path, File(dir, "none.mp4").path, false)
        assertTrue(result is FResult.Failure)
    }
}
