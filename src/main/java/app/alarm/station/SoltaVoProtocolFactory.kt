/*
 * Supplies the station's protocol pieces: a single request code, 0x200, mapped to an initial value
 * of 224, and a new ProgrammingLayout as the programmer whatever station is passed.
 */
package app.alarm.station

import app.alarm.base.ProtocolFactoryBase
import br.virtus.jfl.amiot.domain.SoltaVo
import programming.ProgrammingReader

class SoltaVoProtocolFactory(
    station: SoltaVo?
) : ProtocolFactoryBase(
    station = station
) {

    override fun getInitialCodeMap(station: SoltaVo?) = hashMapOf(
        getRequestCodes(station)[0] to 224,
    )

    override fun getRequestCodes(station: SoltaVo?) = listOf(0x200)

    override fun createProgrammer(station: SoltaVo?): ProgrammingReader = ProgrammingLayout()
}
