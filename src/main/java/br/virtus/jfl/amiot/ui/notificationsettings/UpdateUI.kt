/*
 * UI state that carries the list of topic items to show.
 */
package br.virtus.jfl.amiot.ui.notificationsettings

data class UpdateUI(val topicItemList: List<TopicItem>) : UiState()
