/*
 * Gives each incoming topic the title of its stored sound URI and appends it after the adapter's
 * existing items, then redraws the list.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

import androidx.lifecycle.Observer

class TopicsObserver(private val fragment: NotificationSettingsFragment) : Observer<List<TopicItem>> {
    override fun onChanged(it: List<TopicItem>) {
        val topics = it

        topics.forEach { topicItem ->
            topicItem.apply {
                this.soundName = fragment.getSoundTitle(topicTitle)
                fragment.topicAdapter!!.items.add(this)
            }
        }
        fragment.topicAdapter!!.notifyDataSetChanged()
    }

}
