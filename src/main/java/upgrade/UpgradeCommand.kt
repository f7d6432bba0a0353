package upgrade

import commandframe.encode

/** Asks the panel to start its firmware update (OTA): ['n' 02] in the frame of the model group. */
object UpgradeCommand {
    @JvmStatic
    fun pack(group: Int): ByteArray = encode(group)
}
