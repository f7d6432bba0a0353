/*
 * Holds hex helpers: toHexString writes each byte as two uppercase digits, high nibble first.
 */
package br.virtus.jfl.amiot.communication.scalablesocketserver;

import java.io.Serializable;

public class Utils implements Serializable {

    static final long serialVersionUID = 1L;

    /***
     * Digits used to print numbers in hexadecimal
     */
    public static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    public static String toHexString(byte[] bArr) {

        char[] result = new char[(bArr.length * 2)];
        for (int i = 0; i < bArr.length; i++) {
            // Masking with 255 drops the sign, so byte -81 becomes 175 and prints as "AF"; an
            // empty array gives an empty string.
            int x = bArr[i] & 255;
            int index = i * 2;
            result[index] = HEX_DIGITS[x >>> 4];
            result[index + 1] = HEX_DIGITS[x & 15];
        }
        return new String(result);
    }
}
