/*
 * Action forwarded to GateActionCommandUseCase.perform with its command type.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.amiot.utils.GateCommandType

data class GateActionCommand(val commandType: GateCommandType): Action()
