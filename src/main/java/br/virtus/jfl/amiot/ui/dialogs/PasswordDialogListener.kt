package br.virtus.jfl.amiot.ui.dialogs

/**
 * Listener of the station password dialog: the screen that opened it and its kind, which
 * the dialog's cancel reads: 4 for the reconnect screen, any other kind for the home screen.
 */
class PasswordDialogListener(@JvmField val kind: Int, @JvmField val screen: Any) : DialogMarker
