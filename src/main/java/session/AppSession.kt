package session

import br.virtus.jfl.amiot.domain.SoltaVo
import programming.SoltaVoSession

/**
 * The panel session as the player reads it; the current place is the session's current station.
 */
class AppSession private constructor(private val session: SoltaVoSession) {

    fun getCurrentPlace(): SoltaVo = session.currentSoltaVo

    companion object {
        @JvmStatic
        fun getInstance() = AppSession(SoltaVoSession.getInstance())
    }
}
