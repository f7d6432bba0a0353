package br.virtus.jfl.amiot.ui.notifications

import android.os.Bundle
import androidx.navigation.fragment.findNavController
import br.virtus.amiot.utils.NavigationHistoryService
import br.virtus.amiot.utils.saveCurrentRoute
import br.virtus.jfl.amiot.R
import br.virtus.jfl.amiot.domain.Notification
import br.virtus.jfl.amiot.ui.maincameras.StreamMode

/**
 * Opens the live cameras of a notification once the DVR's camera numbers arrive. The camera list
 * takes the notification's serials and goes on to the player: a DVR shows the notification's
 * channels that it holds (one channel alone, several in the grid), IP cameras are shown by their
 * position in the serial list.
 */
class OpenMainCamerasActivityOnChanged(
    private val notification: Notification,
    private val fragment: NotificationsFragment,
    private val dvrSerialNumbers: List<String>,
    private val channelIds: List<Int>,
) : (List<Int>) -> Unit {

    override fun invoke(cameraNumbers: List<Int>) {
        val args = Bundle().apply {
            putStringArrayList("dvr_serials", ArrayList(dvrSerialNumbers))
            putSerializable("dvr_type", notification.dvrAssociationType)
            putSerializable("STREAM_MODE", StreamMode.LIVE)
            putInt("backPathId", R.id.nav_notification)
            val channels = if (notification.hasCameraIpAssociation()) {
                (0 until dvrSerialNumbers.size).toList()
            } else {
                channelIds.filter { it in cameraNumbers }
            }
            if (channels.size == 1 && !notification.hasCameraIpAssociation()) {
                putInt("dvr_channel", channels[0])
            } else if (channels.isNotEmpty()) {
                putIntegerArrayList("dvr_channels_display", ArrayList(channels))
            }
        }
        // The camera screens send a saved Notifications route back to this tab, so the route is
        // Cameras from here on.
        NavigationHistoryService.Route.Cameras.saveCurrentRoute()
        fragment.findNavController().navigate(R.id.nav_cameras, args)
    }
}
