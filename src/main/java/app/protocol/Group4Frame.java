package app.protocol;

/**
 * Frame wrapper of model group 4 (SmartCloud, ECR-10W): [0xA4][length][payload...][XOR].
 */
public final class Group4Frame {
    public static final int a = 4;
    public static final byte HEADER = (byte) 0xA4;

    private Group4Frame() {
    }

    public static byte[] d(byte[] payload) {
        return Group3Frame.wrap(HEADER, payload);
    }
}
