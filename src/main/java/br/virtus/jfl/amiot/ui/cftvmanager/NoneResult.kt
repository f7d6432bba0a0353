/*
 * The CFTV event that carries no payload.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

object NoneResult : CftvEvent()
