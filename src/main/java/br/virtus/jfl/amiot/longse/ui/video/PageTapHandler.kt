package br.virtus.jfl.amiot.longse.ui.video

import kotlinx.coroutines.flow.update
import app.ui.playback.PlaybackViewModel
import app.playback.PlayerViewModel

// PageTapHandler lida com o que acontece quando um player é tocado pelo usuário.
private class PageTapHandler(
    private val viewModel: PlayerViewModel,
    private val lsData: PlaybackViewModel,
    private val onToggleScreenControls: Function0<Unit>, // Exibe/oculta os controles de vídeo e a barra superior.
    private val updateExternalUI: Function0<Unit>  // atualizará o título e a opção para menu lateral.
) : Function1<Int, Unit> {
    // Um pressionamento em um player o seleciona. Pressionar o player já
    // selecionado no modo 1x1 alterna os controles da tela.
    override fun invoke(pageIndex: Int) {
        // Não faz nada enquanto os reprodutores estiverem carregando ou
        // houver erros.
        if (viewModel.loadingFlow.value || viewModel.errorFlow.value) {
            // Unlike the grid mode handler, enabledFlow does not block taps here; only loading and
            // error do.
            return
        }

        // A página que foi tocada é a mesma página que já foi selecionada/exibida?
        // Se assim for, alterna a exibição dos controles de vídeo.
        // Se não, seleciona a página que foi tocada.
        if (lsData.playbackTime2.value == pageIndex && lsData.cameraList.value == VideoGridMode.OneByOne) {
            // Both conditions are needed: in a multi-player grid, tapping the already selected
            // player only reselects it.
            onToggleScreenControls() // Exibe/oculta os controles de vídeo e a barra superior.
        } else {
            // Atualiza o índice do player atualmente selecionado.
            lsData.playbackTimeFlow.update {
                pageIndex
            }
        }

        // Atualiza a IU para refletir a nova seleção.
        updateExternalUI()
    }
}
