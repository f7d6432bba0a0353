/*
 * Runs deferred work chosen by action code, with untyped arguments cast inside each branch. Action
 * 0 marks the connection fragment as establishing WiFi, posts the status text update to the UI
 * thread, then writes the payload to the given characteristic.
 */
package br.virtus.jfl.amiot.ui.bluetooth

import android.bluetooth.BluetoothGattCharacteristic
import android.content.ComponentCallbacks
import android.content.Intent
import android.os.Parcelable
import com.amazonaws.mobile.auth.core.internal.util.ThreadUtils
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.firebase.messaging.EnhancedIntentService

class BleWifiPayloadTask(private val target: ComponentCallbacks, private val arg1: Parcelable, private val arg2: Any, private val action: Int): Runnable {
    
    override fun run() {
        when(action) {
            0 -> {
                // Each cast throws ClassCastException if the caller passed other types for action
                // 0.
                val fragment: BleWifiConnectionFragment = target as BleWifiConnectionFragment
                val characteristic: BluetoothGattCharacteristic = arg1 as BluetoothGattCharacteristic
                val data: ByteArray = arg2 as ByteArray
                // The status is set before task 1 is posted, so the posted update reads the new
                // status.
                fragment.status = BlEWifiStatus.ESTABLISHING_WIFI
                ThreadUtils.runOnUiThread(BleWifiConnectionTask(fragment, 1))
                fragment.writeCharacteristic(characteristic, data)
            }
            else -> {
                // Any non-zero action has the service handle the intent, then completes the
                // source whether or not handling threw.
                try {
                    (target as EnhancedIntentService).handleIntent(arg1 as Intent)
                } finally {
                    (arg2 as TaskCompletionSource<Void>).setResult(null)
                }
            }
        }
    }
}
