/*
 * Hashes and checks passwords in the "$2$"/"$2a$" text format built on an expensive-key Blowfish
 * setup: generateSalt makes 16 random bytes, encryptPassword turns a password, salt and round
 * count into a 60-character string, and checkPassword parses such a string, re-hashes the
 * candidate password and compares. Both paths go through encryptRaw for the hash and through the
 * class's own base64Encode/base64Decode, which map bytes via the SBBCrypt tables and write no '='
 * padding. encryptRaw32 is a separate 32-byte variant that writes into a caller-supplied buffer.
 * The className parameter is passed along but not otherwise read.
 */
package ObnoRix.Base;

import org.freepascal.rtl.TObject;
import org.freepascal.rtl.system;

public class TElBCrypt extends TObject
{
    static 
    {
        // The helper is empty, so loading the class runs no setup.
        fpc_init_typed_consts_helper();
    }
    
    public static byte[] generateSalt(Class<? extends TElBCrypt> className)
    {
        byte[] salt = new byte[]{};
        // Sized to the 16 bytes that encryptRaw requires of a salt.
        salt = (byte[]) system.fpc_setlength_dynarr_generic(salt, new byte[16], false, true);
        SBRandom.sbRndGenerate(salt, 16);
        return salt;
    }
    
    public static boolean checkPassword(Class<? extends TElBCrypt> className, String userPassword, String encryptedPassword)
    {
        //
        //  encryptedPassword should be in the following format:
        //
        //  $2$ or $2a$, two-digit ROUNDS, '$', 22 characters of base-64 salt, 31 characters of base-64 hash
        //
        //  The $2a$ form hashes the password together with a trailing zero character.
        //
        byte[] salt = new byte[]{};
        byte[] tmp = new byte[]{};
        {
            try
            {
                // 27 characters is enough for the prefix, rounds and '$' checks below to index
                // safely; the exact total length is checked only after the rounds are read.
                if (!((encryptedPassword == null ? 0 : encryptedPassword.length()) < 27))
                ; else
                    throw new EElBCryptException("Invalid encrypted password");
                
                if (!(encryptedPassword.charAt(0) != '$' || encryptedPassword.charAt(1) != '2'))
                ; else
                    throw new EElBCryptException("Invalid encrypted password");
                
                boolean utf16 = false;
                int startIndex = 0;
                // startIndex is the position just past the prefix: 4 for "$2$", 5 for "$2a$", so
                // the two round digits sit at 0-based indices startIndex-1 and startIndex, and the
                // separating '$' at startIndex+1.
                if ((encryptedPassword.charAt(2) == '$'))
                {
                    startIndex = 4;
                    utf16 = false;
                }
                else
                {
                    if ((encryptedPassword.charAt(2) == 'a'))
                    {
                        if ((encryptedPassword.charAt(3) == '$'))
                        {
                            startIndex = 5;
                            utf16 = true;
                        }
                        else
                        {
                            throw new EElBCryptException("Invalid encrypted password");
                        }
                        
                    }
                    else
                    {
                        throw new EElBCryptException("Invalid encrypted password");
                    }
                    
                }
                
                if (!(encryptedPassword.charAt(startIndex + 2 - 1) != '$'))
                ; else
                    throw new EElBCryptException("Invalid encrypted password");
                
                String[] roundsText = new String[1];
                roundsText[0] = "";
                // For "$2a$10$..." with startIndex 5 this joins the characters at indices 4 and 5
                // into "10"; the value's range is enforced later by encryptRaw.
                system.fpc_unicodestr_concat(roundsText, system.fpc_uchar_to_unicodestr(encryptedPassword.charAt(startIndex - 1)), system.fpc_uchar_to_unicodestr(encryptedPassword.charAt(startIndex + 1 - 1)));
                int rNum = SBStrUtils.strToInt(roundsText[0]);
                // Prefix, two digits, '$', 22 salt and 31 hash characters give 60 characters for
                // "$2a$" (startIndex 5) and 59 for "$2$" (startIndex 4).
                if (!(startIndex + 55 != encryptedPassword.length()))
                ; else
                    throw new EElBCryptException("Invalid encrypted password");
                
                // 22 characters decode to 16 bytes (padded to 24 characters, 18 bytes, minus 2),
                // exactly the salt size encryptRaw accepts.
                salt = base64Decode(className, SBStrUtils.stringSubstring(encryptedPassword, startIndex + 3, 22));
                String id = SBStrUtils.stringSubstring(encryptedPassword, startIndex + 25, 31);
                if (utf16)
                {
                    String[] terminated = new String[1];
                    terminated[0] = "";
                    system.fpc_unicodestr_concat(terminated, userPassword, "\0");
                    tmp = SBStrUtils.strToUTF8(terminated[0]);
                }
                else
                    tmp = SBStrUtils.strToUTF8(userPassword);
                tmp = encryptRaw(className, rNum, tmp, salt);
                // The 24-byte hash is cut to 23 bytes, which base64Encode turns into 31
                // characters, the length of the stored hash part.
                tmp = (byte[]) system.fpc_setlength_dynarr_generic(tmp, new byte[(tmp != null ? tmp.length : 0) - 1], false, true);
                String b64 = base64Encode(className, tmp);
                // The result is computed before the finally block wipes salt and tmp.
                return SBStrUtils.stringEquals(b64, id);
            }
            finally
            {
                byte[][] saltHolder = new byte[][]{salt};
                SBUtils.releaseArray(saltHolder);
                byte[][] tmpHolder = new byte[][]{tmp};
                SBUtils.releaseArray(tmpHolder);
            }
        }
    }
    
    /**
     * Returns 24 bytes: an expensive key setup from salt and password, then a fixed six-word text
     * encrypted 64 times under that key.
     */
    public static byte[] encryptRaw(Class<? extends TElBCrypt> className, int rNum, byte[] userPassBytes, byte[] salt)
    {
        TSBBlowfishContext bfCtx = new TSBBlowfishContext();
        byte[] result = new byte[]{};
        int[] res = new int[]{};
        int[] l = new int[]{};
        int[] r = new int[]{};
        int i = 0;
        int j = 0;
        int offset = 0;
        SBUtils.intCheckA();
        // Rejects out-of-range rounds, any salt not exactly 16 bytes, and null or empty passwords
        // before any key work is done.
        if ((rNum < 4) || (rNum > 31))
            throw new EElBCryptException("Invalid rounds number");
        
        if ((salt != null ? salt.length : 0) != 16)
            throw new EElBCryptException("Invalid salt size");
        
        if ((userPassBytes != null ? userPassBytes.length : 0) == 0)
            throw new EElBCryptException("Invalid password length");
        
        SBBlowfish.eksInitialize(bfCtx, rNum, salt, userPassBytes);
        l = (int[]) system.fpc_setlength_dynarr_generic(l, new int[1], false, true);
        r = (int[]) system.fpc_setlength_dynarr_generic(r, new int[1], false, true);
        res = (int[]) system.fpc_setlength_dynarr_generic(res, new int[6], false, true);
        // initial three-block text that is encrypted 64 times
        res[0] = 1332899944;
        res[1] = 1700884034;
        res[2] = 1701343084;
        res[3] = 1684370003;
        res[4] = 1668446532;
        res[5] = 1869963892;
        // j runs from -1 to 62, so each of the three 64-bit blocks is encrypted 64 times in ECB
        // fashion.
        for (j = -1; j < 63; ++ j)
        {
            l[0] = res[0];
            r[0] = res[1];
            SBBlowfish.encryptBlock(bfCtx, l, r);
            res[0] = l[0];
            res[1] = r[0];
            l[0] = res[2];
            r[0] = res[3];
            SBBlowfish.encryptBlock(bfCtx, l, r);
            res[2] = l[0];
            res[3] = r[0];
            l[0] = res[4];
            r[0] = res[5];
            SBBlowfish.encryptBlock(bfCtx, l, r);
            res[4] = l[0];
            res[5] = r[0];
        }
        result = (byte[]) system.fpc_setlength_dynarr_generic(result, new byte[24], false, true);
        // big-endian serialization of the six words
        for (i = 0; i < 24; ++ i)
        {
            // offset is (3 - i mod 4) * 8, so i = 0 takes bits 24..31 of res[0] and i = 5 takes
            // bits 16..23 of res[1]: most significant byte first.
            offset = 3 - (i & 3);
            offset <<= 3;
            result[i] = (byte) (res[i >>> 2] >>> offset);
        }
        return result;
    }
    
    /**
     * Produces 32 bytes into result[0], which the caller must supply already sized to at least 32;
     * unlike encryptRaw it takes no round count and checks no input sizes.
     */
    public static void encryptRaw32(Class<? extends TElBCrypt> className, byte[] message, byte[] salt, byte[][] result)
    {
        {
            TSBBlowfishContext bfCtx = new TSBBlowfishContext();
            int[] res = new int[]{};
            int[] l = new int[1];
            int[] r = new int[1];
            int i = 0;
            int j = 0;
            SBBlowfish.eksInitializeEx(bfCtx, salt, message);
            // 64 passes, each rekeying first with the salt and then with the message.
            for (j = -1; j < 63; ++ j)
            {
                SBBlowfish.eksInitializeEx0(bfCtx, salt);
                SBBlowfish.eksInitializeEx0(bfCtx, message);
            }
            res = (int[]) system.fpc_setlength_dynarr_generic(res, new int[8], false, true);
            // initial four-block text that is encrypted 64 times
            res[0] = 1333295459;
            res[1] = 1752330093;
            res[2] = 1635019107;
            res[3] = 1114402679;
            res[4] = 1718186856;
            res[5] = 1400332660;
            res[6] = 1148808801;
            res[7] = 1835627621;
            // Same 64-fold encryption as encryptRaw, but over four blocks.
            for (j = -1; j < 63; ++ j)
            {
                l[0] = res[0];
                r[0] = res[1];
                SBBlowfish.encryptBlock(bfCtx, l, r);
                res[0] = l[0];
                res[1] = r[0];
                l[0] = res[2];
                r[0] = res[3];
                SBBlowfish.encryptBlock(bfCtx, l, r);
                res[2] = l[0];
                res[3] = r[0];
                l[0] = res[4];
                r[0] = res[5];
                SBBlowfish.encryptBlock(bfCtx, l, r);
                res[4] = l[0];
                res[5] = r[0];
                l[0] = res[6];
                r[0] = res[7];
                SBBlowfish.encryptBlock(bfCtx, l, r);
                res[6] = l[0];
                res[7] = r[0];
            }
            // little-endian serialization of the eight words
            for (i = 0; i < 8; ++ i)
            {
                // Word i occupies bytes 4i..4i+3 with its lowest byte first.
                result[0][(i << 2) + 3] = (byte) (res[i] >>> 24);
                result[0][(i << 2) + 2] = (byte) (res[i] >>> 16);
                result[0][(i << 2) + 1] = (byte) (res[i] >>> 8);
                result[0][(i << 2) + 0] = (byte) res[i];
            }
        }
    }
    
    /**
     * Decodes without '=' padding: the input is extended to a multiple of four characters, decoded
     * in groups of four into three bytes, and the extra bytes are trimmed.
     */
    public static byte[] base64Decode(Class<? extends TElBCrypt> className, String s)
    {
        byte[] a = new byte[4];
        byte[] result = new byte[]{};
        byte[] tmpBytes = new byte[]{};
        String tmpStr = "";
        int pad = 0;
        int i = 0;
        // A single leftover character carries only 6 bits, not enough for a byte, so length mod 4
        // == 1 is rejected; lengths 2 and 3 give 1 and 2 trailing bytes.
        if (((s == null ? 0 : s.length()) % 4) == 1)
            throw new EElBCryptException("Invalid Base-64 encoding");
        
        tmpStr = s;
        for (i = 1; i <= (tmpStr == null ? 0 : tmpStr.length()); ++ i)
        {
            // Every character must be ASCII and map to a table value of at most 63; larger table
            // values mark characters outside the alphabet.
            if (((tmpStr.charAt(i - 1) & 0xFF) > 127) || ((SBBCrypt.B64DecodeArray[((tmpStr.charAt(i - 1) & 0xFF) & 0xFF)] & 255) > 63))
                throw new EElBCryptException("Invalid Base-64 encoding");
            
        }
        // pad to a multiple of four characters
        while (((tmpStr == null ? 0 : tmpStr.length()) % 4) > 0)
        {
            String[] padded = new String[1];
            padded[0] = tmpStr;
            system.fpc_unicodestr_concat(padded, tmpStr, ".");
            tmpStr = padded[0];
        }
        
        tmpBytes = (byte[]) system.fpc_setlength_dynarr_generic(tmpBytes, new byte[((((tmpStr == null ? 0 : tmpStr.length()) >>> 2) * 3) + 0)], false, true);
        for (i = 0; i <= (((tmpStr == null ? 0 : tmpStr.length()) >>> 2) - 1); ++ i)
        {
            a[0] = (byte) (SBBCrypt.B64DecodeArray[tmpStr.charAt((i << 2) + 1 - 1) & 0xFF] & 255);
            a[1] = (byte) (SBBCrypt.B64DecodeArray[tmpStr.charAt((i << 2) + 2 - 1) & 0xFF] & 255);
            a[2] = (byte) (SBBCrypt.B64DecodeArray[tmpStr.charAt((i << 2) + 3 - 1) & 0xFF] & 255);
            a[3] = (byte) (SBBCrypt.B64DecodeArray[tmpStr.charAt((i << 2) + 4 - 1) & 0xFF] & 255);
            // The byte casts drop the high bits that the left shifts push past bit 7.
            tmpBytes[(i * 3) + 0] = (byte) ((a[1] & 0xFF) >>> 4 | a[0] << 2);
            tmpBytes[(i * 3) + 1] = (byte) ((a[2] & 0xFF) >>> 2 | a[1] << 4);
            tmpBytes[(i * 3) + 2] = (byte) (a[2] << 6 | a[3]);
        }
        // pad uses the original length, not the padded one: 22 characters give pad 2, so 18
        // decoded bytes become 16.
        pad = ((4 - ((s == null ? 0 : s.length()) % 4)) % 4);
        result = (byte[]) system.fpc_setlength_dynarr_generic(tmpBytes, new byte[((tmpBytes != null ? tmpBytes.length : 0) - pad)], false, true);
        return result;
    }
    
    public static String base64Encode(Class<? extends TElBCrypt> className, byte[] b)
    {
        byte[] dst = new byte[]{};
        byte[] sbbuffer = new byte[]{};
        int pad = 0;
        int i = 0;
        try
        {
            // Input is zero-filled to a multiple of three bytes; pad is how many zero bytes were
            // added and, after encoding, how many trailing characters are dropped.
            pad = ((3 - ((b != null ? b.length : 0) % 3)) % 3);
            dst = (byte[]) system.fpc_setlength_dynarr_generic(dst, new byte[((b != null ? b.length : 0) + pad)], false, true);
            SBUtils.sbMove(b, 0, dst, 0, b != null ? b.length : 0);
            for (i = 1; i <= pad; ++ i)
                dst[(dst != null ? dst.length : 0) - i] = 0;
            sbbuffer = (byte[]) system.fpc_setlength_dynarr_generic(sbbuffer, new byte[(((dst != null ? dst.length : 0) / 3) << 2)], false, true);
            for (i = 0; i <= (((dst != null ? dst.length : 0) / 3) - 1); ++ i)
            {
                sbbuffer[(i << 2) + 0] = (byte) (SBBCrypt.B64EncodeArray[((dst[(i * 3) + 0] & 0xFF) >>> 2 & 63) & 255] & 0xFF);
                // Second character: the low 2 bits of byte 0 followed by the high 4 bits of byte
                // 1.
                sbbuffer[(i << 2) + 1] = (byte) (SBBCrypt.B64EncodeArray[(dst[(i * 3) + 0] << 4 | (dst[(i * 3) + 1] & 0xFF) >>> 4) & 63]  & 0xFF);
                sbbuffer[(i << 2) + 2] = (byte) (SBBCrypt.B64EncodeArray[((dst[(i * 3) + 1] << 2) | ((dst[(i * 3) + 2] & 0xFF) >>> 6)) & 63] & 0xFF);
                sbbuffer[(i << 2) + 3] = (byte) (SBBCrypt.B64EncodeArray[(short) ((short) ((dst[(i * 3) + 2] & 0xFF) & 63) & 0xFFFF)] & 0xFF);
            }
            // For 16 bytes: pad 2, 18 bytes encode to 24 characters, trimmed to 22; for 23 bytes:
            // pad 1, 32 characters trimmed to 31.
            sbbuffer = (byte[]) system.fpc_setlength_dynarr_generic(sbbuffer, new byte[((((b != null ? b.length : 0) + pad) / 3) << 2) - pad], false, true);
            // The string is built before the finally block wipes dst and sbbuffer.
            return SBUtils.stringOfBytes(sbbuffer);
        }
        finally
        {
            byte[][] dstHolder = new byte[][]{dst};
            SBUtils.releaseArray(dstHolder);
            byte[][] sbbufferHolder = new byte[][]{sbbuffer};
            SBUtils.releaseArray(sbbufferHolder);
        }
    }
    
    public static String encryptPassword(Class<? extends TElBCrypt> className, String newPasswordString)
    {
        // Uses a fresh random salt and 10 rounds.
        return encryptPassword(className, newPasswordString, generateSalt(className), 10);
    }
    
    public static String encryptPassword(Class<? extends TElBCrypt> className, String newPasswordString, byte[] salt)
    {
        return encryptPassword(className, newPasswordString, salt, 10);
    }
    
    /**
     * Always writes the "$2a$" form, so the password is hashed with a trailing zero character,
     * matching what checkPassword does for that prefix.
     */
    public static String encryptPassword(Class<? extends TElBCrypt> className, String newPasswordString, byte[] salt, int roundsNumber)
    {
        byte[] bytes = new byte[]{};
        {
            try
            {
                String[] terminated = new String[1];
                terminated[0] = "";
                system.fpc_unicodestr_concat(terminated, newPasswordString, "\0");
                bytes = SBStrUtils.strToUTF8(terminated[0]);
                bytes = encryptRaw(className, roundsNumber, bytes, salt);
                // Keeps 23 of the 24 hash bytes so the encoded hash is 31 characters and the whole
                // string is 60.
                bytes = (byte[]) system.fpc_setlength_dynarr_generic(bytes, new byte[(bytes != null ? bytes.length : 0) - 1], false, true);
                String r = SBStrUtils.intToStr(roundsNumber);
                // Single-digit round counts get a leading zero, e.g. 4 becomes "04", keeping the
                // two-digit field checkPassword expects; counts above 31 never get here because
                // encryptRaw rejects them.
                if ((r == null ? 0 : r.length()) < 2)
                {
                    String[] padded = new String[1];
                    padded[0] = r;
                    system.fpc_unicodestr_concat(padded, "0", r);
                    r = padded[0];
                }
                
                String[] hash = new String[1];
                hash[0] = "";
                String[] parts = new String[5];
                parts[0] = "$2a$";
                parts[1] = r;
                parts[2] = "$";
                // The salt has already passed encryptRaw's 16-byte check, so it encodes to 22
                // characters.
                parts[3] = base64Encode(className, salt);
                parts[4] = base64Encode(className, bytes);
                system.fpc_unicodestr_concat_multi(hash, parts);
                return hash[0];
            }
            finally
            {
                byte[][] bytesHolder = new byte[][]{bytes};
                SBUtils.releaseArray(bytesHolder);
            }
        }
    }
    
    public static void fpc_init_typed_consts_helper()
    {
    }
    
    public TElBCrypt()
    {
    }
}
