/*
 * Which list a CFTV state targets; CFTVState defaults to DEVICES.
 */
package br.virtus.jfl.amiot.ui.maincameras

enum class CFTVDestination {
    CAMERAS,
    DEVICES
}
