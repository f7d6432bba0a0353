package status

import protocol.PanelCommand
import br.virtus.amiot.utils.PanicType
import br.virtus.jfl.amiot.domain.SoltaVo
import br.virtus.jfl.amiot.domain.SoltaVoModel
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A panic goes out as the status command packs it: the type's code and the phone's location in the group's frame. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PanicCommandTest {

    @Test
    fun firePanicCarriesCodeAndLocationInGroupOneFrame() {
        val station = SoltaVo().apply { model = SoltaVoModel.ACTIVE_20_ULTRA }

        val frame = StatusCommand(station).packPanicCommand(PanicType.FIRE_PANIC, "-23.5,-46.6")

        assertEquals(0xB3.toByte(), frame[0])
        assertEquals(PanicType.FIRE_PANIC.code, frame[1])
        assertArrayEquals("-23.5,-46.6".toByteArray(), frame.copyOfRange(2, frame.size - 1))
        assertEquals(PanelCommand.checksum(frame), frame[frame.size - 1])
    }
}
