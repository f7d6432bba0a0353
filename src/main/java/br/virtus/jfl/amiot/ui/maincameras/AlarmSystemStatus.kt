/*
 * Lists the disconnected, reconnecting and programming states for the alarm system.
 */
package br.virtus.jfl.amiot.ui.maincameras

enum class AlarmSystemStatus {
    DISCONNECTED,
    RECONNECTING,
    PROGRAMMING
}
