package br.virtus.jfl.amiot.longse.ui.video

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update
import app.ui.playback.PlaybackViewModel

// PageSettleCollector observa mudanças de página, guarda o índice recebido em lsData,
// repassa-o a onPageChange, marca em audioFlow se é a última página e então
// chama onSettled.
private class PageSettleCollector(
    private val lsData: PlaybackViewModel,
    private val onPageChange: (Int) -> Unit,
    private val onSettled: () -> Unit,
    private val lastIndex: Ref.IntRef
) : FlowCollector<Int> {
    // Atualiza o índice de página em lsData, notifica a mudança de página e
    // indica se a página recebida é a última.
    override suspend fun emit(value: Int) {
        lsData.pageIndex = value
        onPageChange(value)
        // With lastIndex.element at 4, only page 3 sets audioFlow to true; with 0, no page index
        // matches.
        lsData.audioFlow.update {
            value == lastIndex.element - 1
        }
        // Runs last, after pageIndex and audioFlow already hold the new value.
        onSettled()
    }
}
