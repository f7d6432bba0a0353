/*
 * Holds no state: every call goes to the SoltaVoSession singleton, so any two instances see the
 * same station, connection flag and listeners.
 */
package br.virtus.jfl.amiot.data.repository

import app.soltavo.SoltaVoListener
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.SoltaVoSession

/** The screens' view of the panel session: the connected station and its events. */
class CommandControlProvider {
    /**
     * Renaming the getter to connectedSoltaVo keeps it from clashing on the JVM with the
     * getConnectedSoltaVo function below.
     */
    val connectedSoltaVo: SoltaVo?
        @JvmName("connectedSoltaVo") get() = SoltaVoSession.getInstance().soltaVo

    fun getConnectedSoltaVo(): SoltaVo? = connectedSoltaVo

    fun isAuthenticated(): Boolean = SoltaVoSession.getInstance().isConnected

    fun subscribe(listener: SoltaVoListener) = SoltaVoSession.getInstance().addListener(listener)

    fun unsubscribe(listener: SoltaVoListener) = SoltaVoSession.getInstance().removeListener(listener)
}
