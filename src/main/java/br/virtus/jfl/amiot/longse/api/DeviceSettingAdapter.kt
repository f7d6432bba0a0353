package br.virtus.jfl.amiot.longse.api

import com.fenlenia.lsplat.btv.player.PlatformManager
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean

class DeviceSettingAdapter(
    private val fallbackCallback: () -> Unit,
    private val codeCallback: (code: Int) -> Unit
) : PlatformManager.DeviceSettingListener {
    override fun error(p0: Int) {
        // Codes 402, 701 and 702 reach codeCallback from either path. Every other code calls
        // fallbackCallback, even on success.
        when (p0) {
            402,
            701,
            702 -> codeCallback(p0)

            else -> fallbackCallback()
        }
    }

    override fun success(result: JniResponseBean) {
        when (result.responseCode) {
            402,
            701,
            702 -> codeCallback(result.responseCode)

            else -> fallbackCallback()
        }
    }
}
