/*
 * Splits the scanned text on spaces and matches the tokens against a fixed series of layouts, each
 * tied to its own result class. The first rule that fits wins, so the order decides which class is
 * picked. Input that fits no rule throws CFTVQrCodeParseException, unless its first token matches
 * the final pattern.
 */
package br.virtus.jfl.amiot.ui.cftvmanager

interface CFTVQrCodeParser {
  companion object CFTVQrCodeParserImpl {
    /**
     * Nine ASCII letters or digits, for example "AB1234567".
     */
    val serialPattern = "[0-9A-Za-z]{9}".toRegex()

    fun parse(input: String): CFTVQrCodeResult {
    // The space-separated tokens are checked against the known QR-code layouts in order
    val list = input.split(" ").filter { it.isNotBlank() }
      val size = list.size
      // "DHD-X AB1234567 code" becomes a ModelSerialQrCode, and "DHD-X POC AB1234567" becomes a
      // DualWordQrCode.
      if (size >= 2 && list[0].startsWith("DHD", true) &&
          !list[1].contains("POC", true) && serialPattern.matches(list[1]))
        return ModelSerialQrCode(list)
      if (size >= 3 && list[0].startsWith("DHD", true) &&
          list[1].contains("POC", true) && serialPattern.matches(list[2]))
        return DualWordQrCode(list)
      // A "WD" token with no hyphen takes the serial from the third token, while a "WD-" token
      // uses the second.
      if (size >= 3 && list[0].startsWith("WD", true)
        && !list[0].contains("-")
        && serialPattern.matches(list[2]))
        return WdSpacedQrCode(list)
      if (size >= 2 && list[0].startsWith("WD-", true)
        && serialPattern.matches(list[1]))
        return WdPrefixQrCode(list)
      if (size >= 2 && list[0].startsWith("www.", true)
        && serialPattern.matches(list[1]))
        return WwwQrCode(list)
      // These size rules apply only after no prefix rule has matched.
      if (size == 1
        && serialPattern.matches(list[0]))
        return SingleValueQrCode(list)
      if (size == 2
        && serialPattern.matches(list[1]))
        return CFTVCredentialsMapper(list)
      if (size == 3
        && serialPattern.matches(list[1]))
        return ThreePartQrCode(list)
      if (size == 4
        && serialPattern.matches(list[1]))
        return CFTVDeviceInfoMapper(list)
      // The empty check comes first, so list[0] is never read on an empty list.
      if (list.isEmpty() || ! ("[a-zA-Z0-57-9][a-zA-Z0-9]{12}".toRegex().matches(list[0])))
        throw CFTVQrCodeParseException()
      return SingleValueQrCode(list)
    }
  }
}
