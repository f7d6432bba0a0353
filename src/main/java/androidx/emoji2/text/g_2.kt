package androidx.emoji2.text

import android.bluetooth.BluetoothGattCharacteristic
import br.virtus.jfl.amiot.ui.bluetooth.BleWifiConnectionFragment

/** Posted by the Wi-Fi setup screen: writes the credentials datagram d to its characteristic c. */
class g_2(
    @JvmField val a: BleWifiConnectionFragment,
    @JvmField val b: Int,
    @JvmField val c: BluetoothGattCharacteristic,
    @JvmField val d: ByteArray
) : Runnable {
    override fun run() = a.writeCharacteristic(c, d)
}
