package app.protocol;

/**
 * Frame wrapper of model group 6 (QC-1001/1002): the group-4 frame [0xA4][length][payload...][XOR],
 * in which the gate commands (app.gate.command) send to group 6.
 */
public final class Group6Frame {
    public static final int GROUP = 6;
    public static final byte HEADER = (byte) 0xA4;

    private Group6Frame() {
    }

    public static byte[] wrap(byte[] payload) {
        return Group3Frame.wrap(HEADER, payload);
    }
}
