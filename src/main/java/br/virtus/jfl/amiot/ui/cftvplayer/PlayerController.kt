/*
 * Keeps one live player per camera slot of the paginated grid's current page, and sets each slot
 * view's status panel to loading, error or hidden. The first setDevice call registers a page-bind
 * listener; on each page change it stops and drops the old players, picks the device's cameras for
 * the new page, and builds, wires and starts a player per slot. Quality, audio, PTZ, refresh and
 * screenshot then act on that players list. If no page is bound after setDevice, no players exist.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import android.content.Context
import android.net.Uri
import android.util.Log
import android.view.TextureView
import android.view.View
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import app.binding.MultiStateBinding
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Device
import br.virtus.jfl.amiot.domain.DeviceImpl
import br.virtus.jfl.amiot.ui.maincameras.VideoAudio
import br.virtus.jfl.amiot.ui.maincameras.VideoQuality
import br.virtus.amiot.utils.Either
import br.virtus.amiot.utils.PictureUtil
import com.videogo.openapi.EZConstants

// Controlador dos players ao vivo das câmeras: reprodução, PTZ, qualidade, áudio e eventos de cada player
class PlayerController(private val paginationController: PaginationListController) {
    /**
     * Ordered by slot, so a player's index is the key of its view in the current page's views.
     */
    val players: MutableList<LivePlayer> = mutableListOf()
    private var device: Device = DeviceImpl()
    /**
     * Only applied to new players on single-view pages; players built for multi-view pages always
     * get SD.
     */
    internal var videoQuality: VideoQuality = VideoQuality.SD
    /**
     * Like videoQuality, only turns sound on for players built on single-view pages.
     */
    internal var videoAudio: VideoAudio = VideoAudio.MUTE

    // Callbacks para diferentes eventos
    var playSuccessCallback: ((cameraNo: Int) -> Unit)? = null
    var recordCallback: ((Either<PlayerAction, PlayerError>) -> Unit)? = null
    var playFailureCallback: ((errorCode: Int) -> Unit)? = null
    var videoSizeCallback: ((player: PlayerControl, width: Int, height: Int) -> Unit)? = null
    /**
     * Set while building each player, so it stays on the previous page when the new page has no
     * cameras.
     */
    private var currentPage: PageViews?=null
    /**
     * Makes repeated setDevice calls only swap the device instead of stacking listeners.
     */
    private var pageBindListenerAdded: Boolean = false
    /**
     * Stores the level for later page builds, pushes it to every current player and puts every
     * view of the current page back into loading.
     */
    fun setVideoQuality(level: VideoQuality) {
        videoQuality = level
        players.forEach { player ->
            Log.d(TAG, "buttonAudioFlow update camera ${player.channelNo} video level quality $level")
            player.setVideoQuality(level)
            currentPage?.views?.let {
                for (i in 0 until it.size()) {
                    val key = it.keyAt(i)
                    val v: View? = it.valueAt(i)
                    showLoading(v)
                }
            }
        }
    }

    /**
     * Unlike page building, this turns sound on or off for every current player, whatever the page
     * size.
     */
    fun setVideoAudio(level: VideoAudio) {
        videoAudio = level
        // True only for UNMUTE; every other VideoAudio value mutes.
        val hasAudio :Boolean = level is VideoAudio.UNMUTE
        players.forEach { player ->
            Log.d(TAG, "buttonAudioFlow update camera audio ${player.channelNo} openAudio? = $hasAudio")
            Log.d("LivePlayer", "buttonAudioFlow - setAudio Live " + hasAudio);
            player.soundOn = hasAudio
            player.applySound()
        }

    }

    /**
     * Acts only when the grid shows one camera per page (minBounds 1x1); on any larger grid the
     * command is dropped.
     */
    fun controlPtz(
        ptzCommand: EZConstants.EZPTZCommand,
        ptzAction: EZConstants.EZPTZAction,
        speed: Int
    ) {
        val (row, column) = paginationController.pageManager.minBounds
        if (row == 1 && column == 1) {
            // With one player the index is 0; otherwise the pagination scroll offset is used as
            // the index into players.
            val selectedIndex = if (players.size == 1) {
                0
            } else {
                paginationController.scrollOffset
            }
            val selectedPlayer = players[selectedIndex]
            selectedPlayer.controlPTZ(
                ptzCommand,
                ptzAction,
                speed
            )
        }
    }

    /**
     * Restarts every player whose playStatus is not 3, showing loading on its slot view first.
     */
    fun refreshPlayers() {
        try {
            players.forEachIndexed { index, livePlayer ->
                val cameraNo = livePlayer.channelNo
                val currentStatus = livePlayer.playStatus
                // Players com status 3 não são reiniciados
                if (currentStatus != 3) {
                    Log.e(TAG, "refreshing player $cameraNo")
                    Log.e(TAG, "buttonAudioFlow refreshing player $cameraNo")
                    // views.get(index) relies on players being in slot order.
                    currentPage?.views?.get(index)?.let { showLoading(it) }
                    livePlayer.play()
                }
            }
        } catch (e: Exception) {
            // An exception ends the loop, so players after the failing one are not restarted.
            Log.e(TAG, "refresh error on refresh cameras: ${e.message} ")
        }
    }

    fun setDevice(selectedDevice: Device) {
        Log.d(TAG, "setDevice ${selectedDevice.name}")
        // The page listener reads this property when it fires, so a new device takes effect at the
        // next page change.
        device = selectedDevice
        // The listener reads the current device, so it is registered only once
        if (pageBindListenerAdded) return
        pageBindListenerAdded = true

        // Registra o listener de troca de página, que recria os players das câmeras da nova página
        paginationController.pageBindListeners.add { oldPage, newPage ->
            Log.d(TAG, "onPageChange oldPage: ${oldPage} newPage: $newPage")
            // Stopping before clear() keeps old players from playing after they leave the list.
            stopAll()
            players.clear()
            // Slots per page times page number gives the first camera index. With
            // minBounds.product() 4 on page 1, indices 4 to 7 are taken, and with 6 cameras the
            // filter keeps 4 and 5.
            val baseIndex: Int = paginationController.pageManager.minBounds.product() * newPage.number
            val offset: Int = paginationController.pageManager.minBounds.product() + baseIndex
            val selectedCameras = (baseIndex until offset)
                .filter { it < device.cameras.size }
                .map { index -> device.cameras[index] }
            // pos is the slot on the page and also the key of its view in newPage.views.
            selectedCameras.forEachIndexed { pos, si ->
                Log.d(TAG, "starting camera: ${device.serialNumber}:${si.number}")
                val layout: View? = newPage.views[pos]
                showLoading(layout)
                Log.d(TAG, "buttonAudioFlow handleNewPage audio? :${si.audioLevel}")
                // A page with one view gets the chosen quality and audio; larger pages get SD and
                // muted sound.
                val isSingleView = newPage.views.size() == 1
                val cameraNo = si.number
                Log.d(TAG, "createMLivePlayer $cameraNo")
                val textureView = layout?.findViewById<TextureView>(R.id.textureView)
                val videoQualityCurrent :VideoQuality = if(isSingleView) videoQuality else VideoQuality.SD

                var isAudioOn: Boolean = false;
                if (isSingleView) {
                    isAudioOn = videoAudio == VideoAudio.UNMUTE
                }
                Log.d(TAG, "buttonAudioFlow - createMLivePlayer = $isAudioOn")
                val player =
                    LivePlayer(
                        device.serialNumber,
                        cameraNo,
                        device.verificationCode,
                        textureView,
                        videoQualityCurrent,
                        isAudioOn
                    )

                player.startCallback = {
                    Log.d(TAG, "onStart $cameraNo")
                    Log.d(TAG, "buttonAudioFlow onStart $it")
                    showLoading(layout)
                }

                player.playSuccessCallback = {
                    Log.d(TAG, "onPrepare $cameraNo")
                    Log.d(TAG, "buttonAudioFlow onPrepare $it")
                    hideOverlay(layout, false)
                }

                player.stopCallback = {
                    Log.d(TAG, "onStop $cameraNo")
                    Log.d(TAG, "buttonAudioFlow onStop $it")
                    hideOverlay(layout, false)
                }

                // On success, hides the status panel and error view, then reports the camera
                // outward. On failure, reports the code first. The two listed codes only hide the
                // panel; any other code shows the error view and hides the spinner.
                player.playStateCallback = {
                    Log.d(TAG, "buttonAudioFlow onPlay $it")
                    it.fold(
                        { success: PlayerAction ->
                            Log.d("CamerasLivePreview", "buttonAudioFlow - PLAY SUCCESS CAMERA = $cameraNo")
                            layout?.let {
                                hideAll(layout)
                            }
                            hideOverlay(layout, true)
                            playSuccessCallback?.invoke(cameraNo)
                        },
                        { error: PlayerError ->
                            val errorCode = error.errorCode;
                            Log.e("CamerasLivePreview", "buttonAudioFlow - playFailure = $errorCode view= $layout")
                            playFailureCallback?.invoke(errorCode)

                            if(errorCode == 320008 || errorCode == 321016){
                                layout?.let { hideAll(it) }
                            } else {
                                layout?.let { showError(it) }
                                layout?.let { hideAllLoading(it)}
                            }
                        })
                }

                // Success values are cast to ChangeVideoSize, so any other PlayerAction here
                // throws ClassCastException; error values are ignored.
                player.videoSizeCallback = {
                    Log.d(TAG, "buttonAudioFlow onVideoSizeChanged $it")
                    it.fold(
                        { res: PlayerAction ->
                            val videoSizeEvent = res as ChangeVideoSize
                            videoSizeCallback?.invoke(
                                videoSizeEvent.player,
                                videoSizeEvent.width,
                                videoSizeEvent.height
                            )
                            Log.d(TAG, "size changed ${videoSizeEvent.height} ${videoSizeEvent.width}")
                        },
                        { error: PlayerError -> }
                    )
                }

                // Only logs; the cast to ChangeAudio throws for any other PlayerAction.
                player.soundCallback = {
                    Log.d(TAG, "buttonAudioFlow onAudioStatusChanged $it")
                    it.fold(
                        { res: PlayerAction ->
                            val audioEvent = res as ChangeAudio
                            Log.d(TAG, "buttonAudioFlow - audio changed $audioEvent")
                        },
                        { error: PlayerError -> }
                    )
                }

                // Record events pass through unchanged to the controller's recordCallback.
                player.recordCallback = {
                    Log.d(TAG, "buttonAudioFlow - onRecord event $it")
                    recordCallback?.invoke(it)
                }
                Log.d(TAG, "buttonAudioFlow handleNewPage player :${player}")
                players.add(player)
                currentPage = newPage
                // Started after adding, so the player is in players while it plays.
                player.play()

            }
        }
    }

    /**
     * The player of the selected camera: the only one on a single-camera page, otherwise the one at
     * the selection's slot on the current page.
     */
    val selectedPlayer: LivePlayer?
        get() = if (players.size == 1) players[0]
        else players.getOrNull(paginationController.scrollOffset % paginationController.pageManager.minBounds.product())

    /**
     * Captures the selected camera's picture into a new file and moves it to the gallery; null when
     * a step fails.
     */
    suspend fun takeScreenshot(context: Context): Uri? {
        // Returns null if no file path can be made, before any player is touched.
        val filePath = PictureUtil.createPictureFilePath(context) ?: return null
        // No selected player and a false result from startPlayback both give null.
        return if (selectedPlayer?.startPlayback(filePath) == true) {
            PictureUtil.movePictureToGallery(context, Uri.parse(filePath)).success
        } else null
    }

    /**
     * Stops players but keeps them in the list; the page listener clears the list itself.
     */
    internal fun stopAll() {
        players.forEach {
            it.stopPlay()
        }
    }

    companion object {
        private const val TAG = "PlayerController"

        /**
         * A null view does nothing; otherwise the status panel and spinner become invisible.
         */
        fun hideAll(view: View?) {
            view?.let { MultiStateBinding.bindStatusPanel(it) }?.run {
                firstAction.visibility = View.INVISIBLE
                primaryView.visibility = View.INVISIBLE
            }
        }

        /**
         * Shows the status panel on a black background and the error view, but leaves the spinner
         * as it is, so callers hide it with hideAllLoading.
         */
        fun showError(layout: View?) {
            layout?.let { MultiStateBinding.bindStatusPanel(it) }?.run {
                firstAction.setBackgroundColor(Color.Black.toArgb())
                firstAction.visibility = View.VISIBLE
                secondAction.visibility = View.VISIBLE
            }
        }
        /**
         * Hides only the spinner and leaves the status panel and error view as they are.
         */
        fun hideAllLoading(view: View?) {
            view?.let { MultiStateBinding.bindStatusPanel(it) }?.run {
                primaryView.visibility = View.INVISIBLE
            }
        }

        /**
         * With hideContainer false, only the error view is hidden and the status panel keeps its state.
         */
        fun hideOverlay(view: View?, hideContainer: Boolean) {
            view?.let { MultiStateBinding.bindStatusPanel(it) }?.run {
                if(hideContainer) {
                    firstAction.visibility = View.INVISIBLE
                }
                secondAction.visibility = View.INVISIBLE
            }
        }

        fun showLoading(view: View?) {
            view?.let { MultiStateBinding.bindStatusPanel(it) }?.run {
                // The panel is made visible again because hideAll or hideOverlay(true) may have
                // hidden it.
                firstAction.visibility = View.VISIBLE
                primaryView.visibility = View.VISIBLE

                // Loading keeps the status panel visible (hideContainer false) but hides the error view,
                // so the spinner shows without the overlay.
                hideOverlay(view, false)
            }
        }
    }

}
