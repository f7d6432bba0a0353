package br.virtus.jfl.amiot.ui.cftvplayer

import android.util.Log

/**
 * Handles when the player indicates that the selected view is still the same as before.
 * */
internal class StillSameSelectedHandler(private val receiver: CamerasLivePreviewFragment) :
    (Boolean) -> Unit {

    /**
     * Only logs; isSimple has no other effect and receiver is not used.
     */
    override fun invoke(isSimple: Boolean) {
        Log.d(
            "CamerasLivePreview",
            "handleOnStillSameSelectedView: $isSimple"
        )
    }
}
