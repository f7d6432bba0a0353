/*
 * Implemented by each QR-code layout to turn its tokens into CFTVQrCodeData.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

interface CFTVQrCodeResult {
  fun toCodeData(): CFTVQrCodeData
}
