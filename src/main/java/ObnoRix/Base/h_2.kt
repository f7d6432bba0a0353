package ObnoRix.Base

import br.virtus.jfl.amiot.domain.SoltaVo
import programming.SoltaVoSession

/**
 * The station of the open panel session, or null when none is connected.
 */
object h_2 {
    @JvmStatic
    fun b(): SoltaVo? = SoltaVoSession.getInstance().getSoltaVo()
}
