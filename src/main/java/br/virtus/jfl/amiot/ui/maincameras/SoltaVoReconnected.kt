/*
 * DVRStatus carrying the alarm name after a SoltaVo reconnection.
 */
package br.virtus.jfl.amiot.ui.maincameras

data class SoltaVoReconnected(val alarmName: String) : DVRStatus()
