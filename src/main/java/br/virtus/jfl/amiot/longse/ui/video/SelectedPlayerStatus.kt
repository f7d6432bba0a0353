package br.virtus.jfl.amiot.longse.ui.video

import br.virtus.jfl.amiot.longse.constants.PlayerStatus

// SelectedPlayerStatus retorna o status do player para o índice designado.
internal class SelectedPlayerStatus(
    private val playerStatusListReceived: List<PlayerStatus>,
    private val indexOfViewSelected: Int
) : Function0<PlayerStatus?> {
    // SelectedPlayerStatus retorna o status do player para o índice designado,
    // usando o índice para obter o status da lista de status do player.
    // Usamos getOrNull em vez de acessar o índice diretamente para evitar
    // IndexOutOfBoundsException.
    override fun invoke(): PlayerStatus? {
        playerStatusListReceived.getOrNull(indexOfViewSelected)?.let {
            return it
        }

        // Reached for any index outside the list, negative or too large, so callers get null
        // instead of an exception.
        return null
    }
}
