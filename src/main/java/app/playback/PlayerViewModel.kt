package app.playback

import android.view.View
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import app.ui.playback.PlaybackViewModel
import br.virtus.jfl.amiot.longse.ui.video.VideoGridMode
import app.ui.actions.UiActionRunnable

class PlayerViewModel : ViewModel() {

    // observable list (contents change in place)
    val views: SnapshotStateList<View?> = mutableStateListOf()
    // Flow backed by the same list object
    val viewsFlow = MutableStateFlow(views)

    // observable list (contents change in place)
    val statuses = mutableStateListOf<PlayerStatus?>()
    // Flow backed by the same list object
    val statusesFlow = MutableStateFlow(statuses)

    var loading = false

    val loadingFlow = MutableStateFlow(false)

    val enabledFlow = MutableStateFlow(false)

    val errorFlow = MutableStateFlow(false)

    fun setEnabled(enabled: Boolean) {
        enabledFlow.value = enabled
    }

    // Posts the new status list to the UI thread
    fun updateStatuses(list: ArrayList<PlayerStatus?>) {
        ThreadUtils.runOnUiThread { statuses.clear(); statuses.addAll(list) }
    }

    // Resets statuses and views to a single empty entry each, applied on the UI thread
    fun invalidate() {
        // Both resets leave one null slot instead of an empty list, so index 0 stays valid for
        // writers such as DispatchRunnable mode 0.
        updateStatuses(arrayListOf<PlayerStatus?>(null))
        val list = arrayListOf<View?>(null)
        // Type 4 clears and refills views on the UI thread, then reassigns viewsFlow.
        ThreadUtils.runOnUiThread(UiActionRunnable(4, this, list))
    }

    // Grid the zoomed player returns to; the live grid starts at 2x2
    private var lastGridMode = VideoGridMode.TwoByTwo

    // Selects the tapped player and switches between 1x1 and the last grid, ignored while loading,
    // in error or enabled
    fun zoomPlayer(lsData: PlaybackViewModel, gridMode: VideoGridMode, index: Int) {
        if (loadingFlow.value || errorFlow.value || enabledFlow.value) return
        lsData.playbackTimeFlow.update { index }
        if (lsData.cameraList.value == VideoGridMode.OneByOne) {
            lsData.cameraListFlow.update { lastGridMode }
            lsData.dvrChannelFlow.update { index / lastGridMode.frames }
        } else {
            lastGridMode = gridMode
            lsData.cameraListFlow.update { VideoGridMode.OneByOne }
            lsData.dvrChannelFlow.update { index }
        }
    }

    // Selects the tapped player, ignored while loading or in error
    fun selectPlayer(lsData: PlaybackViewModel, index: Int) {
        if (loadingFlow.value || errorFlow.value) return
        lsData.playbackTimeFlow.update { index }
    }
}
