/*
 * Holds error message texts and scheme-name constants, and converts binary values to and from
 * Base64 text and a small XML form whose element contents are Base64. parseXmlString drives the
 * XML path: it strips comments with removeXmlComments, reads the root element with
 * parseXmlElement, then walks the root's content with the same function and decodes each wanted
 * child with convertFromBase64String. convertToBase64String encodes a single value the other way.
 * All XML positions are 1-based, so position n is read as charAt(n - 1).
 */
package ObnoRix.Base;

import org.freepascal.rtl.system;

public final class SBPublicKeyCrypto {
  /**
   * Message texts for the errors raised here and elsewhere; those with %d or %s hold a format
   * placeholder.
   */
  static final String SIncorrectFunctionCall = "Incorrect function call";
  static final String SUnsupportedAlgorithmInt = "Unsupported algorithm: %d";
  static final String SUnsupportedAlgorithm = "Unsupported algorithm: %s";
  static final String SPublicKeyNotFound = "Public key not found";
  static final String SSecretKeyNotFound = "Secret key not found";
  static final String SKeyNotFound = "Key not found";
  static final String SKeyNotValid = "The key is invalid";
  static final String SBufferTooSmall = "Output buffer is too small";
  static final String SFailedBase64Encode = "Encode to Base64 failed.";
  static final String SFailedBase64Decode = "Decode from Base64 failed.";
  static final String SInvalidBase64Encoding = "Invalid Base64 encoding";
  static final String SInvalidPEM = "Invalid PEM data";
  static final String SInvalidPublicKey = "Invalid public key";
  static final String SInvalidSecretKey = "Invalid secret key";
  static final String SPEMWriteError = "PEM write error";
  static final String SBadKeyMaterial = "Bad key material";
  static final String SInvalidKeyMaterialType = "Invalid key material type";
  static final String SUnsupportedKeyMaterial = "Unsupported key material";
  static final String SInvalidPassphrase = "Invalid passphrase";
  static final String SInvalidKeyParameters = "Invalid key parameters";
  static final String SInvalidAlgorithmIdentifier = "Invalid algorithm identifier";
  static final String SNotASigningAlgorithm = "Algorithm does not support signing";
  static final String SOnlyDetachedSigningSupported = "Only detached signatures are supported";
  static final String SInvalidXML = "Invalid XML string";
  static final String SInputTooLong = "Input is too long";
  static final String SAsyncOperationFailed = "Async operation failed";
  static final String SAsyncOperationPending = "Async operation pending";
  static final String SNoAsyncOperationPending = "No async operation pending";

  static TByteArrayConst SB_ALGSCHEME_PKCS1 = new TByteArrayConst();
  static TByteArrayConst SB_ALGSCHEME_OAEP = new TByteArrayConst();
  static TByteArrayConst SB_ALGSCHEME_PSS = new TByteArrayConst();

  public static boolean G_CheckKeyIntegrityBeforeUse = true;

  static int SB_PKC_BUFFER_SIZE = 65536;

  static {
    // Fills the three scheme constants, in order, from the strings "pkcs#1", "oaep" and "pss".
    ByteArrayConstChain.copyAndAssign(ByteArrayConstChain.copyAndAssign(
        TByteArrayConst.assign(SBUtils.bytesOfString("pkcs#1")), SB_ALGSCHEME_PKCS1, "oaep"),
        SB_ALGSCHEME_OAEP, "pss").fpcDeepCopy(SB_ALGSCHEME_PSS);
  }

  /**
   * Reads one element starting at the 1-based position xmlPos[0]: tagName receives its name
   * without any prefix, the result is its raw inner text, and xmlPos[0] moves just past the
   * element. For "<a>xy</a>" from position 1 the name is "a", the result is "xy" and xmlPos
   * becomes 10.
   */
  public static final String parseXmlElement(XmlParseState state, String xml, String[] tagName,
      int[] xmlPos) {
    String result;

    int localXmlPos = xmlPos[0];
    // The last character is never examined, so a '<' found only there counts as no element: the
    // result and tagName are empty.
    for (; (xml == null ? 0 : xml.length()) > localXmlPos; ) {
      if (xml.charAt(localXmlPos - 1) == '<') {
        break;
      }
      localXmlPos = localXmlPos + 1;
    }
    if (((xml == null ? 0 : xml.length()) <= localXmlPos)) {
      xmlPos[0] = localXmlPos;
      tagName[0] = "";
      result = "";
      return result;
    }
    localXmlPos = localXmlPos + 1;
    xmlPos[0] = localXmlPos;

    int pos = localXmlPos;
    // position of the namespace prefix separator, -1 if there is none
    int colonPos = -1;
    // The name ends at whitespace or any control character, '>' or '/'; colonPos keeps the
    // position of a ':' and a second ':' is rejected.
    while ((xml == null ? 0 : xml.length()) > pos) {
      if ((xml.charAt(pos - 1) <= ' ') || (xml.charAt(pos - 1) == '>')
          || (xml.charAt(pos - 1) == '/')) {
        break;
      }
      pos = pos + 1;
      if (xml.charAt(pos - 1) != ':') {
        continue;
      }
      if (colonPos >= 0) {
        throw new EElPublicKeyCryptoError(SInvalidXML);
      }
      colonPos = pos;
    }

    // An empty name, as in "<>" or "< a>", is an error.
    if ((localXmlPos == pos)) {
      throw new EElPublicKeyCryptoError(SInvalidXML);
    }

    String fullTagName = SBStrUtils.stringSubstring(xml, localXmlPos, pos - localXmlPos);
    if (colonPos < 0) {
      tagName[0] = fullTagName;
    } else {
      // For "<p:Key>" fullTagName is "p:Key" and tagName is "Key"; the closing tag is still
      // searched with the full name.
      tagName[0] = SBStrUtils.stringSubstring(xml, colonPos + 1, pos - colonPos - 1);
    }
    // Skips attributes up to '>' or '/'; running off the end means the tag is unterminated.
    for (; (xml == null ? 0 : xml.length()) > pos; ) {
      if ((xml.charAt(pos - 1) == '>') || (xml.charAt(pos - 1) == '/')) {
        break;
      }
      pos = pos + 1;
    }
    if (((xml == null ? 0 : xml.length()) <= pos)) {
      throw new EElPublicKeyCryptoError(SInvalidXML);
    }

    // A self-closing tag "<a/>" must have '>' right after '/'; it yields empty content and xmlPos
    // lands after the '>'.
    if (xml.charAt(pos - 1) == '/') {
      pos = pos + 1;
      if ((xml == null ? 0 : xml.length()) < pos || (xml.charAt(pos - 1) != '>')) {
        throw new EElPublicKeyCryptoError(SInvalidXML);
      }
      result = "";
      xmlPos[0] = pos + 1;
      return result;
    }

    String[] terminatorStr = new String[] { "" };
    system.fpc_unicodestr_concat_multi(terminatorStr, new String[] { "</", fullTagName, ">" });
    // The content ends at the first "</name>" anywhere in the string; if that is absent or lies
    // before the end of the opening tag, the XML is rejected.
    int terminatorPos = SBStrUtils.stringIndexOf(xml, terminatorStr[0]);
    if ((pos > terminatorPos)) {
      throw new EElPublicKeyCryptoError(SInvalidXML);
    }

    result = SBStrUtils.stringSubstring(xml, pos + 1, terminatorPos - pos - 1);
    // Skips "</", the name and ">" (name length plus 3): in the "<a>xy</a>" case, 6 + 1 + 3 = 10.
    xmlPos[0] = terminatorPos + (fullTagName == null ? 0 : fullTagName.length()) + 3;

    return result;
  }

  /**
   * Removes every "<!--...-->" span, each time re-searching from the start of the string. For
   * "a<!--x-->b", pos is 2 and "-->" is at 7, so "a" and the text from position 10 ("b") give
   * "ab".
   */
  public static final String removeXmlComments(XmlParseState state, String s) {
    String result;

    int pos = 0;
    int len = 0;
    String res = s;
    pos = SBStrUtils.stringIndexOf(res, "<!--");
    for (; (pos >= 1); ) {
      len = SBStrUtils.stringIndexOf(res, "-->");
      // A comment with no closing "-->", or a "-->" before the first "<!--", makes the input
      // invalid.
      if ((len < 1) || (len < pos)) {
        throw new EElPublicKeyCryptoError(SInvalidXML);
      }
      String[] joined = new String[] { res };
      system.fpc_unicodestr_concat(joined,
          SBStrUtils.stringSubstring(res, 1, pos - 1),
          SBStrUtils.stringSubstring(res, len + 3));
      res = joined[0];
      pos = SBStrUtils.stringIndexOf(res, "<!--");
    }

    result = res;

    return result;
  }

  private static final void finalizeImplicit() {
  }

  /**
   * Decodes Base64 text to bytes; null or empty input gives an empty array.
   */
  public static final byte[] convertFromBase64String(String s) {
    byte[] result;

    byte[] src = new byte[0];
    byte[] dst = new byte[0];

    if ((s == null ? 0 : s.length()) != 0) {
      dst = (byte[]) system.fpc_setlength_dynarr_generic(dst, new byte[s == null ? 0
          : s.length()], false, true);
      // keep only the characters above the space
      int dstLen = 0;
      for (int i = 1, stop = (s == null ? 0 : s.length()); i <= stop; i++) {
        // Only the low byte of each character is kept, and characters with a code of 32 or less
        // (spaces, line breaks, tabs) are dropped.
        if ((s.charAt(i - 1) & 0xFF) > 32) {
          dst[dstLen] = (byte) (s.charAt(i - 1) & 0xFF);
          dstLen = dstLen + 1;
        }
      }
      dst = (byte[]) system.fpc_setlength_dynarr_generic(dst, new byte[dstLen], false, true);

      // the first call only reports the needed output size
      byte[][] srcRef = new byte[][] { src };
      int[] srcLen = new int[] { 0 };
      // Decoding runs twice: the first pass with an empty buffer only sets srcLen to the size
      // needed, and the second pass fills the buffer sized from it.
      SBEncoding.base64Decode(dst, srcRef, srcLen);
      src = (byte[]) system.fpc_setlength_dynarr_generic(srcRef[0], new byte[srcLen[0]], false,
          true);
      srcRef = new byte[][] { src };
      int res = SBEncoding.base64Decode(dst, srcRef, srcLen);
      if (res != 0) {
        throw new EElPublicKeyCryptoError(SFailedBase64Decode);
      }

      // Trims the buffer to the length the second pass reports.
      result = (byte[]) system.fpc_setlength_dynarr_generic(srcRef[0], new byte[srcLen[0]], false,
          true);
      SBUtils.releaseArray(new byte[][] { dst });
    } else {
      result = new byte[0];
    }

    return result;
  }

  /**
   * Encodes bytes as Base64 text after dropping their leading zero bytes.
   */
  public static final String convertToBase64String(byte[] b) {
    String result;

    byte[] res = new byte[0];
    byte[] dst = new byte[0];
    int len = (b == null ? 0 : b.length);
    int zeroes = 0;
    // Counts the leading zero bytes: for {0, 0, 1, 2} zeroes is 2, and only {1, 2} is encoded.
    for (; (zeroes < len) && ((b[zeroes] & 0xFF & 0xFF) == 0); ) {
      zeroes = zeroes + 1;
    }

    if (zeroes <= 0) {
      res = SBUtils.cloneArray(b);
    } else {
      res = (byte[]) system.fpc_setlength_dynarr_generic(res, new byte[len - zeroes], false,
          true);
      if (len - zeroes > 0) {
        SBUtils.sbMove(b, zeroes, res, 0, len - zeroes);
      }

    }

    // Empty or all-zero input gives an empty string.
    if ((res == null ? 0 : res.length) != 0) {
      // the first call only reports the needed output size
      byte[][] dstRef = new byte[][] { dst };
      int[] dstLen = new int[] { 0 };
      // Same two-pass pattern as decoding: first the size, then the actual encoding.
      SBEncoding.base64Encode(res, dstRef, dstLen, false);
      dst = (byte[]) system.fpc_setlength_dynarr_generic(dstRef[0], new byte[dstLen[0]], false,
          true);
      dstRef = new byte[][] { dst };
      boolean res3 = SBEncoding.base64Encode(res, dstRef, dstLen, false);
      if (!res3) {
        throw new EElPublicKeyCryptoError(SFailedBase64Encode);
      }

      dst = (byte[]) system.fpc_setlength_dynarr_generic(dstRef[0], new byte[dstLen[0]], false,
          true);
      result = SBUtils.stringOfBytes(dst);
      SBUtils.releaseArrays(new byte[][] { res }, new byte[][] { dst });
    } else {
      result = "";
    }

    return result;
  }

  /**
   * Parses a root element named rootEl and returns one decoded value per entry of values, in the
   * same order. For "<Key><B>AQAB</B></Key>" with values {"A", "B"}, slot 1 becomes {1, 0, 1} and
   * slot 0 stays unset.
   */
  public static final byte[][] parseXmlString(String xml, String rootEl, String[] values) {
    byte[][] result;

    XmlParseState st = new XmlParseState();
    String[] el = new String[1];
    int p = 0;
    int[] pRef = new int[1];
    String v = "";
    int i = 0;

    result = new byte[0][];
    system.fpc_initialize_array_dynarr(result, 0);
    xml = removeXmlComments(st, xml);
    el[0] = "";
    String body = parseXmlElement(st, xml, el, new int[] { 1 });
    // The root's name, without any prefix, must equal rootEl exactly.
    if ((system.fpc_unicodestr_compare_equal(el[0], rootEl)) != 0) {
      throw new EElPublicKeyCryptoError(SInvalidXML);
    }

    byte[][] items = new byte[values == null ? 0 : values.length][];
    system.fpc_initialize_array_dynarr(items, 0);
    result = (byte[][]) system.fpc_setlength_dynarr_generic(result, items, false, true);
    // the child elements are read from the root element's content
    p = 1;
    // Reads child elements from the root's content until the position reaches its last character;
    // children with no matching name are skipped.
    for (; (body == null ? 0 : body.length()) > p; ) {
      pRef[0] = p;
      v = parseXmlElement(st, body, el, pRef);
      p = pRef[0];
      i = ((values == null ? 0 : values.length) - 1);
      if (i >= 0) {
        i = -1;
        do {
          i = i + 1;
          // The first name in values that matches takes the value; a later child with the same
          // name overwrites the earlier one.
          if ((system.fpc_unicodestr_compare_equal(el[0], values[i])) == 0) {
            result[i] = convertFromBase64String(v);
            break;
          }
        } while (!((values == null ? 0 : values.length) - 1 <= i));
      }

    }

    return result;
  }
}
