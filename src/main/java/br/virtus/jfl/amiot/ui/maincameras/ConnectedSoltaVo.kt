package br.virtus.jfl.amiot.ui.maincameras

import br.virtus.jfl.amiot.domain.SoltaVo

/**
 * Internal constructor limits creation to this module; soltaVo may be null.
 */
data class ConnectedSoltaVo internal constructor(val soltaVo: SoltaVo?) :
    DvrViewModelOperationResult()
