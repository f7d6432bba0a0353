package br.virtus.jfl.amiot.longse.ui.video

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.update
import app.ui.playback.PlaybackViewModel
import app.playback.PlayerViewModel

// GridModeChangeHandler alterna a grade entre o modo 1x1 e o último
// modo de grade usado.
private class GridModeChangeHandler(
    private val viewModel: PlayerViewModel,
    private val lsData: PlaybackViewModel,
    private val gridMode: VideoGridMode,  // Um modo de grade que descreve como o usuário visualiza ou interage com uma grade.
    private val updateExternalUI: Function0<Unit>,  //  usado para atualizar a IU para refletir a nova seleção de layout.
    private val lastGridMode: MutableState<VideoGridMode>
) : Function1<Int, Unit> {
    // Seleciona a página tocada e troca o modo da grade, atualizando também
    // o índice em dvrChannelFlow.
    override fun invoke(pageIndex: Int) {
        // Não faz nada enquanto loadingFlow, errorFlow ou enabledFlow
        // estiverem ativos.
        if (viewModel.loadingFlow.value
            || viewModel.errorFlow.value
            || viewModel.enabledFlow.value
        ) {
            // Returning here also skips updateExternalUI, so neither the selection nor the layout
            // changes while any of the three flags is set.
            return
        }

        // Atualiza o índice do player atualmente selecionado.
        lsData.playbackTimeFlow.update {
            // Set before the mode check, so both branches act on the tapped index.
            pageIndex
        }

        // A grade está atualmente no modo 1x1?
        if (lsData.cameraList.value == VideoGridMode.OneByOne) {
            // Volta para o último modo de grade usado.
            lsData.cameraListFlow.update {
                lastGridMode.value
            }
            // Atualiza o índice da página que contém o player.
            lsData.dvrChannelFlow.update {
                // Integer division gives the page in the restored mode: player 5 with four frames
                // per page lands on page 1.
                pageIndex / lastGridMode.value.frames
            }
        } else {
            // Guarda o modo atual para restaurá-lo depois.
            lastGridMode.value = gridMode

            // Muda para o modo 1x1.
            lsData.cameraListFlow.update {
                VideoGridMode.OneByOne
            }

            // Atualiza o índice da página, que no modo 1x1 é o próprio índice do player.
            lsData.dvrChannelFlow.update {
                pageIndex
            }
        }

        // Atualiza a IU para refletir a nova seleção de layout.
        updateExternalUI()
    }
}
