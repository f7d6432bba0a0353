/*
 * Shows a paged grid of player views in Compose. LongseLayout collects view, status and mode flows
 * from the two view models and passes them to LongseGridPager. LongseGridPager splits the views
 * into pages of gridMode.frames cells inside a HorizontalPager. VideoGrid draws each page as rows
 * of PlayerView cells; a cell shows its Android View while playing, a spinner while loading, and a
 * placeholder otherwise. Page changes are written back into lsData (pageIndex, pagesCount,
 * audioFlow) and reported through callbacks, and taps or double taps on a cell select or zoom it.
 */
package br.virtus.jfl.amiot.longse.ui.video

import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.constraintlayout.compose.ConstraintLayout
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.longse.constants.PlayerStatus
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.sqrt
import app.ui.playback.PlaybackViewModel
import app.playback.PlayerViewModel

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun LongseGridPager(
    lsData: PlaybackViewModel,
    playerViews: List<View?>,
    playerStatusList: List<PlayerStatus?>,
    gridMode: VideoGridMode,
    initialPage: Int,
    selectedItemIndex: Int,
    isRecording: Boolean,
    isAssociationsRecyclerShow: Boolean,
    isPtzActionsShow: Boolean,
    onNewPageSettled: (currentPagedIndex: Int) -> Unit,
    retryStartPlayers: () -> Unit,
    onPlayerZoom: (itemIndex: Int) -> Unit,
    onItemSelected: (itemIndex: Int) -> Unit,
) {
    // Takes the ceiling of views per page with a floor of one page. If frames were 4, 10 views
    // give 2.5, so 3 pages, while an empty list still gives 1 page, so the pager is never empty.
    var numOfPages: Int =
        ceil(max(playerViews.size.toFloat() / gridMode.frames, 1f)).toInt()

    // This is remembered without keys, so it is computed once for this composition. In OneByOne
    // each page holds one item, so the page equals the index; otherwise integer division applies,
    // so index 9 with 4 frames lands on page 2.
    val newInitialPage by
        remember { mutableStateOf(if (gridMode == VideoGridMode.OneByOne) selectedItemIndex else selectedItemIndex / gridMode.frames) }

    val pagerState = rememberPagerState(initialPage) { numOfPages }

    // The long-running page collector below starts only once, so it reads the page count through
    // this updated state rather than the value captured when it started.
    val currentNumOfPages by rememberUpdatedState(numOfPages)

    ConstraintLayout(modifier = Modifier.fillMaxSize()) {
        HorizontalPager(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black),
            state = pagerState,
            userScrollEnabled = !isRecording && !isAssociationsRecyclerShow && !isPtzActionsShow
        ) { page ->
            VideoGrid(
                playerViews,
                playerStatusList,
                gridMode,
                selectedItemIndex,
                page,
                numOfPages,
                onPlayerZoom,
                onItemSelected
            )
        }
    }

    // Keyed on pagerState, so one collector serves this pager. snapshotFlow emits each new
    // currentPage. The page is stored in lsData, and audioFlow is set true only on the last page
    // (page 2 of 3 gives true) before players are retried.
    LaunchedEffect(pagerState) {
        snapshotFlow { pagerState.currentPage }.collect { page ->
            lsData.pageIndex = page

            onNewPageSettled.invoke(page)

            lsData.audioFlow.update { page == currentNumOfPages - 1 }

            retryStartPlayers.invoke()
        }
    }

    // newInitialPage never changes after creation, so this scrolls once to the page holding the
    // selected item, overriding the initialPage the state was created with.
    LaunchedEffect(newInitialPage) {
        snapshotFlow { newInitialPage }.collect {
            pagerState.scrollToPage(it)
        }
    }

    // Reruns whenever the page count changes, for example when views are added. It republishes the
    // count and recomputes the last-page audio flag from the stored pageIndex, because the current
    // page itself may not have changed.
    LaunchedEffect(numOfPages) {
        lsData.pagesCount = numOfPages

        onNewPageSettled.invoke(lsData.pageIndex)

        lsData.audioFlow.update { lsData.pageIndex == numOfPages - 1 }
    }
}

@Composable
fun LongseLayout(
    viewModel: PlayerViewModel,
    lsData: PlaybackViewModel,
    updateExternalUI: () -> Unit,
    onNewPageSettled: (totalPages: Int) -> Unit,
    onGridModeSettled: () -> Unit,
    retryStartPlayers: () -> Unit,
    onToggleScreenControls: () -> Unit,
    isPlayingInSingleMode: () -> Unit,
) {
    // Each collectAsState recomposes this layout when its flow emits, so every value below is the
    // latest snapshot.
    val playerViews = viewModel.viewsFlow.collectAsState().value

    val playerStatusListReceived = viewModel.statusesFlow.collectAsState().value

    val isRecording = viewModel.loadingFlow.collectAsState().value

    val isAssociationsRecyclerShow = viewModel.errorFlow.collectAsState().value

    val isPtzActionsShow = viewModel.enabledFlow.collectAsState().value

    val currentPage = lsData.dvrChannel2.collectAsState().value

    val indexOfViewSelected = lsData.playbackTime2.collectAsState().value

    val currentGridMode = lsData.cameraList.collectAsState().value

    // Survives recreation through rememberSaveable and is overwritten with the mode that was
    // active when a cell is double tapped.
    var lastGridMode by rememberSaveable { mutableStateOf(VideoGridMode.FourByFour) }

    @Composable
    fun LongseLayoutPager(gridMode: VideoGridMode) {
        LongseGridPager(lsData, playerViews, playerStatusListReceived, gridMode, currentPage, indexOfViewSelected, isRecording, isAssociationsRecyclerShow, isPtzActionsShow, {
            currentPage ->
            onNewPageSettled.invoke(currentPage)

            updateExternalUI.invoke()
        }, {
            retryStartPlayers.invoke()
        }, {
            // The zoom callback passes the mode in effect at the tap together with the tapped
            // index.
            viewModel.zoomPlayer(lsData, currentGridMode, it)

            updateExternalUI.invoke()

            lastGridMode = currentGridMode
        }, {
            viewModel.selectPlayer(lsData, it)

            onToggleScreenControls.invoke()

            updateExternalUI.invoke()
        })
    }

    // Each branch is its own call site, so a mode switch drops the old pager's remembered state
    // and recomputes the start page for the new mode. Any mode beyond the first three falls back
    // to FourByFour.
    when (currentGridMode) {
        VideoGridMode.OneByOne -> {
            LongseLayoutPager(VideoGridMode.OneByOne)
        }
        VideoGridMode.TwoByTwo -> {
            LongseLayoutPager(VideoGridMode.TwoByTwo)
        }
        VideoGridMode.ThreeByThree -> {
            LongseLayoutPager(VideoGridMode.ThreeByThree)
        }
        else -> {
            LongseLayoutPager(VideoGridMode.FourByFour)
        }
    }

    LaunchedEffect(currentGridMode) {
        onGridModeSettled.invoke()

        updateExternalUI.invoke()
    }

    LaunchedEffect(indexOfViewSelected) {
        updateExternalUI.invoke()
    }

    // Restarts when the status list or the selection changes. A selected index with no status
    // reads as Error, so nothing fires. The grid mode is read from cameraList at collection time.
    LaunchedEffect(playerStatusListReceived, indexOfViewSelected) {
        snapshotFlow {
            playerStatusListReceived.getOrElse(indexOfViewSelected) { PlayerStatus.Error }
        }.collect { currentStatus ->
            if (currentStatus == PlayerStatus.Playing && lsData.cameraList.value == VideoGridMode.OneByOne) {
                isPlayingInSingleMode.invoke()
            }
        }
    }
}

/**
 * Wraps one grid cell so that taps select it and double taps zoom it, passing its own index to the
 * callbacks.
 */
@Composable
fun PlayerView(
    playerIndex: Int,
    view: View?,
    status: PlayerStatus?,
    playerModifier: Modifier,
    onPlayerZoom: (position: Int) -> Unit,
    onItemSelected: (position: Int) -> Unit,
) {
    val coroutineScope = rememberCoroutineScope()

    Card(
        modifier = playerModifier.pointerInput(Unit) {
            // Because onDoubleTap is supplied, detectTapGestures waits for the double-tap timeout
            // before reporting a single tap, so one tap never triggers both callbacks.
            detectTapGestures(
                onDoubleTap = {
                    coroutineScope.launch { onPlayerZoom(playerIndex) }
                }, onTap = {
                    coroutineScope.launch { onItemSelected(playerIndex) }
                }
            )
        },
        shape = RoundedCornerShape(0),
        colors = CardDefaults.cardColors(containerColor = Color.Transparent)
    ) {
        SimplePlayerView(
            view,
            status,
            playerModifier
        )
    }
}

@Composable
fun SimplePlayerView(playerView: View?, playerStatus: PlayerStatus?, modifier: Modifier = Modifier, framesInRow: Int = 1, isPlayback: Boolean = false) {
    // The native view is embedded only when it is playing and present; every other state gets a
    // Compose placeholder instead.
    if (playerStatus == PlayerStatus.Playing && playerView != null) {
        // factory runs only when this AndroidView first enters composition, so a different
        // playerView passed later is not swapped in by this call.
        AndroidView(factory = {
            // A view can only have one parent, so detach it before handing it over
            if (playerView.parent != null) {
                val viewGroup = playerView.parent as ViewGroup

                viewGroup.removeView(playerView)
            }

            playerView
        }, modifier = modifier)
    } else {
        // Null and any status other than Loading, including Playing without a view, fall to the
        // else branch.
        when (playerStatus) {
            PlayerStatus.Loading -> {
                Column(
                    modifier = modifier.background(Color.Black),
                    verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    CircularProgressIndicator(color = Color(LocalContext.current.getColor(R.color.blue)))
                }
            }
            else -> {

                // Playback cells use a black background and live cells use dark gray.
                Column(
                    modifier = modifier.background(if (isPlayback) Color.Black else Color.DarkGray),
                    verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The unavailable icon appears only for Error with a view present outside
                    // playback. A null view, a null status or other states leave the cell blank.
                    if (playerStatus == PlayerStatus.Error && playerView != null && !isPlayback) {
                        // With framesInRow 1 the icon is 64 dp, with 2 it is 56, and with 4 it is
                        // 40; values outside 1..4 fall back to 64.
                        Image(painter = painterResource(R.drawable.ic_channel_unavailable),
                            contentDescription = stringResource(R.string.camera_not_available),
                            // The icon shrinks as more frames share a row
                            modifier = Modifier
                                .size((if (framesInRow in 1..4) 64 - (framesInRow - 1) * 8 else 64).dp)
                        )
                    }
                }
            }
        }
    }
}

@Composable
fun VideoGrid(playerViews: List<View?>, playerStatusList: List<PlayerStatus?>, gridMode: VideoGridMode, selectedItemIndex: Int, page: Int, pagesCount: Int, onPlayerZoom: (itemIndex:Int) -> Unit, onItemSelected: (itemIndex:Int) -> Unit) {
    // Gives the cells per row as the integer square root of frames, so 9 frames give 3 per row.
    val rowCount = sqrt(gridMode.frames.toFloat()).toInt()

    // Despite the name, this counts cells across all pages: with 4 frames and 3 pages it gives 12.
    val totalRows = gridMode.frames * pagesCount

    // Groups cell indices by page, so 12 cells with 4 frames become [0..3], [4..7], [8..11].
    val selectedRows = (0 until totalRows).toList().chunked(gridMode.frames)

    Column(
        modifier = Modifier
            .fillMaxSize()
    ) {

        // Splits this page's indices into rows of rowCount. With 10 views, cells 10 and 11 have no
        // view and get an Error status, so they render as placeholders.
        selectedRows[page].chunked(rowCount).forEachIndexed { _, row ->

            Row(
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f)
            ) {
                row.forEachIndexed { _, itemModel ->
                    val currentSelectedPlayerView = remember { mutableStateOf(0) }

                    currentSelectedPlayerView.value = itemModel

                    val playerView = playerViews.getOrNull(currentSelectedPlayerView.value)

                    val playerStatus = playerStatusList.getOrElse(currentSelectedPlayerView.value) { PlayerStatus.Error }

                    var modifier: Modifier = Modifier
                        .weight(1f)
                        .fillMaxSize()

                    // Only the cell whose index matches the selection gets the primary-color
                    // border.
                    if (currentSelectedPlayerView.value == selectedItemIndex) {
                        modifier = modifier.border(
                            width = 2.dp,
                            color = Color(LocalContext.current.getColor(R.color.colorPrimary)),
                            shape = RectangleShape
                        )
                    }

                    PlayerView(currentSelectedPlayerView.value, playerView, playerStatus, modifier, onPlayerZoom, onItemSelected)
                }
            }
        }
    }
}
