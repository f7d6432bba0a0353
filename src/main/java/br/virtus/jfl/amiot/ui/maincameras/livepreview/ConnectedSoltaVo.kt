package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.domain.SoltaVo

/**
 * soltaVo is nullable, so every consumer must handle the null case.
 */
data class ConnectedSoltaVo(val soltaVo: SoltaVo?) : LivePreviewOperationResult()
