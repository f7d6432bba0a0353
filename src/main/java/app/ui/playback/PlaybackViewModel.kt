/*
 * Holds playback screen state in three forms: Compose mutableStateOf values for UI toggles,
 * MutableStateFlow fields each paired with a read-only StateFlow, and plain fields that other
 * code, such as PlaybackStateLoader, assigns directly. The methods here only set single values. No
 * method in this class keeps a plain field in step with the flow of a similar name, such as
 * dvrChannel and dvrChannelFlow.
 */
package app.ui.playback

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import br.virtus.jfl.amiot.domain.CameraInfo
import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials
import com.fenlenia.lsplat.btv.data.LSChannel
import com.fenlenia.lsplat.btv.data.LSDevice
import app.playback.GridModeDefaults
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

class PlaybackViewModel : ViewModel() {

    val audioState = mutableStateOf(false)

    var ready = true

    // Flows
    val cameraListFlow = MutableStateFlow(GridModeDefaults.defaultGridMode)
    /**
     * Read-only view that starts at GridModeDefaults.defaultGridMode; only code holding
     * cameraListFlow can change it.
     */
    val cameraList = cameraListFlow.asStateFlow()

    val dvrChannelFlow = MutableStateFlow(0)
    val dvrChannel2 = dvrChannelFlow.asStateFlow()

    /**
     * Holds an Int, while the plain playbackTime field is a Long, and the two are separate values.
     */
    val playbackTimeFlow = MutableStateFlow(0)
    val playbackTime2 = playbackTimeFlow.asStateFlow()


    val audioFlow = MutableStateFlow(false)
    val audioFlowView = audioFlow.asStateFlow()

    // ---------- STATES ----------
    val audioEnabled = mutableStateOf(true)
    val dvrPosition = mutableStateOf(0)
    val videoHdState = mutableStateOf(false)
    val backPathId = mutableStateOf(0)

    // ---------- APPLICATION STATE ----------
    var dvrMode: Boolean = false
    /**
     * PlaybackStateLoader fills this with one empty string per credential.
     */
    var channelNames: Array<String>? = null
    var playbackDate: Calendar? = null
    /**
     * PlaybackStateLoader restores this and maps a saved -1 to 1.
     */
    var dvrChannel: Int = 0
    /**
     * PlaybackStateLoader overwrites this from the bundle only while it is still 0.
     */
    var playbackTime: Long = 0L
    var device: LSDevice? = null
    var channel: LSChannel? = null
    var selectedIndex: Int = 0
    /**
     * When restored, this is selectedCameras filtered by the saved DVR channels; it stays null
     * until set.
     */
    var displayedCameras: List<CameraInfo>? = null
    var selectedCameras: List<CameraInfo>? = null
    var pageIndex: Int = 0
    var pagesCount: Int = 0
    var retryCount: Int = 0
    var loading: Boolean = false
    /**
     * With more than one entry, PlaybackStateLoader turns audio off.
     */
    var credentials: List<LongseCameraCredentials> = emptyList()
    var credentialNames: List<String> = emptyList()
    /** How many recordings the last search of the played channel found. */
    var searchResultCount: Int = 0

    fun enableDvr() {
        dvrMode = true
    }

    fun setBackPathId(id: Int) {
        backPathId.value = id
    }

    fun setAudioEnabled(enabled: Boolean) {
        audioEnabled.value = enabled
    }

    /** Forgets the cameras chosen for the last device, so the next one starts with none. */
    fun clearAllSelectedItems() {
        // Both lists become null rather than empty, so any reader must handle null.
        selectedCameras = null
        displayedCameras = null
    }
}
