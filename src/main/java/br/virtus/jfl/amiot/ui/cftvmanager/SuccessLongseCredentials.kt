/*
 * The CFTV event that carries the camera credentials that were read.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import br.virtus.jfl.amiot.longse.models.LongseCameraCredentials

data class SuccessLongseCredentials(val credentials: LongseCameraCredentials) : CftvEvent()
