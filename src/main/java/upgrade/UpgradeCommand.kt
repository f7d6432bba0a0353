package upgrade

import androidx.compose.ui.input.pointer.y_2

/** Asks the panel to start its firmware update (OTA): [0x75 'u'] in the frame of the model group. */
object UpgradeCommand {
    @JvmStatic
    fun pack(group: Int): ByteArray = y_2.a(group, byteArrayOf(0x75))
}
