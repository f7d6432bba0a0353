/*
 * No-argument callback that makes the held fragment set up its fire-device list.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

internal class ShowFireDevicesInAssociationsAction(val fragment: CamerasLivePreviewFragment) : Function0<Unit> {

    override fun invoke() {
        fragment.setupFireDeviceList()
    }

}
