/*
 * Result that re-emits an UpdateAlarmSystemConnectionStatus action's status unchanged.
 */
package br.virtus.jfl.amiot.ui.maincameras.livepreview

import br.virtus.jfl.amiot.ui.maincameras.AlarmSystemStatus

data class AlarmSystemConnectionStatus(val status: AlarmSystemStatus): LivePreviewOperationResult()
