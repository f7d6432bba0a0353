package androidx.compose.ui.node;

/** Frame wrapper of model group 5 (Active Full 32): [0xA5][length][payload...][XOR]. */
public final class c_2 {
    public static final int a = 5;
    public static final byte HEADER = (byte) 0xA5;

    private c_2() {
    }

    public static byte[] c(byte[] payload) {
        return app.protocol.Group3Frame.wrap(HEADER, payload);
    }
}
