/*
 * UiState wrapping an FResult of any type, with value equality.
 */
package br.virtus.jfl.amiot.ui.createalarmstation

import br.virtus.jfl.amiot.data.FResult

data class HomeDeviceUpdateStatus(val FResult: FResult<*>) : UiState()
