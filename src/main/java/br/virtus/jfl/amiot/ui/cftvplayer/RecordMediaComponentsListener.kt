/*
 * Forwards recording state and camera status to the fragment's record controls.
 */
package br.virtus.jfl.amiot.ui.cftvplayer

import br.virtus.jfl.amiot.ui.maincameras.CameraStatus

fun CamerasLivePreviewFragment.updateRecordMediaComponentsListener(): (Boolean, CameraStatus?) -> Unit =
    { recording, recordStatus ->
        updateRecordMediaComponents(recording, recordStatus)
    }
