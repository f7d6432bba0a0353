/*
 * Treats the first token as the serial, leaving model and code empty.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class SingleValueQrCode(val values: List<String>) : CFTVQrCodeResult {
  override fun toCodeData(): CFTVQrCodeData {
    return CFTVQrCodeData("", values[0], "")
  }
}
