/*
 * An exception type with no message or cause, told apart from others only by its type.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class CFTVQrCodeParseException : Exception()
