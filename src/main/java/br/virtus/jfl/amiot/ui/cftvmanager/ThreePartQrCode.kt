/*
 * Maps the three tokens in order to model, serial and normalized code.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class ThreePartQrCode(val values: List<String>) : CFTVQrCodeResult {
  override fun toCodeData(): CFTVQrCodeData {
    return CFTVQrCodeData(
      values[0] ?: "", values[1] ?: "",
      normalizeSerial(values[2])
    )
  }
}
