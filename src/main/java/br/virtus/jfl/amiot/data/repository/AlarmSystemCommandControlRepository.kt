/*
 * Gives observers the connected SoltaVo as LiveData, plus a call that announces changes to it; its
 * changed flag defaults to false.
 */
package br.virtus.jfl.amiot.data.repository

import androidx.lifecycle.LiveData

import br.virtus.jfl.amiot.domain.SoltaVo

interface AlarmSystemCommandControlRepository {

    fun getConnectedSoltaVo(): LiveData<SoltaVo>

    fun notifyConnectedSoltaVoChanges(changed: Boolean = false)
}
