/*
 * The second token is the serial and the third is the model; the code is always empty.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class WwwQrCode(val values: List<String>) : CFTVQrCodeResult {
  override fun toCodeData(): CFTVQrCodeData {
    val serial = values[1]
    return CFTVQrCodeData(values[2], serial, "")
  }
}
