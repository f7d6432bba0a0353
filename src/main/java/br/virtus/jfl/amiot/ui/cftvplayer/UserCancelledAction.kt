package br.virtus.jfl.amiot.ui.cftvplayer

import listeners.PlaybackPermissionListener

/**
 * Action of [PermissionDelegate] that is called if the user cancels a permission request.
 *
 * Creates a new instance that uses the given [PermissionDelegate].
 */
internal class UserCancelledAction(private val delegate: PermissionDelegate) : () -> Unit? {
    override fun invoke(): Unit? {
        // Yields null when there is no listener; the cast throws unless the listener is a
        // PlaybackPermissionListener.
        return delegate.listener?.run {
            (this as PlaybackPermissionListener).fragment.let { cfRag ->
                cfRag.trackEvent("userCancelledListener", "")
                // Both flags are cleared first, so a repeated call does nothing until one is set
                // again.
                if (cfRag.userCancelled || cfRag.permissionRequested) {
                    cfRag.userCancelled = false
                    cfRag.permissionRequested = false

                    val status = cfRag.cameraStatus
                    val playInfo = cfRag.playInfo

                    // Also true when playInfo is null.
                    if (status != playInfo?.status) {
                        cfRag.updateStatus(cfRag.cameraStatus)
                    }
                    cfRag.updatePlayback(false, cfRag.cameraStatus)
                }
            }
        }
    }
}
