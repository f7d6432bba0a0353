/*
 * The CFTV event that carries a serial number message.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

data class SuccessSerialNumber(val message: String) : CftvEvent()
