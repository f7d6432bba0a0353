/*
 * DVRStatus with an optional integer code; equality compares only that code.
 */
package br.virtus.jfl.amiot.ui.maincameras

data class MigrationError(val code: Int?) : DVRStatus()
