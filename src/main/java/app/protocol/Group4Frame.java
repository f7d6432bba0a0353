package app.protocol;

/**
 * Frame wrapper of model group 4 (SmartCloud, ECR-10W): [0xA4][length][payload...][XOR].
 */
public final class Group4Frame {
    public static final int GROUP = 4;
    public static final byte HEADER = (byte) 0xA4;

    private Group4Frame() {
    }

    public static byte[] wrap(byte[] payload) {
        return Group3Frame.wrap(HEADER, payload);
    }
}
