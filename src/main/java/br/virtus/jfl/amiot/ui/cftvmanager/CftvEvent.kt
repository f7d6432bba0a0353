/*
 * Sealed base for the CFTV events listed in this package.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

sealed class CftvEvent
