package status

import app.playback.DispatchRunnable

/**
 * The status update posted for a player slot: DispatchRunnable's mode 0 writes the status into
 * the view model's statuses at the slot's index.
 */
typealias StatusUpdateTask = DispatchRunnable
