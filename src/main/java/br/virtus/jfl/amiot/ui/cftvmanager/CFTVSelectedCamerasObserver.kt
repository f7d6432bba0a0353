/*
 * When the camera list arrives, puts the cameras and the DVR flag into the given bundle and copies
 * playback settings from the fragment's arguments if display channels were chosen. It then closes
 * the wait dialog and navigates to the Longse main screen.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.CameraInfo
import java.util.ArrayList

class CFTVSelectedCamerasObserver(
    private val fragment: CFTVListFragment,
    private val bundle: Bundle,
) : Observer<List<CameraInfo>> {
    override fun onChanged(cameraList: List<CameraInfo>) {
        val backPathId = fragment.arguments?.getInt("backPathId") ?: 0
        // A nonzero backPathId picks the pop variant of the action. Missing arguments or a missing
        // key give 0 and the plain action.
        val directionId = if (backPathId != 0) {
            R.id.action_dvrListFragment_to_LongseMainFragment_pop
        } else {
            R.id.action_dvrListFragment_to_LongseMainFragment
        }
        bundle.putParcelableArrayList("SELECTED_CAMERAS", ArrayList(cameraList))
        bundle.putBoolean("IS_DVR", true)
        val channels = fragment.arguments?.getIntegerArrayList("dvr_channels_display")
            ?: arrayListOf()
        // Settings are copied only for a nonempty channel list; absent keys read as null, 0 or 0L.
        if (channels.isNotEmpty()) {
            bundle.putIntegerArrayList("dvr_channels_display", channels)
            bundle.putSerializable("STREAM_MODE", fragment.arguments?.getSerializable("STREAM_MODE"))
            bundle.putInt("dvr_channel", fragment.arguments?.getInt("dvr_channel") ?: 0)
            bundle.putLong("PLAYBACK_TIME", fragment.arguments?.getLong("PLAYBACK_TIME") ?: 0L)
        }
        fragment.waitDialog?.dismiss()
        fragment.findNavController().navigate(directionId, bundle)
    }
}
