/*
 * The first two tokens are joined into the model, the third is the serial, and an optional fourth
 * becomes the normalized code.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class WdSpacedQrCode(val values: List<String>) : CFTVQrCodeResult {
  override fun toCodeData(): CFTVQrCodeData {
    val serial = values[2] ?: ""
    val code = if (values.size > 3) normalizeSerial(values[3]) else ""
    return CFTVQrCodeData("${values[0]} ${values[1]}", serial, code)
  }
}
