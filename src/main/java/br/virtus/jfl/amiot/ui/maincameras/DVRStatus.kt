/*
 * Sealed base, so DVRStatus subtypes must share this package and module.
 */
package br.virtus.jfl.amiot.ui.maincameras

sealed class DVRStatus
