/*
 * Action that carries the new alarm system connection status to apply.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.AlarmSystemStatus

data class UpdateAlarmSystemConnectionStatus(val status: AlarmSystemStatus) : Action()
