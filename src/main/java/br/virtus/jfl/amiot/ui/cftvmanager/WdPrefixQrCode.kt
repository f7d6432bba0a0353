/*
 * For "WD-" codes, the first token is the model and the second is the serial; an optional third
 * becomes the normalized code.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class WdPrefixQrCode(val values: List<String>) : CFTVQrCodeResult {
  override fun toCodeData(): CFTVQrCodeData {
    val serial = values[1]
    val code = if (values.size > 2) normalizeSerial(values[2]) else ""
    return CFTVQrCodeData(values[0], serial, code)
  }
}
