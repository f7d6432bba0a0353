package app.protocol;

/**
 * Rolling sequence byte shared by all panel frames, and the frame wrapper of model group 3
 * (ECR-18): [0xA3][length][payload...][XOR of the preceding bytes].
 */
public final class Group3Frame {
    public static final int GROUP = 3;
    public static final byte HEADER = (byte) 0xA3;
    private static int sequence = 0;

    private Group3Frame() {
    }

    /** Next sequence byte, 1..255 and then 1 again. */
    public static synchronized byte nextSequence() {
        sequence = sequence % 255 + 1;
        return (byte) sequence;
    }

    public static byte[] wrap(byte[] payload) {
        return wrap(HEADER, payload);
    }

    /** [header][length][payload...][xor]; the length counts the whole frame. */
    public static byte[] wrap(byte header, byte[] payload) {
        byte[] frame = new byte[payload.length + 3];
        frame[0] = header;
        frame[1] = (byte) frame.length;
        System.arraycopy(payload, 0, frame, 2, payload.length);
        frame[frame.length - 1] = protocol.PanelCommand.checksum(frame);
        return frame;
    }
}
