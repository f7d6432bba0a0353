package state

import android.view.View
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The playback screen's shared state: one status and one view per camera, kept across fragment
 * recreation.
 */
class PlaybackState {
    var isPlaying = false
    var isActive = true
    var cameraCount = 0
    var pendingRefresh = false
    val isRecording = MutableStateFlow(false)

    val statuses = MutableStateFlow<List<PlayerStatus?>>(listOf(null))
    // The same flow under the name the time bar and the UI task read
    val statusesFlow get() = statuses
    val views = MutableStateFlow<List<View?>>(listOf(null))

    /**
     * One status view per camera; every camera starts Loading.
     */
    fun publishStatuses(statusViews: List<View>) {
        views.value = statusViews
        statuses.value = statusViews.map { PlayerStatus.Loading }
    }

    fun clear() {
        isPlaying = false
        pendingRefresh = false
        cameraCount = 0
        views.value = listOf(null)
        statuses.value = listOf(null)
    }
}
