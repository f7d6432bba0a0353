package protocol;

/** The frames' rolling sequence byte. */
public final class SequenceNumber {
    private SequenceNumber() {
    }

    public static byte next() {
        return app.protocol.Group3Frame.nextSequence();
    }
}
