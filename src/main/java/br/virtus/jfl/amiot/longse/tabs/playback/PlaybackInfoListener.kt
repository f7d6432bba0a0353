/*
 * Takes info callbacks from the player and passes two kinds of them to the playback fragment.
 * Playback progress moves the time bar and can stop a long recording. Search results become date
 * ranges that go to a UI action. The other callbacks do nothing. The view model's
 * searchResultCount is shared state that holds how many files were last delivered, so a repeated
 * or shorter result list is ignored.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import app.ui.actions.UiActionRunnable
import com.fenlenia.lsplat.lsdk.data.TVideoFile
import com.fenlenia.lsplat.lsdk.player.IPlayer
import app.timebar.DateRange

class PlaybackInfoListener(
    private val fragment: LongsePlaybackFragment
): IPlayer.OnInfoListener {
    override fun rate(rate: Int) {
    }

    override fun playbackProcess(time: Long) {
        // The update runs on the activity's UI thread. If the fragment is detached, activity is
        // null and the update is dropped.
        fragment.activity?.runOnUiThread(TimeBarUpdateTask(fragment, time))

        // recording has reached 10 minutes
        if (fragment.recordComponent?.isRecording() == true && fragment.recordComponent?.timeCount?.lastTime!! >= 10 * 60 * 1000) {
            // The limit is 10 × 60 × 1000 = 600000 ms of recorded time. Once it is reached, the
            // fragment's recording toggle is called.
            fragment.toggleRecording(true)
        }
    }

    override fun liveCurrentStreamInfo(stream: Int) {
    }

    override fun liveStreamInfo(first: Int, second: Int, third: Int, fourth: Int) {
    }

    override fun playbackSearchRecordFiles(fileList: MutableList<TVideoFile>?) {
        fileList?.let {
            // Example: if 3 files were delivered before and the player now reports 5, all 5 are
            // converted and the count becomes 5. A later report of 5 or fewer files is skipped.
            if (fragment.getPlaybackViewModel().searchResultCount < it.size) {
                if (it.isNotEmpty()) {
                    val list: MutableList<DateRange> = ArrayList()
                    it.forEach outer@{ tVideoFile ->
                        list.add(
                            DateRange(
                                tVideoFile.startTime.timeInMillis,
                                tVideoFile.endTime.timeInMillis,
                            )
                        )
                    }

                    fragment.activity?.runOnUiThread(
                        UiActionRunnable(
                            7,
                            fragment,
                            list,
                        ),
                    )
                }
                // The count is stored only after the ranges have been posted.
                fragment.getPlaybackViewModel().searchResultCount = it.size
            }
        }
    }
}
