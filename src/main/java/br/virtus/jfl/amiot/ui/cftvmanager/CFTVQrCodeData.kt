/*
 * Holds the serial number and registration code read from a QR code.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

class CFTVQrCodeData(
  model: String,
  val serialNumber: String,
  val registrationCode: String
) {
  fun hasSerialNumber() = serialNumber.isNotBlank()

  fun hasRegistrationCode() = registrationCode.isNotBlank()
}
