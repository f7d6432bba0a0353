package br.virtus.amiot.utils;

import java.util.ArrayList;

/**
 * The frame byte helpers of FrameCodec under the name the protocol classes use.
 */
public class ByteUtils extends FrameCodec {

    /**
     * bitsOfBytes with the element type its Kotlin callers declare.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Boolean> getBitsOfBytes(byte[] bytes, int[] whichBytes) {
        return (ArrayList<Boolean>) bitsOfBytes(bytes, whichBytes);
    }
}
