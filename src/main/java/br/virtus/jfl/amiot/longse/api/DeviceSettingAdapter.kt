package br.virtus.jfl.amiot.longse.api

import com.fenlenia.lsplat.btv.player.PlatformManager
import com.fenlenia.lsplat.btv.player.bean.JniResponseBean

class DeviceSettingAdapter(
    private val fallbackCallback: () -> Unit,
    private val codeCallback: (code: Int) -> Unit
) : PlatformManager.DeviceSettingListener {
    override fun error(p0: Int) {
        // Every error code (401 wrong credentials, 400 offline, ...) reaches codeCallback.
        codeCallback(p0)
    }

    override fun success(result: JniResponseBean) {
        // Only code 0 is a success; any other code reaches codeCallback.
        when (result.responseCode) {
            0 -> fallbackCallback()

            else -> codeCallback(result.responseCode)
        }
    }
}
