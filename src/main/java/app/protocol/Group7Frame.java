package app.protocol;

/**
 * Frame wrapper of model groups 7 and 8 (QC-5001, Active 8W, Vulcano 100E), the shape the BLE
 * frames also have: [0x7A][length high][length low][sequence][0x00][payload...][checksum], where
 * the checksum is the XOR of every byte except the length high byte.
 */
public final class Group7Frame {
    public static final int GROUP = 7;
    public static final byte HEADER = 0x7A;

    private Group7Frame() {
    }

    public static byte[] wrap(byte[] payload) {
        byte[] frame = new byte[payload.length + 6];
        frame[0] = HEADER;
        frame[1] = (byte) (frame.length >> 8);
        frame[2] = (byte) frame.length;
        frame[3] = Group3Frame.nextSequence();
        frame[4] = 0;
        System.arraycopy(payload, 0, frame, 5, payload.length);
        int x = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            if (i != 1) {
                x ^= frame[i];
            }
        }
        frame[frame.length - 1] = (byte) x;
        return frame;
    }
}
