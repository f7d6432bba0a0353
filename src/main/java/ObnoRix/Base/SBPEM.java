/*
 * Reads and writes PEM-style armored data: a BEGIN line with a label, an optional
 * Proc-Type/DEK-Info header naming a block cipher and a hex IV, a base64 body and an END line.
 * decode finds the armor and returns the label. It base64-decodes the body and, when the header is
 * present, derives a key from the passphrase with deriveKey (the IV as salt) and decrypts.
 * encodeEx runs the same steps in reverse with a random IV. Both pass results back through
 * one-element array holders (or TSBInteger/TSBString wrappers) and treat dataLength as in/out:
 * capacity going in, bytes used or needed coming out. decode returns the PEM_DECODE_RESULT_*
 * codes, which raisePEMError turns into exceptions.
 */
package ObnoRix.Base;

import org.freepascal.rtl.AnsistringClass;
import org.freepascal.rtl.system;

public final class SBPEM {
    /**
     * Result codes of decode; the four error codes are consecutive from 7425 so raisePEMError can
     * switch on the offset from 7425.
     */
    public static final int PEM_DECODE_RESULT_OK = 0;
    public static final int PEM_DECODE_RESULT_INVALID_FORMAT = 7425;
    public static final int PEM_DECODE_RESULT_INVALID_PASSPHRASE = 7426;
    public static final int PEM_DECODE_RESULT_NOT_ENOUGH_SPACE = 7427;
    public static final int PEM_DECODE_RESULT_UNKNOWN_CIPHER = 7428;
    /**
     * Byte forms of the certificate BEGIN and END lines and of the "DEK-Info:" tag, filled once by
     * the static initializer below; decode searches header lines for PEM_BUFFER_DEK_INFO.
     */
    public static TByteArrayConst PEM_BEGIN_CERTIFICATE_LINE = new TByteArrayConst();
    public static TByteArrayConst PEM_END_CERTIFICATE_LINE = new TByteArrayConst();
    static TByteArrayConst PEM_BUFFER_DEK_INFO = new TByteArrayConst();

    static {
        // The nested calls pair each built constant with a target in turn, so the three literals
        // end up in PEM_BUFFER_DEK_INFO, PEM_BEGIN_CERTIFICATE_LINE and PEM_END_CERTIFICATE_LINE,
        // the last by deep copy.
        ByteArrayConstChain.assignNext(ByteArrayConstChain.assignNext(TByteArrayConst.assign(SBUtils.createByteArrayConst(AnsistringClass.CreateFromLiteralStringBytes("DEK-Info:", (short)0))), PEM_BUFFER_DEK_INFO, "-----BEGIN CERTIFICATE-----", (short)0), PEM_BEGIN_CERTIFICATE_LINE, "-----END CERTIFICATE-----", (short)0).fpcDeepCopy(PEM_END_CERTIFICATE_LINE);
    }

    static final String PEM_BEGIN_CERTIFICATE_LINE_STR = "-----BEGIN CERTIFICATE-----";
    static final String PEM_END_CERTIFICATE_LINE_STR = "-----END CERTIFICATE-----";
    /**
     * Eleven characters long; isPEMSequence compares exactly that many leading bytes against it.
     */
    static String pemBeginPrefix = "-----BEGIN ";
    /**
     * Messages that raisePEMError attaches to the matching error codes.
     */
    static final String sIncorrectPassphrase = "Incorrect password";
    static final String sInvalidPEMFormat = "Invalid file format (possibly not a PEM?)";
    static final String sNotEnoughBufferSpace = "Not enough buffer space";
    static final String sUnknownCipher = "Unsupported data encryption method";

    /**
     * Combines two ASCII hex digit bytes into one byte, high digit first; only '0'-'9' and
     * uppercase 'A'-'F' are recognised, and any other byte, lowercase included, counts as 0.
     * Example: 'B' gives 11 and '7' gives 7, so the result is 11 << 4 | 7 = 183, stored as byte
     * -73.
     */
    public static final byte hexBytesToSymbol(HexDecodeState state, byte hiChar, byte loChar) {
        int lo = 0;
        // Masking turns the signed byte into 0..255, so bytes above 127 fall outside both ranges
        // instead of going negative.
        int hiCode = hiChar & 255 & 255;
        int loCode = loChar & 255 & 255;
        byte hi;
        if (hiCode >= 65 && hiCode <= 70) {
            hi = (byte)(hiCode - 65 + 10);
        } else if (hiCode >= 48 && hiCode <= 57) {
            hi = (byte)(hiCode - 48);
        } else {
            hi = 0;
        }

        if (loCode >= 65 && loCode <= 70) {
            lo = (byte)(loCode - 65 + 10);
        } else if (loCode >= 48 && loCode <= 57) {
            lo = (byte)(loCode - 48);
        }

        return (byte)(hi << 4 | lo);
    }

    /**
     * Same conversion as hexBytesToSymbol but on string characters; lowercase and other characters
     * again count as 0, so 'a' and '0' give the same nibble.
     */
    public static final byte hexCharsToSymbol(HexStringDecodeState state, char hiChar, char loChar) {
        byte lo = 0;
        byte hi;
        if (hiChar >= 'A' && hiChar <= 'F') {
            hi = (byte)(hiChar - 'A' + 10);
        } else if (hiChar >= '0' && hiChar <= '9') {
            hi = (byte)(hiChar - '0');
        } else {
            hi = 0;
        }

        if (loChar >= 'A' && loChar <= 'F') {
            lo = (byte)(loChar - 'A' + 10);
        } else if (loChar >= '0' && loChar <= '9') {
            lo = (byte)(loChar - '0');
        }

        return (byte)(hi << 4 | lo);
    }

    private static final void finalizeImplicit() {
    }

    /**
     * Parses one PEM block from buffer. dataLength[0] is the output capacity on entry and the
     * decoded length on exit, and sEncMethod[0] receives the label. Plain bodies are only
     * base64-decoded; a body whose header starts with Proc-Type is decoded and then decrypted with
     * a key derived from passphrase.
     */
    public static final int decode(byte[] buffer, byte[][] data, String passphrase, int[] dataLength, String[] sEncMethod) {
        byte[] iv = new byte[0];
        byte[] keyData = new byte[0];
        byte[] pem = new byte[0];
        byte[] inhdr = new byte[0];
        byte[] encKey = new byte[0];
        byte[] edata = new byte[0];
        byte[] bindata = new byte[0];
        TSBSymmetricCryptoMode mode = TSBSymmetricCryptoMode.cmDefault;
        try {
            // Working copy of the input; a null buffer gives an empty copy, on which the BEGIN
            // search fails and the result is invalid format.
            int len = buffer == null ? 0 : buffer.length;
            pem = (byte[]) system.fpc_setlength_dynarr_generic(pem, new byte[len], false, true);
            SBUtils.sbMove(buffer, 0, pem, 0, len);
            // sbPos returns a zero-based index, or a negative value when the pattern is absent,
            // which every search below relies on.
            int p = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.BeginLineByteArray), pem, 0);
            if (p < 0) {
                return 7425;
            }
            // The closing dashes are searched only after the BEGIN text, so the dashes that open
            // the line are not matched.
            int p2 = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.FiveDashesByteArray), pem, p + SBUtils.constLength(SBConstants.BeginLineByteArray));
            if (p2 < 0) {
                return 7425;
            }

            // count the whitespace (tab, LF, CR, space) following the BEGIN line
            int pemLen = pem == null ? 0 : pem.length;
            // First byte after the BEGIN line's closing dashes; whitespace from here is skipped so
            // the header or body starts at a non-blank byte.
            int bodyStart = SBUtils.constLength(SBConstants.FiveDashesByteArray) + p2;
            int ws = 0;
            if (pemLen > bodyStart) {
                // i starts one before bodyStart because the do-while increments first; the loop
                // stops at the first non-blank byte or at the last byte of pem.
                int i = bodyStart - 1;
                do {
                    i++;
                    int c = pem[i] & 255 & 255;
                    if (c != 9 && c != 10 && c != 13 && c != 32) {
                        break;
                    }
                    ws++;
                } while (pemLen - 1 > i);
            }
            // A BEGIN line followed by nothing but whitespace is rejected as invalid format.
            if (bodyStart + ws >= pemLen) {
                return 7425;
            }

            // The label is whatever lies between the BEGIN constant and the closing dashes, and it
            // is returned even when a later step fails.
            sEncMethod[0] = SBUtils.stringOfBytes(SBStrUtils.sbCopy(pem, SBUtils.constLength(SBConstants.BeginLineByteArray), p2 - SBUtils.constLength(SBConstants.BeginLineByteArray)));
            // From here pem holds only what follows the BEGIN line and its whitespace, so position
            // 0 is the first header or body byte.
            pem = SBStrUtils.sbCopy(pem, p2 + SBUtils.constLength(SBConstants.FiveDashesByteArray) + ws, pem == null ? 0 : pem.length);
            // Only a Proc-Type that starts exactly at position 0 marks an encrypted block;
            // elsewhere or absent, the body is taken as plain base64.
            if (SBStrUtils.sbPos(SBUtils.bytesOfString("Proc-Type"), pem, 0) != 0) {
                // not encrypted: the body runs up to the END line
                int endPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFEndLineByteArray), pem, 0);
                // The END marker is looked for after an LF first and after a CR as fallback, so
                // both line-ending styles end the body.
                if (endPos < 0) {
                    endPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CREndLineByteArray), pem, 0);
                }

                // Without an END marker bindata stays empty and base64Decode gets no input.
                if (endPos >= 0) {
                    bindata = (byte[]) system.fpc_setlength_dynarr_generic(bindata, new byte[endPos], false, true);
                    SBUtils.sbMove(pem, 0, bindata, 0, endPos);
                }

                byte[][] dataHolder = new byte[1][];
                system.fpc_initialize_array_dynarr(dataHolder, 0);
                dataHolder[0] = data[0];
                int[] lengthHolder = new int[]{dataLength[0]};
                // lengthHolder goes in as the capacity of data[0] and comes back with the length
                // base64Decode reports.
                int decodeResult = SBEncoding.base64Decode(bindata, dataHolder, lengthHolder, true);
                data[0] = dataHolder[0];
                dataLength[0] = lengthHolder[0];
                // data[0] is resized to the reported length whatever the decode result was.
                data[0] = (byte[]) system.fpc_setlength_dynarr_generic(data[0], new byte[dataLength[0]], false, true);
                if (decodeResult == 0) {
                    return 0;
                }
                // Code 3 from base64Decode maps to PEM_DECODE_RESULT_NOT_ENOUGH_SPACE; any other
                // nonzero code maps to invalid format.
                if (decodeResult == 3) {
                    return 7427;
                }
                return 7425;
            }

            // The header ends at the first blank line; the three separators are tried in a fixed
            // order and the first one found wins.
            int sp = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRCRLFCRCRLFByteArray), pem, 0);
            if (sp < 0) {
                sp = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFLFByteArray), pem, 0);
                if (sp < 0) {
                    sp = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CRLFCRLFByteArray), pem, 0);
                }
            }

            // inhdr holds only the header lines, such as a Proc-Type line followed by a DEK-Info
            // line with the cipher name and hex IV.
            inhdr = SBStrUtils.copy(pem, 0, sp);

            byte[][] releaseHolder;
            byte[] swap;
            // drop header lines until the DEK-Info line comes first
            while (SBStrUtils.sbPos(TByteArrayConst.assign_2(PEM_BUFFER_DEK_INFO), inhdr, 0) > 0) {
                // Index just past the first LF; copying from there drops the first header line,
                // and the swap makes the shortened copy the new inhdr while the old one is
                // released.
                p2 = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFByteArray), inhdr, 0) + 1;
                encKey = SBStrUtils.copy(inhdr, p2, inhdr == null ? 0 : inhdr.length);
                releaseHolder = new byte[1][];
                system.fpc_initialize_array_dynarr(releaseHolder, 0);
                releaseHolder[0] = inhdr;
                SBUtils.releaseArray(releaseHolder);
                inhdr = releaseHolder[0];
                swap = encKey;
                encKey = inhdr;
                inhdr = swap;
            }

            // Reached with DEK-Info either at position 0 or absent (negative position); absence
            // returns invalid format.
            if (SBStrUtils.sbPos(TByteArrayConst.assign_2(PEM_BUFFER_DEK_INFO), inhdr, 0) != 0) {
                return 7425;
            }

            // Cuts the header at the end of the DEK-Info line; if that is the last line there is
            // no LF and inhdr is kept as it is.
            p2 = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFByteArray), inhdr, 0);
            if (p2 >= 0) {
                encKey = SBStrUtils.copy(inhdr, 0, p2);
                releaseHolder = new byte[1][];
                system.fpc_initialize_array_dynarr(releaseHolder, 0);
                releaseHolder[0] = inhdr;
                SBUtils.releaseArray(releaseHolder);
                inhdr = releaseHolder[0];
                swap = encKey;
                encKey = inhdr;
                inhdr = swap;
            }

            // Everything after the first space of "DEK-Info: NAME,IV" is kept, leaving "NAME,IV"
            // in encKey.
            p2 = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.SpaceByteArray), inhdr, 0) + 1;
            encKey = SBStrUtils.copy(inhdr, p2, inhdr == null ? 0 : inhdr.length);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = inhdr;
            SBUtils.releaseArray(releaseHolder);
            inhdr = releaseHolder[0];
            // The cipher name is the text before the comma, such as "AES-128-CBC"; p2 is kept so
            // the IV can be found after it.
            p2 = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CommaByteArray), encKey, 0);
            inhdr = SBStrUtils.copy(encKey, 0, p2);
            // CBC is the default; only DES-EDE3-CFB switches the mode, to cmCFB8, while keeping
            // algorithm 28675.
            mode = TSBSymmetricCryptoMode.cmCBC;
            int alg;
            // Names are compared byte for byte, so another spelling or case returns
            // PEM_DECODE_RESULT_UNKNOWN_CIPHER.
            if (SBUtils.compareContent(SBUtils.bytesOfString("DES-CBC"), inhdr)) {
                alg = 28674;
            } else {
                alg = 28675;
                if (!SBUtils.compareContent(SBUtils.bytesOfString("DES-EDE3-CBC"), inhdr)) {
                    if (SBUtils.compareContent(SBUtils.bytesOfString("DES-EDE3-CFB"), inhdr)) {
                        mode = TSBSymmetricCryptoMode.cmCFB8;
                    } else if (SBUtils.compareContent(SBUtils.bytesOfString("AES-128-CBC"), inhdr)) {
                        alg = 28677;
                    } else if (SBUtils.compareContent(SBUtils.bytesOfString("AES-192-CBC"), inhdr)) {
                        alg = 28678;
                    } else if (SBUtils.compareContent(SBUtils.bytesOfString("AES-256-CBC"), inhdr)) {
                        alg = 28679;
                    } else {
                        return 7428;
                    }
                }
            }

            // The IV is the hex text after the comma up to the end of the DEK-Info line; an odd
            // number of characters gives an empty IV, which then fails the block-size check below.
            inhdr = SBStrUtils.sbCopy(encKey, p2 + 1, encKey == null ? 0 : encKey.length);
            iv = hexBufferToBuffer(inhdr);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = inhdr;
            SBUtils.releaseArray(releaseHolder);
            inhdr = releaseHolder[0];
            // edata gets the caller's capacity so base64Decode can fill it with the ciphertext.
            edata = (byte[]) system.fpc_setlength_dynarr_generic(edata, new byte[dataLength[0]], false, true);
            int endPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.LFEndLineByteArray), pem, 0);
            if (endPos < 0) {
                endPos = SBStrUtils.sbPos(TByteArrayConst.assign_2(SBConstants.CREndLineByteArray), pem, 0);
            }

            if (endPos >= 0) {
                // The body runs from two bytes past the start of the blank-line separator up to
                // the END marker; e.g. sp = 40 and endPos = 140 copy 98 bytes from offset 42.
                int binLen = endPos - sp - 2;
                bindata = (byte[]) system.fpc_setlength_dynarr_generic(bindata, new byte[binLen], false, true);
                SBUtils.sbMove(pem, sp + 2, bindata, 0, binLen);
            }

            byte[][] edataHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(edataHolder, 0);
            edataHolder[0] = edata;
            int[] lengthHolder = new int[]{dataLength[0]};
            // Decodes the body into edata; dataLength[0] comes back as the ciphertext length that
            // decryption uses.
            int decodeResult = SBEncoding.base64Decode(bindata, edataHolder, lengthHolder);
            edata = edataHolder[0];
            dataLength[0] = lengthHolder[0];
            if (decodeResult == 0) {
                // The output buffer is sized to the ciphertext length, and outLen starts at that
                // size as the capacity handed to decrypt.
                data[0] = (byte[]) system.fpc_setlength_dynarr_generic(data[0], new byte[dataLength[0]], false, true);
                int outLen = dataLength[0];
                int Result;
                TElSymmetricCrypto cr;
                boolean failed;
                // A failure to create the cipher returns PEM_DECODE_RESULT_UNKNOWN_CIPHER unless
                // defaultExceptionHandler calls for a rethrow; the factory is freed on both paths.
                TElSymmetricCryptoFactory factory = new TElSymmetricCryptoFactory();
                try {
                    cr = factory.createInstance(alg, mode);
                    failed = false;
                    Result = 0;
                } catch (Exception e) {
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    failed = true;
                    cr = null;
                    Result = 7428;
                } finally {
                    Object[] factoryHolder = new Object[]{factory};
                    SBUtils.freeAndNil(factoryHolder);
                    factory = (TElSymmetricCryptoFactory) factoryHolder[0];
                }

                if (failed) {
                    return Result;
                }

                TElSymmetricKeyMaterial keyMat = new TElSymmetricKeyMaterial(null);
                int blockSize;
                boolean decrypted;
                try {
                    // The key is stretched from the passphrase to the cipher's key size with the
                    // IV as salt, the same derivation encodeEx uses, so the matching passphrase
                    // reproduces the key.
                    keyData = deriveKey(SBUtils.bytesOfString(passphrase), iv, cr.getKeySize());
                    blockSize = cr.getBlockSize();
                    // An IV whose length differs from the block size, e.g. 8 bytes for a 16-byte
                    // block, returns invalid format without decrypting.
                    if ((iv == null ? 0 : iv.length) == blockSize) {
                        keyMat.setKey(keyData);
                        keyMat.setIV(iv);
                        cr.setKeyMaterial(keyMat);
                        // The cipher strips nothing; for CBC the padding is removed by hand below,
                        // which is where a wrong passphrase is detected.
                        cr.setPadding(TSBSymmetricCipherPadding.cpNone);
                        int inLen = dataLength[0];
                        byte[][] outHolder = new byte[1][];
                        system.fpc_initialize_array_dynarr(outHolder, 0);
                        outHolder[0] = data[0];
                        // outLen becomes the number of plaintext bytes written.
                        outLen = cr.decrypt(edata, 0, inLen, outHolder, 0, outLen);
                        data[0] = outHolder[0];
                        decrypted = true;
                    } else {
                        decrypted = false;
                        Result = 7425;
                    }
                } finally {
                    // Cipher and key material are freed whether decryption ran, was skipped or
                    // threw.
                    Object[] crHolder = new Object[]{cr};
                    SBUtils.freeAndNil(crHolder);
                    cr = (TElSymmetricCrypto) crHolder[0];
                    Object[] keyMatHolder = new Object[]{keyMat};
                    SBUtils.freeAndNil(keyMatHolder);
                    keyMat = (TElSymmetricKeyMaterial) keyMatHolder[0];
                }

                if (!decrypted) {
                    return Result;
                }

                // Ordinal 2 is the mode that encodeEx pairs with the CBC names and PKCS#5 padding;
                // any other mode keeps the whole output.
                if (mode.fpcOrdinal() != 2) {
                    dataLength[0] = outLen;
                } else {
                    // strip the PKCS#5 padding
                    int pad = data[0][outLen - 1] & 255 & 255;
                    // The last plaintext byte gives the pad count; one larger than the block size
                    // is reported as PEM_DECODE_RESULT_INVALID_PASSPHRASE. Example: block size 16,
                    // outLen 48 and a last byte of 5 leave 43 bytes.
                    if (pad > blockSize) {
                        return 7426;
                    }
                    // The new length is stored in dataLength[0] and data[0] is cut to it in the
                    // same statement.
                    data[0] = (byte[]) system.fpc_setlength_dynarr_generic(data[0], new byte[dataLength[0] = outLen - pad], false, true);
                }

                if (dataLength[0] >= 0) {
                    return 0;
                }

                return 7426;
            }

            // Base64 failures on the encrypted path: code 3 maps to not enough space and code 1 to
            // invalid format.
            if (decodeResult == 3) {
                return 7427;
            }

            if (decodeResult == 1) {
                return 7425;
            }

            return 0;
        } finally {
            // Every temporary array is handed to releaseArray on every exit, including the early
            // returns above.
            byte[][] releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = iv;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = keyData;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = pem;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = inhdr;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = encKey;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = edata;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = bindata;
            SBUtils.releaseArray(releaseHolder);
        }
    }

    /**
     * Stretches passwd into key_len bytes. Each round hashes the previous round's digest (none in
     * the first), the password and the first 8 salt bytes, then appends the new digest until
     * key_len bytes are filled, with the last digest cut short. Example: key_len 24 with a 16-byte
     * digest takes two rounds, bytes 0-15 from the first and 16-23 from the second.
     */
    public static final byte[] deriveKey(byte[] passwd, byte[] salt, int key_len) {
        byte[] Result = new byte[0];
        // The algorithm id is fixed here, so encodeEx and decode derive keys with the same hash.
        TElHashFunction hash = new TElHashFunction(28930, (TElCustomCryptoProvider) null);
        Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[key_len], false, true);
        byte[] cur_hash = new byte[0];
        try {
            // cur_pos counts key bytes written; key_len 0 skips the loop and returns an empty key.
            int cur_pos = 0;
            // each round hashes the previous digest, the password and the salt
            while (key_len > cur_pos) {
                if ((cur_hash == null ? 0 : cur_hash.length) > 0) {
                    hash.update(cur_hash, 0, cur_hash == null ? 0 : cur_hash.length);
                }

                hash.update(passwd, 0, passwd == null ? 0 : passwd.length);
                if ((salt == null ? 0 : salt.length) > 0) {
                    // Only the first 8 salt bytes are hashed, so a non-empty salt must hold at
                    // least 8 bytes; an empty salt is left out of the hash.
                    hash.update(salt, 0, 8);
                }

                cur_hash = hash.finish();
                // reset clears the hash state so the next round starts fresh.
                hash.reset();
                int hashPos = 0;
                // Copies digest bytes until either the key is full or the digest is used up.
                for (; key_len > cur_pos && (cur_hash == null ? 0 : cur_hash.length) > hashPos; cur_pos++, hashPos++) {
                    Result[cur_pos] = (byte)(cur_hash[hashPos] & 255 & 255);
                }
            }

            // The hash object is freed here on the normal path; cur_hash is released in the
            // finally block.
            Object[] hashHolder = new Object[]{hash};
            SBUtils.freeAndNil(hashHolder);
            hash = (TElHashFunction) hashHolder[0];
            return Result;
        } finally {
            byte[][] releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = cur_hash;
            SBUtils.releaseArray(releaseHolder);
        }
    }

    /**
     * useDESCBC true selects cipher 28675, which encodeEx labels DES-EDE3-CBC; false selects
     * 28682, which encodeEx treats as no encryption. The holders are copied back so the caller
     * sees the new array and length.
     */
    public static final boolean encode(byte[] buffer, byte[][] data, int[] dataLength, String sEncMethod, boolean useDESCBC, String passphrase) {
        int alg = useDESCBC ? 28675 : 28682;
        byte[][] dataHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(dataHolder, 0);
        dataHolder[0] = data[0];
        int[] lengthHolder = new int[]{dataLength[0]};
        boolean Result = encodeEx(buffer, dataHolder, lengthHolder, sEncMethod, alg, passphrase);
        data[0] = dataHolder[0];
        dataLength[0] = lengthHolder[0];
        return Result;
    }

    /**
     * Forwards to the full encodeEx with the mode fixed to cmCBC, so the DEK-Info names are the
     * CBC ones and PKCS#5 padding is used.
     */
    public static final boolean encodeEx(byte[] buffer, byte[][] data, int[] dataLength, String sEncMethod, int blcipher, String passphrase) {
        byte[][] dataHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(dataHolder, 0);
        dataHolder[0] = data[0];
        int[] lengthHolder = new int[]{dataLength[0]};
        boolean Result = encodeEx(buffer, dataHolder, lengthHolder, sEncMethod, blcipher, TSBSymmetricCryptoMode.cmCBC, passphrase);
        data[0] = dataHolder[0];
        dataLength[0] = lengthHolder[0];
        return Result;
    }

    /**
     * Turns hex digit bytes into bytes, two digits per byte, e.g. "0A1F" gives {10, 31}. An odd
     * length gives an empty array, and a null buffer counts as length 0 and gives an empty result.
     */
    public static final byte[] hexBufferToBuffer(byte[] buffer) {
        int hexPos = 0;
        HexDecodeState state = new HexDecodeState();
        byte[] Result = new byte[0];
        if ((buffer == null ? 0 : buffer.length) % 2 == 0) {
            Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[(buffer == null ? 0 : buffer.length) >>> 1], false, true);

            for(int i = 0; i <= (Result == null ? 0 : Result.length) - 1; ++i) {
                Result[i] = hexBytesToSymbol(state, (byte)(buffer[hexPos] & 255 & 255), (byte)(buffer[hexPos + 1] & 255 & 255));
                hexPos += 2;
            }

            return Result;
        }

        return SBUtils.emptyArray();
    }

    /**
     * String form of hexBufferToBuffer with the same rules; the loop index is 1-based, hence
     * Result[i - 1].
     */
    public static final byte[] hexStringToBuffer(String hexString) {
        int hexPos = 0;
        HexStringDecodeState state = new HexStringDecodeState();
        byte[] Result = new byte[0];
        if ((hexString == null ? 0 : hexString.length()) % 2 == 0) {
            Result = (byte[]) system.fpc_setlength_dynarr_generic(Result, new byte[(hexString == null ? 0 : hexString.length()) >>> 1], false, true);

            for(int i = 1; i <= (Result == null ? 0 : Result.length); ++i) {
                Result[i - 1] = hexCharsToSymbol(state, hexString.charAt(hexPos), hexString.charAt(hexPos + 1));
                hexPos += 2;
            }

            return Result;
        }

        return new byte[0];
    }

    /**
     * Tells whether count bytes from bufferOffset look like base64 text. CR and LF are ignored, at
     * most two '=' may appear, no alphabet character may follow an '=', zero bytes are allowed
     * only after an '=', and any other byte fails. A count of 0 or less returns true. Example:
     * "QUI=\r\n" passes and "AB=C" fails at the C.
     */
    public static final boolean isBase64Sequence(byte[] buffer, int bufferOffset, int count) {
        boolean Result = true;
        int eq_present = 0;

        for(int i = 0; i <= count - 1; ++i) {
            char c = (char)(buffer[bufferOffset + i] & 255 & 255);
            if (c == 0) {
                // zero bytes may only follow the padding
                if (eq_present <= 0) {
                    return false;
                }
            } else if (c == '\n' || c == '\r') {
                continue;
            } else if (c == '=') {
                // A third '=' fails; the first two raise the counter that the other checks read.
                if (eq_present >= 2) {
                    return false;
                }
                ++eq_present;
            } else if (c == '+' || c == '/' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                if (eq_present != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return Result;
    }

    /**
     * Same test on two-byte units whose second byte must be zero, which fits ASCII text stored as
     * UTF-16LE; the loop needs a full pair, so a trailing odd byte is not checked. Example:
     * 'Q',0,'=',0 passes and 'Q',1 fails.
     */
    public static final boolean isBase64UnicodeSequence(byte[] buffer, int bufferOffset, int count) {
        boolean Result = true;
        int eq_present = 0;

        for(int i = 0; count - 1 > i; i += 2) {
            int pos = bufferOffset + i;
            if ((buffer[pos + 1] & 255 & 255) != 0) {
                return false;
            }

            char c = (char)(buffer[pos] & 255 & 255);
            if (c == 0) {
                if (eq_present <= 0) {
                    return false;
                }
            } else if (c == '\n' || c == '\r') {
                continue;
            } else if (c == '=') {
                if (eq_present >= 2) {
                    return false;
                }
                ++eq_present;
            } else if (c == '+' || c == '/' || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                if (eq_present != 0) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return Result;
    }

    /**
     * True only when buffer holds at least 11 bytes and they start with pemBeginPrefix; shorter or
     * null buffers give false.
     */
    public static final boolean isPEMSequence(byte[] buffer) {
        boolean Result = false;
        byte[] prefixb = SBUtils.emptyArray();

        try {
            if ((buffer == null ? 0 : buffer.length) >= 11) {
                prefixb = SBUtils.bytesOfString(pemBeginPrefix);
                Result = SBUtils.compareMem(prefixb, 0, buffer, 0, 11);
            }

            return Result;
        } finally {
            byte[][] releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = prefixb;
            SBUtils.releaseArray(releaseHolder);
        }
    }

    /**
     * Throws EElPEMError with the matching message for codes 7425 to 7428; OK (0) and any other
     * code return without throwing, so it can be called on every decode result.
     */
    public static final void raisePEMError(int errorCode) {
        if (errorCode >= 7425) {
            switch (errorCode - 7425) {
                case 0:
                    throw new EElPEMError(errorCode, sInvalidPEMFormat);
                case 1:
                    throw new EElPEMError(errorCode, sIncorrectPassphrase);
                case 2:
                    throw new EElPEMError(errorCode, sNotEnoughBufferSpace);
                case 3:
                    throw new EElPEMError(errorCode, sUnknownCipher);
            }
        }
    }

    /**
     * Variant taking the length as a TSBInteger; the length from encode is written back to
     * dataLength.value, e.g. the needed size when the buffer is too small.
     */
    public static final boolean encode(byte[] buffer, byte[] data, TSBInteger dataLength, String sEncMethod, boolean useDESCBC, String passphrase) {
        byte[][] dataHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(dataHolder, 0);
        dataHolder[0] = data;
        int[] lengthArg;
        int[] lengthHolder = lengthArg = new int[]{dataLength.value};
        boolean Result = encode(buffer, dataHolder, lengthArg, sEncMethod, useDESCBC, passphrase);
        dataLength.value = lengthHolder[0];
        return Result;
    }

    /**
     * Builds a PEM block in data[0]: it optionally encrypts buffer, base64-encodes the result,
     * then adds a BEGIN line with sEncMethod, an optional Proc-Type/DEK-Info header, the body and
     * an END line. dataLength[0] is the capacity of data[0], or -1 to have it allocated. On return
     * it holds the total size, or 0 after a cipher error, and the result tells whether the block
     * was written.
     */
    public static final boolean encodeEx(byte[] buffer, byte[][] data, int[] dataLength, String sEncMethod, int blcipher, TSBSymmetricCryptoMode mode, String passphrase) {
        byte[] pemTxt = new byte[0];
        byte[] bindata = new byte[0];
        byte[] result = new byte[0];
        byte[] key = SBUtils.emptyArray();
        byte[] prefix = SBUtils.emptyArray();
        byte[] suffix = SBUtils.emptyArray();

        try {
            byte[] dekHeader;
            if (blcipher == 28682) {
                // no encryption: the data is encoded as it is
                pemTxt = (byte[]) system.fpc_setlength_dynarr_generic(pemTxt, new byte[buffer == null ? 0 : buffer.length], false, true);
                SBUtils.sbMove(buffer, 0, pemTxt, 0, pemTxt == null ? 0 : pemTxt.length);
                dekHeader = new byte[0];
            } else {
                String benc_enc;
                // Only the modes with ordinals 2 (CBC names) and 4 (CFB name) are supported; any
                // other mode sets dataLength[0] to 0 and fails.
                if (mode.fpcOrdinal() != 2) {
                    if (mode.fpcOrdinal() != 4) {
                        dataLength[0] = 0;
                        return false;
                    }

                    // In the ordinal-4 mode only cipher 28675 gets a name, DES-EDE3-CFB; any other
                    // cipher gets an empty DEK-Info text.
                    benc_enc = blcipher != 28675 ? "" : "DEK-Info: DES-EDE3-CFB,";
                } else if (blcipher == 28674) {
                    benc_enc = "DEK-Info: DES-CBC,";
                } else if (blcipher == 28675) {
                    benc_enc = "DEK-Info: DES-EDE3-CBC,";
                } else if (blcipher == 28677) {
                    benc_enc = "DEK-Info: AES-128-CBC,";
                } else if (blcipher == 28678) {
                    benc_enc = "DEK-Info: AES-192-CBC,";
                } else if (blcipher == 28679) {
                    benc_enc = "DEK-Info: AES-256-CBC,";
                } else {
                    dataLength[0] = 0;
                    return false;
                }

                TElSymmetricCrypto cr;
                boolean failed;
                // Cipher creation failure sets dataLength[0] to 0 and returns false unless
                // defaultExceptionHandler calls for a rethrow; the factory is freed either way.
                TElSymmetricCryptoFactory factory = new TElSymmetricCryptoFactory();
                try {
                    cr = factory.createInstance(blcipher, mode);
                    failed = false;
                } catch (Exception e) {
                    if (SBUtils.defaultExceptionHandler(e)) {
                        throw e;
                    }
                    dataLength[0] = 0;
                    cr = null;
                    failed = true;
                } finally {
                    Object[] factoryHolder = new Object[]{factory};
                    SBUtils.freeAndNil(factoryHolder);
                    factory = (TElSymmetricCryptoFactory) factoryHolder[0];
                }

                if (failed) {
                    return false;
                }

                // result holds a random IV of one block; it serves as both the IV and the
                // key-derivation salt, which decode reproduces by reading the IV back from
                // DEK-Info.
                result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[cr.getBlockSize()], false, true);
                SBRandom.sbRndGenerate(result, 0, result == null ? 0 : result.length);
                key = deriveKey(SBUtils.bytesOfString(passphrase), result, cr.getKeySize());

                TElSymmetricKeyMaterial keyMat = new TElSymmetricKeyMaterial(null);
                keyMat.setKey(key);
                keyMat.setIV(result);
                cr.setKeyMaterial(keyMat);
                // CBC output is PKCS#5 padded, matching the manual unpadding in decode; other
                // modes add no padding.
                if (mode.fpcOrdinal() == 2) {
                    cr.setPadding(TSBSymmetricCipherPadding.cpPKCS5);
                } else {
                    cr.setPadding(TSBSymmetricCipherPadding.cpNone);
                }

                try {
                    // the first call only reports the output size
                    int inLen = buffer == null ? 0 : buffer.length;
                    byte[][] outHolder = new byte[1][];
                    system.fpc_initialize_array_dynarr(outHolder, 0);
                    outHolder[0] = pemTxt;
                    int encLen = cr.encrypt(buffer, 0, inLen, outHolder, 0, 0);
                    pemTxt = outHolder[0];
                    pemTxt = (byte[]) system.fpc_setlength_dynarr_generic(pemTxt, new byte[encLen], false, true);
                    inLen = buffer == null ? 0 : buffer.length;
                    outHolder = new byte[1][];
                    system.fpc_initialize_array_dynarr(outHolder, 0);
                    outHolder[0] = pemTxt;
                    // The second call encrypts into the sized buffer, and pemTxt is then trimmed
                    // to the bytes actually written.
                    encLen = cr.encrypt(buffer, 0, inLen, outHolder, 0, encLen);
                    pemTxt = outHolder[0];
                    pemTxt = (byte[]) system.fpc_setlength_dynarr_generic(pemTxt, new byte[encLen], false, true);
                } finally {
                    Object[] crHolder = new Object[]{cr};
                    SBUtils.freeAndNil(crHolder);
                    cr = (TElSymmetricCrypto) crHolder[0];
                    Object[] keyMatHolder = new Object[]{keyMat};
                    SBUtils.freeAndNil(keyMatHolder);
                    keyMat = (TElSymmetricKeyMaterial) keyMatHolder[0];
                }

                // The header is the Proc-Type line followed by the DEK-Info text, to which the IV
                // hex is appended.
                byte[] procType = SBUtils.bytesOfString("Proc-Type: 4,ENCRYPTED\r\n");
                byte[] dekInfo = SBUtils.bytesOfString(benc_enc);
                byte[] header = SBUtils.sbConcatArrays(procType, dekInfo);
                byte[][] releaseHolder = new byte[1][];
                system.fpc_initialize_array_dynarr(releaseHolder, 0);
                releaseHolder[0] = procType;
                SBUtils.releaseArray(releaseHolder);
                releaseHolder = new byte[1][];
                system.fpc_initialize_array_dynarr(releaseHolder, 0);
                releaseHolder[0] = dekInfo;
                SBUtils.releaseArray(releaseHolder);

                // the IV is written as hex after the cipher name
                for(int i = 0; i <= (result == null ? 0 : result.length) - 1; ++i) {
                    // Each IV byte becomes two hex digits, so a 16-byte IV adds 32 characters; the
                    // previous header and digit arrays are released as each step builds a new one.
                    byte[] iv_str = SBUtils.bytesOfString(SBUtils.intToHex(result[i] & 255 & 255, 2));
                    byte[] extended = SBUtils.sbConcatArrays(header, iv_str);
                    releaseHolder = new byte[1][];
                    system.fpc_initialize_array_dynarr(releaseHolder, 0);
                    releaseHolder[0] = header;
                    SBUtils.releaseArray(releaseHolder);
                    releaseHolder = new byte[1][];
                    system.fpc_initialize_array_dynarr(releaseHolder, 0);
                    releaseHolder[0] = iv_str;
                    SBUtils.releaseArray(releaseHolder);
                    header = extended;
                }

                // The blank line after the header is what decode looks for to find where the body
                // starts.
                dekHeader = SBUtils.sbConcatArrays(header, TByteArrayConst.assign(SBConstants.CRLFCRLFByteArray));
                releaseHolder = new byte[1][];
                system.fpc_initialize_array_dynarr(releaseHolder, 0);
                releaseHolder[0] = header;
                SBUtils.releaseArray(releaseHolder);
            }

            // the first call only reports the encoded size
            byte[][] encHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(encHolder, 0);
            encHolder[0] = bindata;
            int[] lengthHolder = new int[]{0};
            SBEncoding.base64Encode(pemTxt, encHolder, lengthHolder, true);
            bindata = encHolder[0];
            int encLen = lengthHolder[0];
            bindata = (byte[]) system.fpc_setlength_dynarr_generic(bindata, new byte[encLen], false, true);
            encHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(encHolder, 0);
            encHolder[0] = bindata;
            lengthHolder = new int[]{encLen};
            // The second call fills the sized buffer; a false result abandons the encoding with
            // dataLength[0] unchanged.
            boolean encoded = SBEncoding.base64Encode(pemTxt, encHolder, lengthHolder, true);
            bindata = encHolder[0];
            encLen = lengthHolder[0];
            if (!encoded) {
                return false;
            }

            bindata = (byte[]) system.fpc_setlength_dynarr_generic(bindata, new byte[encLen], false, true);
            byte[] nameBytes = SBUtils.bytesOfString(sEncMethod);
            byte[][] parts = new byte[5][];
            system.fpc_initialize_array_dynarr(parts, 0);
            parts[0] = TByteArrayConst.assign(SBConstants.BeginLineByteArray);
            parts[1] = nameBytes;
            parts[2] = TByteArrayConst.assign(SBConstants.FiveDashesByteArray);
            parts[3] = TByteArrayConst.assign(SBConstants.CRLFByteArray);
            parts[4] = dekHeader;
            // prefix is the BEGIN constant, label, five dashes, CRLF and the encryption header,
            // which is empty for unencrypted data.
            prefix = SBUtils.sbConcatMultipleArrays(parts);
            byte[][] releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = nameBytes;
            SBUtils.releaseArray(releaseHolder);
            nameBytes = SBUtils.bytesOfString(sEncMethod);
            parts = new byte[5][];
            system.fpc_initialize_array_dynarr(parts, 0);
            parts[0] = TByteArrayConst.assign(SBConstants.CRByteArray);
            parts[1] = TByteArrayConst.assign(SBConstants.LFEndLineByteArray);
            parts[2] = nameBytes;
            parts[3] = TByteArrayConst.assign(SBConstants.FiveDashesByteArray);
            parts[4] = TByteArrayConst.assign(SBConstants.CRLFByteArray);
            // suffix is a CR, then LFEndLineByteArray (the same END marker decode searches for),
            // the label, five dashes and a CRLF.
            suffix = SBUtils.sbConcatMultipleArrays(parts);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = nameBytes;
            SBUtils.releaseArray(releaseHolder);
            // Example: prefix 40, suffix 30 and 200 base64 bytes need 270; a capacity of 256
            // returns false with dataLength[0] set to 270, so the caller can retry with a larger
            // buffer or -1.
            int total = (prefix == null ? 0 : prefix.length) + (suffix == null ? 0 : suffix.length) + encLen;
            // -1 asks for the output buffer to be allocated here
            if (dataLength[0] >= total || dataLength[0] == -1) {
                // With -1, data[0] is allocated at exactly the needed size; otherwise the caller's
                // array, at least total long, is written from offset 0.
                if (dataLength[0] == -1) {
                    data[0] = (byte[]) system.fpc_setlength_dynarr_generic(data[0], new byte[total], false, true);
                }

                SBUtils.sbMove(prefix, 0, data[0], 0, prefix == null ? 0 : prefix.length);
                SBUtils.sbMove(bindata, 0, data[0], prefix == null ? 0 : prefix.length, bindata == null ? 0 : bindata.length);
                int bindataLen = bindata == null ? 0 : bindata.length;
                SBUtils.sbMove(suffix, 0, data[0], (prefix == null ? 0 : prefix.length) + bindataLen, suffix == null ? 0 : suffix.length);
                dataLength[0] = total;
                return true;
            }

            dataLength[0] = total;
            return false;
        } finally {
            // Temporary arrays, including the derived key and the IV, are released on every exit.
            byte[][] releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = pemTxt;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = bindata;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = key;
            SBUtils.releaseArray(releaseHolder);
            releaseHolder = new byte[1][];
            system.fpc_initialize_array_dynarr(releaseHolder, 0);
            releaseHolder[0] = result;
            SBUtils.releaseArray(releaseHolder);
        }
    }

    /**
     * Variant for callers holding the length and label in TSBInteger and TSBString; the length and
     * label from decode are written back to them, and the decode result code is returned
     * unchanged.
     */
    public static final int decode(byte[] buffer, byte[] data, String passphrase, TSBInteger dataLength, TSBString sEncMethod) {
        byte[][] dataHolder = new byte[1][];
        system.fpc_initialize_array_dynarr(dataHolder, 0);
        dataHolder[0] = data;
        int[] lengthHolder = new int[]{dataLength.value};
        String[] methodHolder = new String[1];
        system.fpc_initialize_array_unicodestring(methodHolder, 0);
        methodHolder[0] = sEncMethod.value;
        int Result = decode(buffer, dataHolder, passphrase, lengthHolder, methodHolder);
        dataLength.value = lengthHolder[0];
        sEncMethod.value = methodHolder[0];
        return Result;
    }
}
