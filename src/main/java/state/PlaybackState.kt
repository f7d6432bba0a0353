package state

import android.view.View
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * What the Longse playback tab keeps across its views: whether it plays, records and is the
 * active tab, how many cameras it shows and each camera's player status.
 */
class PlaybackState {
    var isPlaying = false
    var isActive = false
    var cameraCount = 0

    /** Set when playback restarts; the next play/pause tap pauses and controls auto-hide. */
    var pendingRefresh = false

    val isRecording = MutableStateFlow(false)

    val statusesFlow = MutableStateFlow<List<PlayerStatus>>(emptyList())

    /** One loading status for each camera view of the page. */
    fun publishStatuses(views: List<View>) {
        statusesFlow.value = views.map { PlayerStatus.Loading }
    }

    fun clear() {
        isPlaying = false
        pendingRefresh = false
        cameraCount = 0
        statusesFlow.value = emptyList()
    }
}
