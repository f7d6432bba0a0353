/*
 * The first token is the model and the second is the serial. A third token, when present, is
 * normalized into the code.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class ModelSerialQrCode(val values: List<String>) : CFTVQrCodeResult {
  override fun toCodeData(): CFTVQrCodeData {
    val serial = values[1] ?: ""
    val code = if (values.size > 2) normalizeSerial(values[2]) else ""
    return CFTVQrCodeData(values[0], serial, code)
  }
}
