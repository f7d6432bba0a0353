/*
 * Player info listener for one video slot of the main fragment. If the slot was built as offline,
 * each current-stream-info report posts an error runnable for that video number to the UI thread.
 * Stream capability reports are only logged. Playback progress, record file results and rate are
 * ignored.
 */
package br.virtus.jfl.amiot.longse

import android.util.Log
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.fenlenia.lsplat.lsdk.data.TVideoFile
import com.fenlenia.lsplat.lsdk.player.IPlayer

class LiveStreamInfoListener (
    private val isVideoOffline: Boolean,
    private val fragment: LongseMainFragment,
    private val videoNumber: Int
) : IPlayer.OnInfoListener {
    override fun playbackProcess(old: Long) {
    }

    /**
     * Posts the error runnable for this video when the flag is set.
     *
     * @param streamInfo The stream info.
     */
    override fun liveCurrentStreamInfo(streamInfo: Int) {
        if (isVideoOffline) {
            // The streamInfo value is not read, and 1 is passed as the runnable's third argument.
            ThreadUtils.runOnUiThread(LongseErrorRunnable(fragment, videoNumber, 1))
        }
    }

    override fun playbackSearchRecordFiles(file: List<TVideoFile>) {
    }

    /**
     * Unused listener.
     *
     * @param p0 Unused
     */
    override fun rate(p0: Int) {
    }

    override fun liveStreamInfo(old: Int, old2: Int, old3: Int, old4: Int) {
        // The four values arrive in the order fluency, BD, HD and high PPD channel support.
        Log.d("LongseMainFragment", "Live Stream Info - Fluency Support: " + old + ", " +
                "BD Support: " + old2 + ", " +
                "HD Support: " + old3 + ", " +
                "High PPD CH Support: " + old4)
    }
}
