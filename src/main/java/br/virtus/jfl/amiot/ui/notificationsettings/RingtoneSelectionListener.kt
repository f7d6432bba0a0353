/*
 * Handles a ringtone picked for one row of the topic list. It writes the sound title and URI into
 * that adapter item and redraws the list. It then saves the choice through the fragment's view
 * model and sets up the topic's notification channel again with the new sound.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import android.net.Uri
import notification.NotificationChannelManager
import app.auth.CognitoSessionManager
import java.io.Serializable

/**
 * position must still be a valid index into topicAdapter.items when the pick arrives, and
 * topicAdapter must be non-null, or the `!!` throws.
 */
class RingtoneSelectionListener(
    private val fragment: NotificationSettingsFragment,
    val position: Int
) : NotificationSoundSelectorDialog.RingtonePickerListener, Serializable {
    override fun onRingtonePicked(uri: Uri?) {
        // A null uri leaves the list, the saved setting and the channel unchanged.
        uri?.let {uri->
            // get the user email
            val email = CognitoSessionManager.getUserId2()

            // get the selected sound name
            val soundName = fragment.getSoundTitle(uri.toString())

            // refresh the selected sound name to list
            fragment.topicAdapter!!.let { topicAdapter->
                topicAdapter.items[position].apply {
                    this.soundName = soundName
                    // topicTitle stores the URI string, and TopicsObserver later passes topicTitle
                    // to getSoundTitle to get the name back.
                    this.topicTitle = uri.toString()
                }

                topicAdapter.notifyDataSetChanged()

                // get the topic from adapter
                val topicEnum = topicAdapter.items[position].topicEnum

                // Save
                fragment.viewModel.updateSound(email, topicEnum, uri)

                // update channel sound
                NotificationChannelManager.setupChannel(
                    fragment.requireContext(),
                    topicEnum.channelIdBySharedPreference,
                    topicEnum.label,
                    uri,
                    true,
                    false
                )
            }
        }
    }

}
