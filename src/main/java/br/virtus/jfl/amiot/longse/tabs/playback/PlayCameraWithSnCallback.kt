/*
 * Success callback that hands the response string to PlayCameraWithSnCoroutine, launched in the
 * fragment's playbackScope with the device login and grid slot this callback was built with.
 */
package br.virtus.jfl.amiot.longse.tabs.playback

import kotlinx.coroutines.launch

internal class PlayCameraWithSnCallback(
    val fragment: LongsePlaybackFragment,
    val deviceUsername: String?,
    val devicePassword: String?,
    val gridIndex: Int
) : (String?) -> Unit {
    override fun invoke(res: String?) {
        fragment.playbackScope.launch {
            PlayCameraWithSnCoroutine(
                res,
                fragment,
                deviceUsername,
                devicePassword,
                gridIndex
            ).run()
        }
    }
}
