package app.protocol;

/** Frame wrapper of model group 5 (Active Full 32): [0xA5][length][payload...][XOR]. */
public final class Group5Frame {
    public static final int GROUP = 5;
    public static final byte HEADER = (byte) 0xA5;

    private Group5Frame() {
    }

    public static byte[] wrap(byte[] payload) {
        return Group3Frame.wrap(HEADER, payload);
    }
}
